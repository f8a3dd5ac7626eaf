/*
 * Every server call goes through post, which logs the request and the reply through Logger and
 * returns NetworkImpl.post's string, null meaning no reply. Most methods wrap that in result and
 * hand back a ResultCode. A few read the data field further and either build lists or copy values
 * into TTWAppService. The card order methods return the raw string, or an orFail substitute when
 * there is no reply.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.AppDownLoad;
import com.game.sdk.domain.CardCode;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 服务器接口：每个接口 POST 一段 JSON 到 BASE_URL + 路径，返回 JSON。
 * 多参数接口按参数顺序以 a、b、c… 为键；无参数接口发送 appid、gameid、agentid。
 */
public class GetDataImpl {

	/**
	 * Public and not final, so any code may change the host for all later calls.
	 */
	public static String BASE_URL = "http://api.ttw.example/sdk/";

	private static GetDataImpl instance;

	/**
	 * The context is not used; one instance is shared by all callers.
	 */
	public static synchronized GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		return instance;
	}

	/** 按参数顺序以 a、b、c… 为键组成请求 */
	private static String keyed(Object... values) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < values.length; i++) {
				// The key comes from the argument position, 'a' + i: keyed(appid, oldimeil, imeil)
				// gives {"a":appid,"b":oldimeil,"c":imeil}. A null argument is dropped, because
				// JSONObject.put with null removes the key. The longest call here has 15
				// arguments, reaching "o".
				json.put(String.valueOf((char) ('a' + i)), values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String appParams() {
		// Three values, so the keys are a, b and c.
		return keyed(TTWAppService.appid, TTWAppService.gameid, TTWAppService.agentid);
	}

	private String post(String path, String body) {
		Logger.msg(path + " <- " + body);
		String result = NetworkImpl.post(BASE_URL + path, body);
		Logger.msg(path + " -> " + result);
		return result;
	}

	/** 解析为 ResultCode，失败时返回 code 7723 */
	private ResultCode result(String path, String body) {
		ResultCode rc = new ResultCode();
		// When str is null or not valid JSON, rc keeps its initial values, including code 7723.
		String str = post(path, body);
		if (str != null) {
			try {
				rc.parseJson(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rc;
	}

	private String orFail(String str) {
		// With no reply, the caller gets a JSON string with 0 under a and an error message under b
		// instead of null.
		return str != null ? str : keyed(0, "网络连接错误，请检查当前网络");
	}

	public String sdkPing() {
		return post("ping", appParams());
	}

	public AppDownLoad appUpdateVersion(String json) {
		AppDownLoad load = new AppDownLoad();
		String str = post("appupdate", json);
		if (str != null) {
			try {
				load.parseCommonJsonToStr(new JSONObject(str));
				load.parseJsonToStr();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no reply or invalid JSON, the AppDownLoad comes back unparsed rather than null.
		return load;
	}

	public void getTelAndQQ() {
		ResultCode rc = result("telqq", appParams());
		// Only code 1 counts as success; optString turns a missing key into "", which overwrites
		// any earlier value.
		if (rc.code == 1) {
			try {
				JSONObject data = new JSONObject(rc.data);
				TTWAppService.service_qq = data.optString("qq");
				TTWAppService.service_tel = data.optString("tel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<ChannelMessage> getChannelMsg(String appid) {
		ResultCode rc = result("channels", keyed(appid));
		// Any code other than 1 returns null. A single malformed entry also returns null and
		// discards the entries already parsed.
		if (rc.code != 1) {
			return null;
		}
		try {
			JSONArray ja = new JSONArray(rc.data);
			List<ChannelMessage> list = new ArrayList<ChannelMessage>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ChannelMessage cm = new ChannelMessage();
				cm.channelId = jo.getInt("id");
				cm.channelDes = jo.getString("name");
				list.add(cm);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public ResultCode loginOut(String json) {
		return result("logout", json);
	}

	public String getNotice(String gameid, String username, String type) {
		return post("notice", keyed(gameid, username, type));
	}

	public String searchLoginUserinfoByImel(String appid, String oldimeil, String imeil) {
		return post("searchuser", keyed(appid, oldimeil, imeil));
	}

	public ResultCode getIdentification(String json) {
		return result("smscode", json);
	}

	public ResultCode getPermitUserName(String json) {
		return result("permitname", json);
	}

	public ResultCode permitRegister(String json) {
		return result("permitregister", json);
	}

	public ResultCode registerSDK(String json) {
		return result("register", json);
	}

	public ResultCode oldLogin(String json) {
		return result("oldlogin", json);
	}

	public ResultCode permitLogin(String json) {
		return result("permitlogin", json);
	}

	public ResultCode permitMobileBind(String json) {
		return result("mobilebind", json);
	}

	public ArrayList<String> loginType() {
		ArrayList<String> types = new ArrayList<String>();
		ResultCode rc = result("logintype", appParams());
		if (rc.code == 1) {
			try {
				JSONArray ja = new JSONArray(rc.data);
				for (int i = 0; i < ja.length(); i++) {
					types.add(ja.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Failure gives an empty list, never null; entries read before a JSON error stay in the
		// list.
		return types;
	}

	/** 奇币余额；兑换比例写入 TTWAppService.ttbrate。失败时余额不变 */
	public int getTTB(String json) {
		ResultCode rc = result("ttb", json);
		if (rc.code == 1) {
			try {
				JSONObject data = new JSONObject(rc.data);
				// The rate changes only when data contains "rate". It is written before "ttb" is
				// read, so a reply with a rate but no ttb still updates it.
				TTWAppService.ttbrate = data.optInt("rate", TTWAppService.ttbrate);
				// The returned balance is not stored in TTWAppService.ttb.
				return data.getInt("ttb");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Any failure returns the stored TTWAppService.ttb, which is 0 until something sets it.
		return TTWAppService.ttb;
	}

	public ResultCode getAlipayKey() {
		return result("alipaykey", appParams());
	}

	public ResultCode alipay2server(String paytype, int money, String username, String roleid,
			String serverid, String gameid, String orderid, String imeil, String appid,
			String agentid, String productname, String productdesc, String fcallbackurl,
			String attach) {
		// The argument order sets the keys, from paytype under a and money under b through attach
		// under n, so reordering parameters changes what the server receives.
		return result("alipayorder", keyed(paytype, money, username, roleid, serverid, gameid,
				orderid, imeil, appid, agentid, productname, productdesc, fcallbackurl, attach));
	}

	public ResultCode changeTTB(String paytype, int money, String imeil, String appid,
			String agentid, String username, String roleid, String serverid, String gameid,
			String productname, String productdesc, String attach, String fcallbackurl) {
		// The order differs from alipay2server: imeil is under c and username under f, and attach
		// is under l, before fcallbackurl under m.
		return result("ttbpay", keyed(paytype, money, imeil, appid, agentid, username, roleid,
				serverid, gameid, productname, productdesc, attach, fcallbackurl));
	}

	public ResultCode getSignAppId() {
		return result("signappid", appParams());
	}

	public ResultCode nowpayserver(String paytype, int money, String username, String roleid,
			String serverid, String gameid, String orderid, String imeil, String appid,
			String agentid, String productname, String productdesc, String fcallbackurl,
			String attach, String preSignStr) {
		// Same key layout as alipay2server, plus preSignStr under o.
		return result("nowpay", keyed(paytype, money, username, roleid, serverid, gameid, orderid,
				imeil, appid, agentid, productname, productdesc, fcallbackurl, attach, preSignStr));
	}

	public CardCode getCardStrSingleValue(String type) {
		CardCode cardCode = new CardCode();
		String str = post("cardtypes", keyed(type));
		if (str != null) {
			try {
				cardCode.parseJson(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no reply or invalid JSON, the CardCode comes back unparsed rather than null.
		return cardCode;
	}

	public String shenZhouSubmitOrder(String cardType, int money, String username, String roleid,
			String serverid, String gameid, String orderid, String imeil, String appid,
			String agentid, String productname, String productdesc, String fcallbackurl,
			String attach) {
		// Same key layout as alipay2server, with cardType under a; with no reply the orFail string
		// is returned.
		return orFail(post("cardorder", keyed(cardType, money, username, roleid, serverid, gameid,
				orderid, imeil, appid, agentid, productname, productdesc, fcallbackurl, attach)));
	}

	public String shenZhouPay(String type, String cardValue, String cardSN, String cardPwd,
			String orderid, String cardId) {
		// cardSN goes under c and cardPwd under d; with no reply the orFail string is returned.
		return orFail(post("cardpay", keyed(type, cardValue, cardSN, cardPwd, orderid, cardId)));
	}
}
