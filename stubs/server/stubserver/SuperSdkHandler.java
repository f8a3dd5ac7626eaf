/*
 * Stand-in for the SuperSDK servers (interface.platform.example and its two test hosts): the form
 * protocol (field "protocol"), answered from the request and from the state kept here (activated
 * devices, issued phone codes, bound roles, registered accounts, orders), plus the pages the
 * replies point at (order page, notice page) and the update file (honours Range). Sign-in is
 * plain: ids are derived from the account. Billing never confirms a payment.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SuperSdkHandler implements StubServer.Handler {

	public static final String[] HOSTS = {"interface.platform.example", "dev.paycenter.example", "dev.sdk.example"};
	/** Pay types offered (PayRate text, items separated by '|'). */
	public static final String PAY_TYPES = "iTypeID,1;strTypeName,支付宝;fRate,1.0|iTypeID,8;strTypeName,银联;fRate,1.0"
			+ "|iTypeID,14;strTypeName,信用卡;fRate,1.0|iTypeID,32;strTypeName,微信;fRate,1.0";
	/** Size of the update file. */
	public static final int UPDATE_SIZE = 64 * 1024;

	/** Fields a test adds to (or overrides in) the init reply, e.g. updateflag, notice, pf, tu, ot. */
	public final Map<String, Object> initFlags = new ConcurrentHashMap<String, Object>();
	/** When set, the next protocol request gets this body as it is (a test's error path). */
	public volatile String nextReply;
	/** When true, init is answered with an error. */
	public volatile boolean initError;
	/** When true, the update file is sent whole, whatever Range asks (a server without ranges). */
	public volatile boolean ignoreRange;
	/** Bytes the update file gains after the check (a new file published meanwhile). */
	public volatile int extraBytes;

	private final Map<String, String> phoneCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> boundRoles = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final AtomicInteger orders = new AtomicInteger(100000);
	private final Random random = new Random();

	public static void registerOn(StubServer server) {
		SuperSdkHandler handler = new SuperSdkHandler();
		for (String host : HOSTS) {
			server.register(host, handler);
		}
	}

	/** The handler serving the SuperSDK hosts of the running server. */
	public static SuperSdkHandler get() {
		return (SuperSdkHandler) StubServer.start().handler(HOSTS[0]);
	}

	/** Forgets what tests set (not the kept state). */
	public void reset() {
		initFlags.clear();
		nextReply = null;
		initError = false;
		ignoreRange = false;
		extraBytes = 0;
	}

	/** The last code sent to this phone and not yet used (what the player reads in the SMS). */
	public String codeFor(String phone) {
		return phoneCodes.get(phone);
	}

	@Override
	public StubServer.Reply handle(StubServer.Req req) throws UnsupportedEncodingException {
		String base = "http://" + req.host;
		if (req.path.startsWith("/pay/order")) {
			return StubServer.Reply.html("<html><body><h3>订单 " + req.param("ordernum") + "</h3><p>金额："
					+ req.param("paybill") + " 分</p><p>订单已创建，尚未支付。</p></body></html>");
		}
		if (req.path.startsWith("/notice")) {
			return StubServer.Reply.html("<html><body><h3>公告</h3><p>欢迎来到游戏！</p></body></html>");
		}
		if (req.path.startsWith("/update/")) {
			return updateFile(req);
		}
		String protocol = req.param("protocol");
		if (protocol == null) {
			return StubServer.Reply.status(404, "no such page");
		}
		String raw = nextReply;
		if (raw != null) {
			nextReply = null;
			return StubServer.Reply.text(raw);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", 200);
		if ("120030".equals(protocol)) {
			r.put("content", md5("activation|" + req.param("devicecode")));
		} else if ("120031".equals(protocol) || "220001".equals(protocol)) {
			if (initError || empty(req.param("appid")) || empty(req.param("sign"))) {
				return error(1001, "初始化失败：应用信息有误");
			}
			r.put("validflag", 1);
			r.put("content", PAY_TYPES);
			r.put("url", base + req.path);
			r.put("updateurl", base + "/update/game_v2.apk");
			r.put("updateflag", 0);
			r.put("tipinfo", "发现新版本，是否更新？");
			r.put("callbackurl", base + "/pay/callback");
			r.put("notice", 0);
			r.put("nc", "欢迎来到游戏！");
			r.put("nt", "公告");
			r.put("knurl", base + "/notice");
			r.put("pf", 0);
			r.put("p", "400-000-0000");
			r.putAll(initFlags);
		} else if ("120032".equals(protocol)) {
			if (empty(req.param("openid"))) {
				return error(1007, "帐号信息有误");
			}
			String openid = md5(req.param("appid") + "|" + req.param("openid")).substring(0, 20);
			long time = System.currentTimeMillis() / 1000;
			r.put("openid", openid);
			r.put("timestamp", time);
			r.put("sign", md5(openid + "|" + time));
			r.put("token", md5("token|" + openid + "|" + req.param("token")));
			r.put("areaid", "1");
			r.put("extstr", "pe" + openid.substring(0, 6) + ";" + nz(req.param("extstr")));
		} else if ("120033".equals(protocol)) {
			int bill = parse(req.param("paybill"));
			if (empty(req.param("openid")) || bill <= 0) {
				return error(1008, "订单信息有误");
			}
			String ordernum = "SO" + orders.incrementAndGet();
			r.put("ordernum", ordernum);
			r.put("url", URLEncoder.encode(base + "/pay/order", "UTF-8"));
			r.put("method", "post");
			r.put("parameter", URLEncoder.encode("ordernum=" + ordernum + "&paybill=" + bill, "UTF-8"));
			r.put("callbackurl", base + "/pay/callback");
		} else if ("120037".equals(protocol)) {
			String phone = nz(req.param("phone"));
			if (!phone.matches("1\\d{10}")) {
				return error(1011, "手机号码有误");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			phoneCodes.put(phone, code);
			r.put("validatecode", code);
		} else if ("120038".equals(protocol)) {
			String phone = nz(req.param("phone"));
			String code = phoneCodes.get(phone);
			if (code == null || !code.equals(req.param("validatecode"))) {
				return error(1012, "验证码错误");
			}
			phoneCodes.remove(phone);
			boundRoles.put(req.param("serverid") + "|" + req.param("rolename"), phone);
		} else if ("120039".equals(protocol)) {
			r.put("flag", boundRoles.containsKey(req.param("serverid") + "|" + req.param("rolename")) ? 1 : 0);
		} else if ("200001".equals(protocol)) {
			String user = nz(req.param("username"));
			if (user.length() < 4 || nz(req.param("password")).length() < 6) {
				return plainError(1013, "帐号或密码格式有误");
			}
			if (accounts.containsKey(user)) {
				return plainError(1014, "帐号已存在");
			}
			accounts.put(user, md5(req.param("password")));
			r.put("username", user);
			return StubServer.Reply.text(new JSONObject(r).toString());
		} else if ("230001".equals(protocol)) {
			r.put("content", PAY_TYPES);
		} else if (!"120034".equals(protocol) && !"120035".equals(protocol) && !"120036".equals(protocol)
				&& !"210001".equals(protocol) && !"120040".equals(protocol) && !"120041".equals(protocol)) {
			return error(1001, "未知协议 " + protocol);
		}
		return encoded(r);
	}

	private StubServer.Reply updateFile(StubServer.Req req) {
		byte[] file = new byte[UPDATE_SIZE + extraBytes];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		int from = 0;
		String range = ignoreRange ? null : req.header("Range");
		if (range != null && range.startsWith("bytes=")) {
			String start = range.substring(6, range.indexOf('-') > 6 ? range.indexOf('-') : range.length());
			from = Math.min(parse(start), file.length);
		}
		StubServer.Reply reply = new StubServer.Reply();
		reply.contentType = "application/vnd.android.package-archive";
		reply.body = java.util.Arrays.copyOfRange(file, from, file.length);
		if (range != null) {
			reply.status = 206;
			reply.headers.put("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
		}
		return reply;
	}

	/** A reply as the SDK expects: the JSON text, URL-encoded. */
	private static StubServer.Reply encoded(Map<String, Object> r) throws UnsupportedEncodingException {
		return StubServer.Reply.text(URLEncoder.encode(new JSONObject(r).toString(), "UTF-8"));
	}

	private static StubServer.Reply error(int code, String msg) throws UnsupportedEncodingException {
		return encoded(failure(code, msg));
	}

	/** An error as register's reader takes it: the JSON text, not encoded. */
	private static StubServer.Reply plainError(int code, String msg) {
		return StubServer.Reply.text(new JSONObject(failure(code, msg)).toString());
	}

	private static Map<String, Object> failure(int code, String msg) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("status", 400);
		r.put("error", code);
		r.put("errorMsg", msg);
		return r;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
