/*
 * Holds one user's account and device fields and turns them into request JSON. buildJson writes
 * the fields under single-letter keys a to l and n. outInfoToJson writes only a subset, a, f, g
 * and k, under the same keys. Both methods read appid and gameid from TTWAppService at call time,
 * so those values must be set first for them to appear.
 */
package com.game.sdk.domain;

import com.game.sdk.TTWAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息；buildJson 的键 a..n 为服务器约定
 */
public class UserInfo {

	public String imeil;
	public String deviceinfo;
	public String agent;
	public String username;
	public String password;
	public String userType;
	public String phone = "";
	public String identification;
	public String registerType;
	public String authkey;
	public int uid;
	public int appuid;
	/**
	 * isrpwd is written to neither JSON object.
	 */
	public int isrpwd;

	public UserInfo() {
		// do nothing
	}

	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so null fields, such as an unset
			// password, are left out instead of being sent as null.
			json.put("a", username);
			json.put("b", password);
			json.put("c", imeil);
			json.put("d", deviceinfo);
			json.put("e", agent);
			json.put("f", TTWAppService.appid);
			json.put("g", TTWAppService.gameid);
			json.put("h", userType);
			json.put("i", phone);
			json.put("j", identification);
			json.put("k", uid);
			json.put("l", registerType);
			json.put("n", authkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject outInfoToJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("a", username);
			json.put("f", TTWAppService.appid);
			json.put("g", TTWAppService.gameid);
			// uid is an int, so it is always present, as 0 when unset.
			json.put("k", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "UserInfo [username=" + username + ", userType=" + userType + ", phone=" + phone + ", uid=" + uid + "]";
	}
}
