/*
 * Response subclass that holds authentication results: an openid, a token, a sign, a timestamp, an
 * extra string and an area id, each with its own getter and setter.
 */
package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.openinternal.Response;

public class AuthResponse extends Response {

    private String extStr;
    private String openid;
    private long timestamp;
    private String sign;
    private String token;

    private String areaId;

    public void setAreaId(String areaId) {
	// Any value that StringUtil.isEmpty reports as empty is stored as "0". The area id is only
	// null while setAreaId has never been called.
	if (StringUtil.isEmpty(areaId)) {
	    areaId = "0";
	}
	this.areaId = areaId;
    }

    public String getAreaId() {
	return areaId;
    }

    public String getExtStr() {
	return extStr;
    }

    public void setExtStr(String extStr) {
	this.extStr = extStr;
    }

    public String getOpenid() {
	return openid;
    }

    public void setOpenid(String openid) {
	this.openid = openid;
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

    public String getToken() {
	return token;
    }

    public void setToken(String token) {
	this.token = token;
    }

}
