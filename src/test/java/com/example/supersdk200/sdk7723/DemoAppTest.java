package com.example.supersdk200.sdk7723;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.floatwindow.FloatViewManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;
import stubserver.SuperSdkHandler;

/** What the tests of the apps on the SuperSDK share: the stand-in server, a fresh platform core and waits for its answers. */
public abstract class DemoAppTest {

	protected StubServer server;
	protected SuperSdkHandler handler;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		handler = SuperSdkHandler.get();
		handler.reset();
		server.clear();
		// a fresh platform core for each test (it is a process-wide singleton)
		Constructor<SuperPlatformInternal> c = SuperPlatformInternal.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = SuperPlatformInternal.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		f.set(null, c.newInstance());
		// and no float icon left from an earlier test
		for (String name : new String[] {"instance", "mContext"}) {
			Field field = FloatViewManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Robolectric's WebView, keeping the body of the last postUrl (a test's @Config shadows it). */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Static, so it keeps the last posted body in this process until the next postUrl
		 * overwrites it.
		 */
		public static String body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			body = new String(postData, StandardCharsets.UTF_8);
		}
	}

	@After
	public void tearDown() {
		handler.reset();
	}

	protected interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected void waitFor(String what, Condition condition) throws Exception {
		// 400 rounds with a 25 ms sleep is about 10 seconds before the wait fails.
		for (int i = 0; i < 400; i++) {
			// Runs the tasks queued on the main looper, so callbacks posted there from request
			// threads get to execute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Runs the action with System.exit blocked (a SecurityManager, allowed up to JDK 17); what it
	 * tried to exit with, as "exit 0", or null when it did not exit.
	 */
	protected static String exitOf(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
			return null;
		} catch (RuntimeException e) {
			// The SecurityException may arrive wrapped in other exceptions, so the whole cause
			// chain is searched.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					return t.getMessage();
				}
			}
			throw e;
		} finally {
			// The previous manager is put back even when the action throws.
			System.setSecurityManager(old);
		}
	}

	protected StubServer.Req request(final String protocol) throws Exception {
		waitFor("protocol " + protocol, new Condition() {
			public boolean holds() {
				return find(protocol) != null;
			}
		});
		return find(protocol);
	}

	protected StubServer.Req find(String protocol) {
		List<StubServer.Req> got = server.received();
		for (int i = got.size() - 1; i >= 0; i--) {
			if (protocol.equals(got.get(i).param("protocol"))) {
				return got.get(i);
			}
		}
		return null;
	}

	protected void toast(final String text) throws Exception {
		waitFor("toast " + text, new Condition() {
			public boolean holds() {
				// Only the latest toast is compared, so a matching toast followed by another one
				// is not seen.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
