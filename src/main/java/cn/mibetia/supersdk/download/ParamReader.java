/*
 * Reads JSON fields with a default value for absent keys.
 */
package cn.mibetia.supersdk.download;

import org.json.JSONObject;

/**
 * 可选的JSON字段，缺少时返回默认值
 */
public class ParamReader {

	public static String optString(JSONObject json, String key, String def) {
		// An absent key returns def; a present value is returned as text.
		return json.has(key) ? json.optString(key, def) : def;
	}

	public static int optInt(JSONObject json, String key, int def) {
		// Returns def when the key is absent or its value cannot be read as a number.
		return json.optInt(key, def);
	}
}
