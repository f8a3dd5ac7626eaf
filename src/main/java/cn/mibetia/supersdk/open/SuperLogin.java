/*
 * Serializable record of a logged-in account: identifiers, display name, timestamp with signature,
 * token, and optional area, extension and payment extras. The core fields come through the
 * seven-argument constructor, while areaId, extendparam and payExtr can only be filled in through
 * setters.
 */
package cn.mibetia.supersdk.open;

import java.io.Serializable;

/**
 * 登录帐号信息
 */
public class SuperLogin implements Serializable {
	private static final long serialVersionUID = 1L;
	private String openid;
	private String username;
	private long timestamp;
	private String sign;
	/** 是否为联运方已验证的登录 */
	private boolean verified;
	private String nick;
	private String token;
	private String areaId;
	private String extendparam;
	private String payExtr;

	public SuperLogin() {
	}

	/**
	 * Leaves areaId, extendparam and payExtr null; set them afterwards if the partner supplies
	 * them.
	 */
	public SuperLogin(String openid, String username, long timestamp,
			String sign, boolean verified, String nick, String token) {
		this.openid = openid;
		this.username = username;
		this.timestamp = timestamp;
		this.sign = sign;
		this.verified = verified;
		this.nick = nick;
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUsername() {
		return username;
	}

	/** 上报用的用户名，最多 max 个字符 */
	public String getUn(int max) {
		if (username != null && username.length() > max) {
			return username.substring(0, max);
		}
		return username;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getExtendparam() {
		return extendparam;
	}

	public void setExtendparam(String extendparam) {
		this.extendparam = extendparam;
	}

	public String getPayExtr() {
		return payExtr;
	}

	public void setPayExtr(String payExtr) {
		this.payExtr = payExtr;
	}
}
