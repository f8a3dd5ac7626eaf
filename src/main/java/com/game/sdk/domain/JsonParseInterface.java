/*
 * Contract for types that write themselves to JSON and read themselves back from JSON.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

public interface JsonParseInterface {

	JSONObject buildJson();

	void parseJson(JSONObject json);

	String getShotName();
}
