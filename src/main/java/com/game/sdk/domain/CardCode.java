/*
 * Parses a recharge-card setup reply: parseJson reads code, a card-list string and msg from keys
 * "a", "b" and "c", then parseStrToList reads that string as a JSON array and fills the maps and
 * the name list, all keyed by each card type's name. buildJson and getShotName return null.
 */
package com.game.sdk.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：CardCode.java
 * 功        能：充值卡类型
 * 
 */
public class CardCode implements JsonParseInterface {

	public int code = 7723;
	public String chargeValueStr;
	public String msg;

	/* chargeValueList */
	public HashMap<String,ArrayList<String>> cardTypeValueMap;//充值卡面值列表
	public HashMap<String,Integer> cardTypeMap;//充值卡类型编号
	public HashMap<String,String> cardTypeSnRuleMap;//充值卡号码规则
	public HashMap<String,String> cardTypePwdRuleMap;//充值卡密码规则
	public HashMap<String,String> cardRateMap;//充值卡汇率
	public ArrayList<String> cardTypeList;//充值卡类型

	public CardCode() {
		// do nothing
	}
	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public void parseJson(JSONObject json) {

		// Made fresh before the try on each call, so the collections are empty rather than null
		// when parsing fails, and they never keep entries from an earlier reply.
		cardTypeValueMap = new HashMap<>();
		cardTypeMap =new HashMap<>() ;
		cardTypeSnRuleMap =new HashMap<>() ;
		cardTypePwdRuleMap =new HashMap<>() ;
		cardTypeList = new ArrayList<>() ;
		cardRateMap = new HashMap<>() ;
		try {
			code = (json.isNull("a")) ? 7723 : json.getInt("a");
			chargeValueStr = (json.isNull("b")) ? "" : json.getString("b");
			msg = (json.isNull("c")) ? "" : json.getString("c");
			// If "b" was null the string is "", which JSONArray rejects; the exception is caught
			// inside, leaving every collection empty.
			parseStrToList(chargeValueStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getShotName() {
		return null;
	}
	/**
	 * 解析 充值卡参数属性
	 *
	 * @param chargeValue
	 */
	private void parseStrToList(String chargeValue) {
		try {
			JSONArray ja = new JSONArray(chargeValue);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.getJSONObject(i);
				String chargeType = (jb.isNull("name")) ? "" : jb.getString("name");
				String cardPrice = (jb.isNull("price")) ? "" : jb.getString("price");
				String sn_rule = (jb.isNull("sn_rule")) ? "" : jb.getString("sn_rule");
				String pwd_rule = (jb.isNull("pwd_rule")) ? "" : jb.getString("pwd_rule");
				String rate = (jb.isNull("rate")) ? "" : jb.getString("rate");
				int id = (jb.isNull("id")) ? -1 : jb.getInt("id");

				// A repeated name overwrites the map values but adds a second list entry; a
				// missing name becomes the key "", and a missing id is stored as -1.
				cardTypeMap.put(chargeType,id);
				cardTypeList.add(chargeType);
				cardTypeValueMap.put(chargeType, parseStrToArray(cardPrice));
				cardTypeSnRuleMap.put(chargeType, sn_rule);
				cardTypePwdRuleMap.put(chargeType, pwd_rule);
				cardRateMap.put(chargeType, rate);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a price array such as [10,50] into ["10元","50元"]; an element that getInt can't read
	 * ends the loop, keeping the prices added before it.
	 */
	private ArrayList<String> parseStrToArray(String pricearray) {
		ArrayList<String> typePrice = new ArrayList<String>();
		try {
			JSONArray ja = new JSONArray(pricearray);

			for (int i = 0; i < ja.length(); i++) {
				int tempint = ja.getInt(i);
				String temp = String.valueOf(tempint) + "元";
				typePrice.add(temp.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return typePrice;
	}
}
