/*
 * Exercises LogoutDialog as opened by TTWSDKManagerExit or by the back key. Continue dismisses it
 * without telling the game. After a login, exit logs out on the server and then calls the listener
 * once; with nobody logged in, the listener is called during the click itself. Calls are counted
 * in a one-element array so the anonymous listener can increment it.
 */
package com.game.sdk;

import android.app.Activity;
import android.view.KeyEvent;

import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.ui.dialog.LogoutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TtwHandler;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;

/** Logout and exit through LogoutDialog. */
@RunWith(RobolectricTestRunner.class)
public class TtwLogoutTest extends TtwTestSupport {

	private Activity activity;
	private final int[] logouts = new int[1];
	private final OnLogoutListener listener = new OnLogoutListener() {
		@Override
		public void logoutEvent() {
			logouts[0]++;
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = newActivity();
	}

	@Test
	public void exitLogsOutOnTheServerAndContinueDismisses() throws Exception {
		String name = newAccount(activity, "secret12");
		assertNotNull(login(activity, name, "secret12").success);
		TTWSDKManager manager = TTWSDKManager.getInstance(activity);

		manager.TTWSDKManagerExit(listener);
		LogoutDialog dialog = shown(LogoutDialog.class);
		view(dialog, "continueBtn").performClick();
		assertFalse(dialog.isShowing());
		// Continue must not reach the listener.
		assertEquals(0, logouts[0]);

		manager.TTWSDKManagerExit(listener);
		view(dialog, "exitBtn").performClick();
		// The server logout finishes on another thread, so the test waits for the count to reach 1
		// before checking the login flag and the single /sdk/logout request.
		waitFor("logout", new Callable<Boolean>() {
			public Boolean call() {
				return logouts[0] == 1;
			}
		});
		assertFalse(TTWAppService.isLogin);
		assertEquals(1, StubServer.start().received(TtwHandler.API_HOST, "/sdk/logout").size());
	}

	@Test
	public void backKeyOpensTheLogoutDialog() throws Exception {
		TTWSDKManager manager = TTWSDKManager.getInstance(activity);
		// Only the back key opens the dialog; volume up does nothing, and the event argument may
		// be null.
		manager.onKeyDownEvent(KeyEvent.KEYCODE_VOLUME_UP, null, listener);
		assertNull(shown(LogoutDialog.class));
		manager.onKeyDownEvent(KeyEvent.KEYCODE_BACK, null, listener);
		LogoutDialog dialog = shown(LogoutDialog.class);
		assertTrue(dialog.isShowing());
		view(dialog, "exitBtn").performClick();
		// Checked right after the click with no wait, because without a login the listener is
		// called synchronously.
		assertEquals("nobody logged in: the game is told at once", 1, logouts[0]);
	}
}
