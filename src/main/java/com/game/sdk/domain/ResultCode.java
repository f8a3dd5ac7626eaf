/*
 * Generic server reply that GetDataImpl fills from a JSON object. parseJson reads each field with
 * optInt or optString, using the same defaults as the field initialisers, so a missing key keeps
 * its default: {"code":1} gives msg "" and appuid "0". An instance that is never parsed keeps code
 * 7723.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * 服务器通用返回结果；code 7723 表示网络或解析失败
 */
public class ResultCode {

	public int code = 7723;
	public String msg = "";
	public String data = "";
	public String username = "";
	public String mobile = "";
	public int uid;
	public String appuid = "0";
	public String logintime = "";
	public String sign = "";
	public String authkey = "";

	public ResultCode() {
		// do nothing
	}

	public void parseJson(JSONObject json) {
		code = json.optInt("code", 7723);
		msg = json.optString("msg", "");
		data = json.optString("data", "");
		username = json.optString("username", "");
		mobile = json.optString("mobile", "");
		uid = json.optInt("uid", 0);
		appuid = json.optString("appuid", "0");
		logintime = json.optString("logintime", "");
		sign = json.optString("sign", "");
		authkey = json.optString("authkey", "");
	}

	@Override
	public String toString() {
		// Prints only code, msg, data and username.
		return "ResultCode [code=" + code + ", msg=" + msg + ", data=" + data + ", username=" + username + "]";
	}
}
