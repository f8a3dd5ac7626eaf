package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.openinternal.Response;

/**
 * 注册帐号的应答
 */
public class UserInfoResponse extends Response {
	/**
	 * Adds username and packageName to the shared status fields. Both stay null until set.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String packageName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
