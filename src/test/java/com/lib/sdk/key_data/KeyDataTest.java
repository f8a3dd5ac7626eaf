/*
 * Checks what the KeyData analytics SDK reports to the analytics host. setUp binds a PushService,
 * runs LibMain init, registers KeyData and a default AccountSDK in SDKCenter, then calls
 * LibMain.onCreate, after which the tests expect a device report. Each test then calls SDKCenter
 * as the game would. It polls the StubServer for a request on a path and parses that request's
 * fields with AnalyticsHandler.
 */
package com.lib.sdk.key_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.norbetro.analysis.config.AppConfig;
import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.GALoginType;
import com.pelvotia.lib.GAOtherInfo;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.PushService;
import com.pelvotia.lib.SDKCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AnalyticsHandler;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyDataTest {

	/**
	 * Host under which the stub server records analytics requests.
	 */
	private static final String HOST = "report.analytics.example";
	private StubServer server;
	private Activity act;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Drops requests from earlier tests, so awaitReport sees only this test's.
		server.clear();
		AppConfig.reload();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands this binder to any bindService for PushService's component, taken from
		// a freshly created service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				Robolectric.buildService(PushService.class).create().get().onBind(null));
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// As AppActivity registers it, app id placeholder included.
		LibMain.init(null, act);
		// The guard keeps a second KeyData out when SDKCenter already holds one.
		if (!SDKCenter.hasThisSDK(KeyData.class.getName())) {
			KeyData analysis = new KeyData();
			analysis.setAppId("YOUR_APP_ID");
			analysis.setAppKey("YOUR_APP_KEY");
			analysis.setChannelName("ewan");
			analysis.setDebugMode(false);
			SDKCenter.addGameAnalysisSDK(analysis);
		}
		// A default account is set only when SDKCenter has none; the role report reads its account
		// id.
		if (SDKCenter.account() == null) {
			SDKCenter.setDefaultAccountSDK(new AccountSDK());
		}
		LibMain.onCreate(null, act);
	}

	/**
	 * Each of up to 200 rounds idles the main looper, checks the path, then sleeps 25 ms, about 5
	 * s in all. It returns the fields of the first matching request and throws if none arrived.
	 */
	private Map<String, String> awaitReport(String path) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<StubServer.Req> got = server.received(HOST, path);
			if (!got.isEmpty()) {
				return AnalyticsHandler.fields(got.get(0));
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no report at " + path);
	}

	@Test
	public void deviceRoleAndLogoutReports() throws Exception {
		Map<String, String> device = awaitReport("/android/device");
		assertEquals("0", device.get("app_id"));
		assertEquals("ewan", device.get("channel"));

		// The role report's user_id comes from the account id set here.
		SDKCenter.account().setAccountId("openid-42");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(GAOtherInfo.LoginType, GALoginType.Register);
		// The Register login type is what produces a role report; the next test shows that a
		// LevelUp entry does not.
		SDKCenter.commitGameAnalysis("s7", "七区", "r42", "Hero", 3, info);
		Map<String, String> role = awaitReport("/android/role");
		assertEquals("openid-42", role.get("user_id"));
		assertEquals("r42", role.get("role_id"));
		assertEquals("3", role.get("role_level"));
		assertEquals("s7", role.get("area_server_id"));

		SDKCenter.notifyGameAnalysisLogout();
		assertEquals("r42", awaitReport("/android/logout").get("role_id"));
	}

	@Test
	public void otherEventsSendNoRoleReport() throws Exception {
		awaitReport("/android/device");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(GAOtherInfo.LevelUp, "4");
		SDKCenter.commitGameAnalysis("s7", "七区", "r42", "Hero", 4, info);
		// A fixed wait instead of polling, since a missing request can only be checked after time
		// has passed.
		Thread.sleep(300);
		assertTrue(server.received(HOST, "/android/role").isEmpty());
	}
}
