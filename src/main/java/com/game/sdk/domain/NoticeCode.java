/*
 * Holds a notice reply: code, type, page url and list url. parseJsonToStr treats a missing key the
 * same as a JSON null, giving code 0 and empty strings, so the 7723 default lasts only until
 * parsing. A code that is not numeric throws JSONException to the caller.
 */
package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告及消息地址
 */
public class NoticeCode {

	public int code = 7723;
	public String type = "";
	public String url = "";
	public String listurl = "";

	public void parseJsonToStr(JSONObject json) throws JSONException {
		code = json.isNull("code") ? 0 : json.getInt("code");
		type = json.isNull("type") ? "" : json.getString("type");
		url = json.isNull("url") ? "" : json.getString("url");
		listurl = json.isNull("listurl") ? "" : json.getString("listurl");
	}
}
