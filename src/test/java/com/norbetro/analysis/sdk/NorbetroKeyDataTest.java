/*
 * Robolectric tests that drive NorbetroKeyData's static calls against a StubServer and check the
 * fields of the report that arrives at each path. setUp clears the server and reloads AppConfig
 * before every test, so no channel, role or request is carried over from an earlier test.
 * awaitReport polls the server for the first request at a path, then runs the main looper so the
 * SDK's handling of the answer ends before the asserts. Tests that send a second report wait for
 * the device report first, because the later report reads the device id that the device report
 * stored.
 */
package com.norbetro.analysis.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.norbetro.analysis.config.AppConfig;
import com.norbetro.analysis.util.PayloadFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.AnalyticsHandler;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NorbetroKeyDataTest {

	private static final String HOST = "report.analytics.example";
	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.clear();
		// AppConfig is read through a shared instance, and the logout test below expects that
		// instance's role id to end up null.
		AppConfig.reload();
		app = RuntimeEnvironment.getApplication();
	}

	/** Waits for the report to reach the server and its answer to be delivered. */
	private Map<String, String> awaitReport(String path) throws Exception {
		// Polls up to 200 times with 25 ms pauses, about five seconds in all, before failing with
		// the path in the message.
		for (int i = 0; i < 200; i++) {
			List<StubServer.Req> got = server.received(HOST, path);
			if (!got.isEmpty()) {
				Thread.sleep(50);
				// Robolectric's main looper runs posted tasks only when idled, so the short sleep
				// and idle let the SDK deliver the server's answer before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				// Only the first request at the path is decoded, through the stub handler's field
				// parser.
				return AnalyticsHandler.fields(got.get(0));
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no report at " + path);
	}

	@Test
	public void initSendsDeviceReport() throws Exception {
		NorbetroKeyData.InitSDK(app, 1234, "secret", "ewan");
		Map<String, String> f = awaitReport("/android/device");
		assertEquals("1234", f.get("app_id"));
		assertEquals("ewan", f.get("channel"));
		assertEquals(32, f.get("safety").length());
		assertEquals("ewan", NorbetroKeyData.getChannel());
	}

	@Test
	public void setUserInfoSendsRoleReport() throws Exception {
		NorbetroKeyData.InitSDK(app, 77, "k", "ewan");
		// Waiting here orders the two reports, so the role report can read the device id that the
		// device report stored.
		awaitReport("/android/device");
		NorbetroKeyData.setUserInfo(app, "u1", "r9", "Hero", 12, "s3", "Server3");
		Map<String, String> f = awaitReport("/android/role");
		assertEquals("u1", f.get("user_id"));
		assertEquals("r9", f.get("role_id"));
		assertEquals("Hero", f.get("role_name"));
		assertEquals("12", f.get("role_level"));
		assertEquals("s3", f.get("area_server_id"));
		assertEquals("Server3", f.get("area_server_name"));
	}

	@Test
	public void logoutReportCarriesRoleThenConfigReloads() throws Exception {
		NorbetroKeyData.InitSDK(app, 77, "k", "ewan");
		NorbetroKeyData.setUserInfo(app, "u2", "r2", "Mage", 3, "s1", "One");
		NorbetroKeyData.UpLoadLogoutInfo(app);
		Map<String, String> f = awaitReport("/android/logout");
		assertEquals("r2", f.get("role_id"));
		assertEquals("77", f.get("app_id"));
		assertEquals(null, AppConfig.getInstance().getRoleId());
	}

	@Test
	public void unknownChannelSendsNothing() throws Exception {
		NorbetroKeyData.InitSDK(app, 1, "k", "nosuchchannel");
		NorbetroKeyData.UpLoadLogoutInfo(app);
		// There is no request to poll for, so the test waits a fixed 500 ms before checking that
		// the server got nothing at all.
		Thread.sleep(500);
		assertTrue(server.received().isEmpty());
		// getChannel must not return "ewan", the channel that the other tests initialise with.
		assertFalse("ewan".equals(NorbetroKeyData.getChannel()));
	}

	/** Whether this process holds the file open (Linux's /proc lists each open descriptor). */
	private static boolean isOpen(File file) throws IOException {
		// Compared as a canonical path because each link under /proc/self/fd points at the
		// resolved absolute path of the open file.
		String path = file.getCanonicalPath();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (path.equals(Files.readSymbolicLink(fd.toPath()).toString())) {
					return true;
				}
			} catch (IOException e) {
				// the descriptor closed while listing
			}
		}
		return false;
	}

	@Test
	public void reportsLeaveTheDeviceIdFileClosed() throws Exception {
		NorbetroKeyData.InitSDK(app, 77, "k", "ewan");
		awaitReport("/android/device");
		// the role report reads the device id that the first report stored
		NorbetroKeyData.setUserInfo(app, "u1", "r9", "Hero", 12, "s3", "Server3");
		awaitReport("/android/role");
		File idFile = new File(app.getFilesDir(), "norbetro_ua_uuid_ul");
		assertTrue(idFile.exists());
		// The id file must exist after both reports, and no descriptor of this process may still
		// point at it.
		assertFalse(isOpen(idFile));
	}

	@Test
	public void answerShorterThanItsNonceAndRandomPartIsNull() {
		// parsePayload returns null for this too-short input rather than throwing.
		assertNull(PayloadFormat.parsePayload("ab", 2, "abc"));
	}
}
