/*
 * Holds a version-update reply that is parsed in two calls: parseCommonJsonToStr reads code, data
 * and msg from the outer object, then parseJsonToStr parses data as a JSON array and copies fields
 * of its first element. parseJsonToStr returns without changes until data is non-empty, so the
 * calls must come in that order.
 */
package com.game.sdk.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：AppDownLoad.java
 * 功        能：获取APP版本更新下载链接
 */
public class AppDownLoad {

	/**
	 * Stays 7723 until parsed; a null "code" key then sets it to 0.
	 */
	public int code = 7723;
	public String data;
	public String msg;
	/* data */
	public String versionName;// 版本名称
	public String versionId;// 版本号
	public String urlStr; // 下载路径
	public String size;// 文件大小
	public String isLast;// 是否是最新
	public String agent;
	
	
	public AppDownLoad(){
		//do nothing
	}

	public void parseCommonJsonToStr(JSONObject jsonObject) {
		try {
			code = (jsonObject.isNull("code")) ? 0 : jsonObject.getInt("code");
			data = (jsonObject.isNull("data")) ? "" : jsonObject.getString("data");
			msg = (jsonObject.isNull("msg")) ? "" : jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseJsonToStr() {
		if (data == null || data.length() == 0) {
			return;
		}

		try {
			JSONArray ja = new JSONArray(data);
			// Only element 0 is read; an empty array throws JSONException, which is printed,
			// leaving the version fields unset.
			JSONObject jo = ja.getJSONObject(0);
			
			versionName = (jo.isNull("version_name")) ? "" : jo.getString("version_name");
			versionId = (jo.isNull("version")) ? "" : jo.getString("version");
			urlStr = (jo.isNull("url")) ? "" : jo.getString("url");
			size = (jo.isNull("size")) ? "" : jo.getString("size");
			isLast =(jo.isNull("is_last")) ? "0" : jo.getString("is_last");
			agent = (jo.isNull("agent")) ? "" : jo.getString("agent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String toString() {
		return "AppDownLoad [code=" + code + ", data=" + data + ", msg=" + msg + ", versionName=" + versionName
				+ ", versionId=" + versionId + ", urlStr=" + urlStr + "]";
	}
	
	
}
