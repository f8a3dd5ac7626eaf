/*
 * Stand-in for the TTW SDK's servers: the SDK API (api.ttw.example/sdk/<call>, a JSON body in,
 * JSON out), its update file and its web pages (my.sdk.example, my.gamesdk.example). Sign-in is
 * plain: accounts it registers, passwords it checks, SMS codes it issues and checks, ids derived
 * from the name. Billing never confirms a payment: orders get numbers, coins are spent only when
 * a test has given an account some (giveCoins), the pay plugins themselves never pay.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TtwHandler implements StubServer.Handler {

	public static final String API_HOST = "api.ttw.example";
	static final String APP_KEY = "YOUR_APP_KEY";
	static final int RATE = 10;

	/** A registered account. */
	static class Account {
		String username, password, phone = "", authkey, device;
		int uid, coins;
		boolean sdkRegistered;
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<String> orders = new ArrayList<String>();
	private final Random random = new Random();
	private String rsaKey;
	/** Set by a test: the ping answers "under maintenance" with this message. */
	public volatile String maintenance;
	/** Set by a test: a newer version the update call offers, forced or not. */
	public volatile int updateVersion;
	public volatile boolean updateForced;
	/** Set by a test: the channel list offers this one more channel. */
	public volatile String extraChannel;
	/** Set by a test: a registration answers its uid as a JSON number. */
	public volatile boolean numberUid;

	/** Registers this handler for the API host and the page hosts. */
	public static TtwHandler register(StubServer server) {
		TtwHandler h = new TtwHandler();
		server.register(API_HOST, h);
		server.register("my.sdk.example", h);
		server.register("my.gamesdk.example", h);
		return h;
	}

	/** A test's own call: gives an account coins. */
	public synchronized void giveCoins(String username, int coins) {
		accounts.get(username).coins += coins;
	}

	/** The SMS code last sent to phone for m "0" (register) or "1" (bind); null if none. */
	public synchronized String smsCode(String m, String phone) {
		return smsCodes.get(m + ":" + phone);
	}

	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	@Override
	public synchronized StubServer.Reply handle(StubServer.Req req) throws IOException {
		if (!API_HOST.equals(req.host)) {
			return page(req);
		}
		if (req.path.startsWith("/update/")) {
			return SuperSdkHandler.get().handle(req);
		}
		if (!req.path.startsWith("/sdk/")) {
			return StubServer.Reply.status(404, "no such call");
		}
		try {
			JSONObject in = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
			return StubServer.Reply.json(call(req.path.substring(5), in).toString());
		} catch (JSONException e) {
			return StubServer.Reply.status(400, "bad request: " + e.getMessage());
		}
	}

	private JSONObject call(String name, JSONObject in) throws JSONException {
		if (name.equals("ping")) {
			return maintenance != null ? fail(maintenance) : ok("");
		} else if (name.equals("appupdate")) {
			return update(in);
		} else if (name.equals("telqq")) {
			return ok("").put("data", new JSONObject().put("qq", "800012345").put("tel", "400-012-3456"));
		} else if (name.equals("logintype")) {
			return ok("").put("data", new JSONArray().put("老用户登录").put("通行证登录"));
		} else if (name.equals("notice")) {
			return notice(in);
		} else if (name.equals("searchuser")) {
			return searchUser(in);
		} else if (name.equals("smscode")) {
			return smsCode(in);
		} else if (name.equals("permitname")) {
			return permitName();
		} else if (name.equals("permitregister")) {
			return permitRegister(in);
		} else if (name.equals("register")) {
			return registerSdk(in);
		} else if (name.equals("oldlogin") || name.equals("permitlogin")) {
			return login(in, name.equals("permitlogin"));
		} else if (name.equals("mobilebind")) {
			return mobileBind(in);
		} else if (name.equals("logout")) {
			return accounts.containsKey(in.optString("a")) ? ok("退出成功") : fail("用户不存在");
		}
		return payCall(name, in);
	}

	private JSONObject payCall(String name, JSONObject in) throws JSONException {
		if (name.equals("channels")) {
			JSONArray list = new JSONArray();
			String[] names = { "支付宝", "奇币", "微信", "银联卡", "点卡", "充值卡" };
			for (int i = 0; i < names.length; i++) {
				list.put(new JSONObject().put("id", i + 1).put("name", names[i]));
			}
			if (extraChannel != null) {
				list.put(new JSONObject().put("id", names.length + 1).put("name", extraChannel));
			}
			return ok("").put("data", list);
		} else if (name.equals("ttb")) {
			Account acc = accounts.get(in.optString("b"));
			if (acc == null) {
				return fail("用户不存在");
			}
			return ok("").put("data", new JSONObject().put("ttb", acc.coins).put("rate", RATE));
		} else if (name.equals("alipaykey")) {
			return ok("").put("data", new JSONObject().put("partner", "2088000000000001")
					.put("rsa_private_key", rsaKey()).put("seller_email", "pay@ttw.example"));
		} else if (name.equals("alipayorder")) {
			// a paytype, b money, c username ... g orderid
			return order(in.optInt("b"), in.optString("c"), in.optString("g"));
		} else if (name.equals("ttbpay")) {
			// a paytype, b money (coins), ... f username
			Account acc = accounts.get(in.optString("f"));
			int money = in.optInt("b");
			if (acc == null || money <= 0) {
				return fail("订单信息有误");
			}
			if (acc.coins < money) {
				return fail("奇币余额不足");
			}
			acc.coins -= money;
			orders.add("ptb-" + acc.username + "-" + money);
			return ok("奇币支付成功");
		} else if (name.equals("signappid")) {
			return ok("").put("data", new JSONObject().put("app_id", "ttwpay" + in.optString("a")));
		} else if (name.equals("nowpay")) {
			// a..n the order as for alipayorder, o the pre-sign string
			JSONObject r = order(in.optInt("b"), in.optString("c"), in.optString("g"));
			String preSign = in.optString("o");
			if (r.getInt("code") != 1 || !preSign.contains("mhtOrderNo=" + in.optString("g"))) {
				return fail("签名数据有误");
			}
			return ok(SuperSdkHandler.md5(preSign + "&" + SuperSdkHandler.md5(APP_KEY)));
		} else if (name.equals("cardtypes")) {
			return new JSONObject().put("a", 1).put("b", cardTypes(in.optString("a"))).put("c", "");
		} else if (name.equals("cardorder")) {
			// a cardType, b money, c username
			JSONObject r = order(in.optInt("b"), in.optString("c"), in.optString("g"));
			return new JSONObject().put("a", r.getInt("code")).put("b", r.getInt("code") == 1 ? r.getString("data") : r.getString("msg"));
		} else if (name.equals("cardpay")) {
			return cardPay(in);
		}
		return fail("未知接口 " + name);
	}

	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", msg);
	}

	private JSONObject update(JSONObject in) throws JSONException {
		if (updateVersion <= 0) {
			return fail("已是最新版本");
		}
		JSONObject v = new JSONObject().put("version", String.valueOf(updateVersion))
				.put("version_name", updateVersion + ".0")
				.put("url", "http://" + API_HOST + "/update/game-" + updateVersion + ".apk")
				.put("size", String.format("%.2f", SuperSdkHandler.UPDATE_SIZE / (1024 * 1024.0)))
				.put("is_last", updateForced ? "1" : "0").put("agent", in.optString("b"));
		return ok("").put("data", new JSONArray().put(v));
	}

	private JSONObject notice(JSONObject in) throws JSONException {
		String base = "http://my.sdk.example/cysdkfloat/";
		if (in.optString("c").equals("4")) {
			return ok("").put("type", "4").put("url", base + "message.php?username=" + in.optString("b"))
					.put("listurl", base + "messagelist.php?username=" + in.optString("b"));
		}
		return ok("").put("type", in.optString("c")).put("url", base + "notice.php?gameid=" + in.optString("a"));
	}

	private JSONObject searchUser(JSONObject in) throws JSONException {
		JSONArray found = new JSONArray();
		for (Account acc : accounts.values()) {
			if (acc.device.length() > 0 && (acc.device.equals(in.optString("c")) || acc.device.equals(in.optString("b")))) {
				found.put(new JSONObject().put("a", acc.username).put("b", acc.password).put("c", "1"));
			}
		}
		return ok("").put("data", found);
	}

	private Account byUid(int uid) {
		for (Account acc : accounts.values()) {
			if (acc.uid == uid) {
				return acc;
			}
		}
		return null;
	}

	private boolean hasPhone(String phone) {
		for (Account acc : accounts.values()) {
			if (acc.phone.equals(phone)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject smsCode(JSONObject in) throws JSONException {
		String phone = in.optString("i");
		String m = in.optString("m");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式有误");
		}
		if (m.equals("0") && (hasPhone(phone) || accounts.containsKey(phone))) {
			return fail("该手机号已注册");
		}
		if (m.equals("1") && byUid(in.optInt("k")) == null) {
			return fail("用户不存在");
		}
		smsCodes.put(m + ":" + phone, String.format("%06d", random.nextInt(1000000)));
		return ok("验证码已发送");
	}

	private JSONObject permitName() throws JSONException {
		String name;
		do {
			name = "ttw" + (1000000 + random.nextInt(9000000));
		} while (accounts.containsKey(name));
		return ok("").put("data", new JSONObject().put("username", name));
	}

	private JSONObject permitRegister(JSONObject in) throws JSONException {
		String username = in.optString("a");
		String password = in.optString("b");
		if (!password.matches("[A-Za-z0-9]{6,16}")) {
			return fail("密码只能由6至16位英文或数字组成");
		}
		if (in.optString("l").equals("0")) {
			String phone = in.optString("i");
			String code = smsCodes.get("0:" + phone);
			if (code == null || !code.equals(in.optString("j"))) {
				return fail("验证码错误");
			}
			smsCodes.remove("0:" + phone);
			username = phone;
		} else if (!username.matches("[A-Za-z0-9]{8,12}")) {
			return fail("账号只能由8至12位英文或数字组成");
		}
		if (accounts.containsKey(username)) {
			return fail("该账号已存在");
		}
		Account acc = new Account();
		acc.username = username;
		acc.password = password;
		acc.phone = in.optString("l").equals("0") ? username : "";
		acc.device = in.optString("c");
		acc.uid = 100000 + (username.hashCode() & 0x7fffffff) % 900000;
		acc.authkey = SuperSdkHandler.md5(username + acc.uid + random.nextInt()).substring(0, 16);
		accounts.put(username, acc);
		return ok("").put("data", new JSONObject().put("authkey", acc.authkey).put("uid", numberUid ? (Object) acc.uid : String.valueOf(acc.uid))
				.put("mobile", acc.phone).put("username", username));
	}

	private JSONObject registerSdk(JSONObject in) throws JSONException {
		Account acc = accounts.get(in.optString("a"));
		if (acc == null || !acc.authkey.equals(in.optString("n"))) {
			return fail("注册信息无效");
		}
		acc.sdkRegistered = true;
		return signedIn(ok("注册成功"), acc);
	}

	private JSONObject login(JSONObject in, boolean permit) throws JSONException {
		Account acc = accounts.get(in.optString("a"));
		if (acc == null) {
			return fail("账号不存在");
		}
		if (!acc.password.equals(in.optString("b"))) {
			return fail("密码错误");
		}
		if (permit && !acc.sdkRegistered) {
			// first login through the permit: the client completes it with register
			return ok("").put("username", acc.username).put("mobile", acc.phone).put("authkey", acc.authkey)
					.put("uid", acc.uid);
		}
		return signedIn(ok("登录成功").put("code", permit ? 2 : 1), acc);
	}

	private JSONObject signedIn(JSONObject r, Account acc) throws JSONException {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		return r.put("username", acc.username).put("mobile", acc.phone).put("uid", acc.uid)
				.put("appuid", String.valueOf(acc.uid + 7000000)).put("logintime", time)
				.put("sign", SuperSdkHandler.md5("username=" + acc.username + "&appkey=" + APP_KEY + "&logintime=" + time));
	}

	private JSONObject mobileBind(JSONObject in) throws JSONException {
		String phone = in.optString("i");
		Account acc = byUid(in.optInt("k"));
		String code = smsCodes.get("1:" + phone);
		if (acc == null) {
			return fail("用户不存在");
		}
		if (code == null || !code.equals(in.optString("j"))) {
			return fail("验证码错误");
		}
		smsCodes.remove("1:" + phone);
		acc.phone = phone;
		return ok("绑定成功");
	}

	/** Records an order for an existing account; the answer's data is the order number. */
	private JSONObject order(int money, String username, String orderid) throws JSONException {
		if (!accounts.containsKey(username) || money <= 0) {
			return fail("订单信息有误");
		}
		String number = "TTW" + (orders.size() + 1) + "-" + orderid;
		orders.add(number);
		return ok("").put("data", number);
	}

	private JSONArray cardTypes(String type) throws JSONException {
		JSONArray list = new JSONArray();
		if (type.equals("26")) {
			list.put(cardType(1, "移动卡", "[10,20,30,50,100]", "^\\d{17}$", "^\\d{18}$", "1"));
			list.put(cardType(2, "联通卡", "[20,30,50,100]", "^\\d{15}$", "^\\d{19}$", "1"));
			list.put(cardType(3, "电信卡", "[50,100]", "^\\d{19}$", "^\\d{18}$", "1"));
		} else {
			list.put(cardType(11, "骏网一卡通", "[5,10,15,30,50,100]", "^\\d{16}$", "^\\d{16}$", "0.85"));
			list.put(cardType(12, "盛大卡", "[10,30,50,100]", "^[A-Za-z0-9]{15}$", "^\\d{8}$", "0.85"));
		}
		return list;
	}

	private static JSONObject cardType(int id, String name, String prices, String snRule, String pwdRule,
			String rate) throws JSONException {
		return new JSONObject().put("id", id).put("name", name).put("price", new JSONArray(prices))
				.put("sn_rule", snRule).put("pwd_rule", pwdRule).put("rate", rate);
	}

	/** a type, b value, c card number, d password, e order, f card type id */
	private JSONObject cardPay(JSONObject in) throws JSONException {
		JSONArray types = cardTypes(in.optString("a"));
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			if (String.valueOf(t.getInt("id")).equals(in.optString("f"))) {
				if (!in.optString("c").matches(t.getString("sn_rule")) || !in.optString("d").matches(t.getString("pwd_rule"))) {
					return new JSONObject().put("a", "0").put("b", "卡号或者密码格式有误");
				}
				if (!orders.contains(in.optString("e"))) {
					return new JSONObject().put("a", "0").put("b", "订单不存在");
				}
				return new JSONObject().put("a", "1").put("b", "卡密已提交，等待处理");
			}
		}
		return new JSONObject().put("a", "0").put("b", "不支持的卡类");
	}

	/** The pages the SDK opens in FloatWebActivity and NoticeDialog. */
	private StubServer.Reply page(StubServer.Req req) {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		String user = req.param("username");
		if (req.param("sign") != null && !req.param("sign").equals(
				SuperSdkHandler.md5("username=" + user + "&appkey=" + APP_KEY + "&logintime=" + req.param("logintime")))) {
			return StubServer.Reply.status(403, "签名错误");
		}
		return StubServer.Reply.html("<html><body><h1>" + req.host + " " + name + "</h1>"
				+ (user != null ? "<p>" + user + "</p>" : "") + "</body></html>");
	}

	private synchronized String rsaKey() {
		if (rsaKey == null) {
			try {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				rsaKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return rsaKey;
	}
}
