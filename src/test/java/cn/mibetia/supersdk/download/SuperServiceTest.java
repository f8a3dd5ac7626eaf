/*
 * Robolectric tests that drive SuperService calls against a local stub server, checking both the
 * request parameters the service sends and how each reply becomes a typed response or a failure
 * code. setUp starts the server, resets the shared handler, rewrites the static GlobalConfig
 * values and clears recorded requests, so each test begins from the same state. Result turns the
 * asynchronous callback into a blocking wait, and last() finds the newest request for a given
 * protocol. Most tests call init() first, so ConfigManager holds an init reply before the later
 * calls run.
 */
package cn.mibetia.supersdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.content.Context;

import cn.mibetia.supersdk.dialog.ProtocolUrls;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.Md5Util;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.util.AuthResponse;
import cn.mibetia.supersdk.util.BindAction;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.util.StatusResponse;
import cn.mibetia.supersdk.util.UserInfoResponse;
import cn.mibetia.supersdk.util.ValidateCodeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.SuperSdkHandler;

@RunWith(RobolectricTestRunner.class)
public class SuperServiceTest {

	private StubServer server;
	/**
	 * Obtained through a static get(), so the same handler is reset both before and after each
	 * test; otherwise initFlags, nextReply or initError set by one test would change the replies
	 * in the next.
	 */
	private SuperSdkHandler handler;
	private Application app;

	/** Waits for a SuperService call's answer (it arrives on the request thread). */
	static class Result implements Callback {
		/**
		 * The count is one, so whichever callback fires first, success or failure, releases
		 * await().
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Set only by onSuccess; after a failure it stays null, while code and msg stay 0 and null
		 * after a success.
		 */
		Response response;
		int code;
		String msg;

		@Override
		public void onSuccess(Response response) {
			this.response = response;
			done.countDown();
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
			this.msg = msg;
			done.countDown();
		}

		Result await() throws InterruptedException {
			// If neither callback fires within 10 seconds, the test fails with "no answer" instead
			// of hanging; returning this allows chained reads such as await().code.
			assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		handler = SuperSdkHandler.get();
		handler.reset();
		app = RuntimeEnvironment.getApplication();
		// GlobalConfig values are static, so they are written again in every setUp to keep one
		// test's changes from carrying into the next.
		GlobalConfig.setAppId(app, "1234");
		GlobalConfig.SIGN_KEY = "key";
		GlobalConfig.PACKET_ID = "10000";
		GlobalConfig.partnerId = 7;
		GlobalConfig.SERVER_URL = GlobalConfig.resolveBaseUrl(1, 0);
		// Cleared after the configuration steps, so received() holds only requests made by the
		// test body.
		server.clear();
	}

	@After
	public void tearDown() {
		handler.reset();
	}

	private ResponseInit init() throws Exception {
		Result r = new Result();
		SuperService.init(app, r);
		// If init fails, response stays null and the cast returns null rather than throwing.
		return (ResponseInit) r.await().response;
	}

	private StubServer.Req last(String protocol) {
		List<StubServer.Req> got = server.received();
		// Scans from the newest entry backwards, so when a protocol was sent more than once, only
		// its latest request is checked; no match fails the test.
		for (int i = got.size() - 1; i >= 0; i--) {
			if (protocol.equals(got.get(i).param("protocol"))) {
				return got.get(i);
			}
		}
		throw new AssertionError("no request " + protocol);
	}

	private void login() {
		// Stores the login directly in ConfigManager, with no server round trip, so payment calls
		// find a logged-in user.
		ConfigManager.getInstance().setLogin(app, new SuperLogin("uid1", "Ewan10001", 0, "", true, null, "tok"));
	}

	@Test
	public void initReplyReachesResponseInit() throws Exception {
		handler.initFlags.put("notice", 2);
		handler.initFlags.put("ot", 1);
		ResponseInit init = init();
		StubServer.Req req = last("120031");
		assertEquals("1234", req.param("appid"));
		assertEquals("10000", req.param("packetid"));
		assertEquals("7", req.param("cooperationid"));
		// The sign is the MD5 of appid and SIGN_KEY joined by "|", here "1234|key".
		assertEquals(Md5Util.toMD5("1234|key"), req.param("sign"));
		assertEquals("http://interface.platform.example/super", init.getUrl());
		assertEquals(2, init.getNoticeFlag());
		assertTrue(init.isReportOnlineTime());
		assertEquals("400-000-0000", init.getServicePhone());
		assertEquals(4, init.getPayTypeRecords().size());
		assertEquals("支付宝", init.getPayTypeRecords().get(0).getTypeName());
		// The parsed reply is kept by ConfigManager, and its url becomes the address used for
		// protocol 120033.
		assertEquals(init, ConfigManager.getInstance().getInit(app));
		assertEquals(init.getUrl(), ProtocolUrls.getUrl(120033));
	}

	@Test
	public void loginUploadGivesAuthFields() throws Exception {
		init();
		Result r = new Result();
		SuperService.uploadLogin(app, new SuperLogin("uid1", "Ewan10001", 0, "", true, null, "tok"), r);
		AuthResponse auth = (AuthResponse) r.await().response;
		assertEquals("Ewan10001", last("120032").param("username"));
		assertEquals(20, auth.getOpenid().length());
		// The reply is self-consistent: sign equals the MD5 of openid, "|" and timestamp.
		assertEquals(Md5Util.toMD5(auth.getOpenid() + "|" + auth.getTimestamp()), auth.getSign());
		assertEquals("1", auth.getAreaId());
		assertTrue(auth.getExtStr().startsWith("pe"));
	}

	@Test
	public void orderGivesDecodedPage() throws Exception {
		init();
		login();
		PayInfo info = new PayInfo();
		info.setPrice(9.9f);
		info.setServerId("1");
		info.setCutsomInfo("c1");
		Result r = new Result();
		SuperService.payWithExtstr(app, info, "ext", 0, r);
		ResponseOrder order = (ResponseOrder) r.await().response;
		// The price is sent in hundredths: 9.9 becomes "990", just as 6.5 becomes "650" in the
		// submitted payment result below.
		assertEquals("990", last("120033").param("paybill"));
		assertEquals("http://interface.platform.example/pay/order", order.getUrl());
		// The parameter arrives decoded and contains the order number the server generated.
		assertEquals("ordernum=" + order.getOrdernum() + "&paybill=990", order.getParameter());
		assertEquals("post", order.getMethod());
		assertEquals("http://interface.platform.example/pay/callback", order.getCallback());

		Result tx = new Result();
		SuperService.submitTxPayResult(app, 6.5f, order.getOrdernum(), "uid1", "pf", "pk", "pt", "ok", 1, "1", 1, "7", 0, tx);
		tx.await();
		assertEquals("650", last("120040").param("paybill"));
	}

	@Test
	public void orderParameterThatWillNotDecodeAgainIsKept() throws Exception {
		init();
		login();
		PayInfo info = new PayInfo();
		info.setPrice(5f);
		info.setServerId("1");
		// Decoding "note%3D50%25" once gives "note=50%", whose lone "%" cannot be URL-decoded
		// again; the test expects that once-decoded value kept as is.
		handler.nextReply = "{\"status\":200,\"ordernum\":\"SO9\",\"method\":\"post\",\"parameter\":\"note%3D50%25\"}";
		Result r = new Result();
		SuperService.payWithExtstr(app, info, "ext", 0, r);
		ResponseOrder order = (ResponseOrder) r.await().response;
		assertEquals("SO9", order.getOrdernum());
		assertEquals("note=50%", order.getParameter());
	}

	@Test
	public void orderWithoutLoginFailsLocally() throws Exception {
		// With no login stored and no init call, the payment call fails with 1009.
		ConfigManager.getInstance().setLogin(app, null);
		Result r = new Result();
		SuperService.payWithExtstr(app, new PayInfo(), "", 0, r);
		assertEquals(1009, r.await().code);
	}

	@Test
	public void roleBindCodeThenVerify() throws Exception {
		init();
		ReportRequest ask = new ReportRequest(BindAction.bind, "1", "13800000000", "", "uid1", "Hero", "5", "", "c");
		Result code = new Result();
		SuperService.bindPhone(app, ActionType.bind, ask, "1", code);
		// The bind request returns a six-character code, which the later verify call must echo in
		// the ReportRequest.
		String validate = ((ValidateCodeResponse) code.await().response).getValidateCode();
		assertEquals(6, validate.length());

		ReportRequest wrong = new ReportRequest(BindAction.bind, "1", "13800000000", "", "uid1", "Hero", "5", "000000", "c");
		Result bad = new Result();
		SuperService.verifyPhone(app, wrong, bad);
		// A wrong code is rejected with 1012 and a server message, before the correct code is
		// accepted.
		assertEquals(1012, bad.await().code);
		assertEquals("验证码错误", bad.msg);

		ReportRequest right = new ReportRequest(BindAction.bind, "1", "13800000000", "", "uid1", "Hero", "5", validate, "c");
		Result ok = new Result();
		SuperService.verifyPhone(app, right, ok);
		assertEquals(200, ok.await().response.getStatus());

		Result bound = new Result();
		SuperService.submitRoleName(app, "Hero", "1", "uid1", bound);
		assertTrue(((StatusResponse) bound.await().response).isStatus());
	}

	@Test
	public void registerAccount() throws Exception {
		init();
		// The name varies between runs by taking nanoTime modulo 100000; registering the same name
		// a second time yields 1014.
		String user = "user" + System.nanoTime() % 100000;
		Result r = new Result();
		SuperService.registerAccount(app, user, "secret1", "uid1", r);
		assertEquals(user, ((UserInfoResponse) r.await().response).getUsername());
		Result again = new Result();
		SuperService.registerAccount(app, user, "secret1", "uid1", again);
		assertEquals(1014, again.await().code);
	}

	@Test
	public void deviceReportRefreshesPayTypes() throws Exception {
		// Clearing content on the returned object also empties the pay types that ConfigManager
		// reports, so the stored init is that same object; the device report must then refill all
		// 4 records.
		init().setContent("");
		assertTrue(ConfigManager.getInstance().getInit(app).getPayTypeRecords().isEmpty());
		Result r = new Result();
		SuperService.reportDeviceInfo(app, r);
		assertNotNull(r.await().response);
		assertEquals(4, ConfigManager.getInstance().getInit(app).getPayTypeRecords().size());
	}

	@Test
	public void errorPaths() throws Exception {
		// Each failure mode is triggered in sequence: initError gives 1001, an empty body gives
		// 1000 and malformed JSON gives 2002.
		handler.initError = true;
		Result status = new Result();
		SuperService.init(app, status);
		assertEquals(1001, status.await().code);
		handler.initError = false;

		handler.nextReply = "";
		Result empty = new Result();
		SuperService.init(app, empty);
		assertEquals(1000, empty.await().code);

		handler.nextReply = "{status:";
		Result json = new Result();
		SuperService.init(app, json);
		assertEquals(2002, json.await().code);

		// This flag stays at 0 for the rest of this test, since the handler is only reset in
		// tearDown.
		handler.initFlags.put("validflag", 0);
		Result invalid = new Result();
		SuperService.init(app, invalid);
		assertEquals(cn.mibetia.supersdk.res.ErrorCodes.NEED_SWITCH_URL, invalid.await().code);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, init fails with 2000 and a non-empty message; the network stays
		// off for the payment submission below.
		shadowOf(cm).setActiveNetworkInfo(null);
		Result offline = new Result();
		SuperService.init(app, offline);
		assertEquals(2000, offline.await().code);
		assertFalse(offline.msg.isEmpty());

		// a payment result that cannot be submitted is tried again a few times, then reported
		Result tx = new Result();
		SuperService.submitTxPayResult(app, 6.5f, "1", "uid1", "pf", "pk", "pt", "ok", 1, "1", 1, "7", 0, tx);
		assertEquals(2000, tx.await().code);
	}
}
