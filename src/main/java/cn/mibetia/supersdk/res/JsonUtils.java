/*
 * Accessors over org.json that substitute defaults for missing keys instead of throwing.
 */
package cn.mibetia.supersdk.res;

import org.json.JSONObject;

/**
 * JSON取值，缺少的键返回 "" 或 0
 */
public class JsonUtils {

	public static String getString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		// A value that cannot be read as a number also gives 0.
		return json.optInt(key, 0);
	}
}
