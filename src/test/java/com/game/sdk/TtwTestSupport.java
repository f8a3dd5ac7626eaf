package com.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.dialog.LoginDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.view.SlideView;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;
import stubserver.TtwHandler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the TTW SDK tests, and their base: each test starts on a fresh SDK and ends when
 * its background work has ended. Also the stand-in server, waiting, finding views.
 */
public abstract class TtwTestSupport {

	/** Login results as the listener got them. */
	public static class LoginResult implements OnLoginListener {
		/**
		 * Both stay null until the listener fires. A failure sets only error.
		 */
		public LogincallBack success;
		public LoginErrorMsg error;

		@Override
		public void loginSuccess(LogincallBack callback) {
			success = callback;
		}

		@Override
		public void loginError(LoginErrorMsg errorMsg) {
			error = errorMsg;
		}
	}

	public static TtwHandler server() {
		return (TtwHandler) StubServer.start().handler(TtwHandler.API_HOST);
	}

	/** The SDK's singletons and static state outlive a Robolectric test: start each test afresh. */
	@Before
	public void reset() throws Exception {
		// Pairs of class name and static field. Each is set to null, so nothing built in an
		// earlier test is reused.
		String[][] singletons = { { "com.game.sdk.TTWSDKManager", "instance" },
				{ "com.game.sdk.ui.dialog.LoginDialog", "instance" },
				{ "com.game.sdk.db.impl.UserLoginInfodao", "instance" },
				{ "com.game.sdk.util.GetDataImpl", "instance" },
				{ "com.game.sdk.floatwindow.FloatView", "instance" },
				{ "com.game.sdk.floatwindow.FloatLeftView", "instance" },
				{ "com.game.sdk.floatwindow.FloatRightView", "instance" },
				{ "com.game.sdk.util.DialogUtil", "dialog" } };
		for (String[] s : singletons) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			// An open database helper is closed before it is dropped, so its connection does not
			// outlive the test.
			if (f.get(null) instanceof android.database.sqlite.SQLiteOpenHelper) {
				((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		TTWAppService.isLogin = false;
		TTWAppService.userinfo = null;
		TTWAppService.channels = null;
		TTWAppService.ttb = 0;
		TTWAppService.ttbrate = 0;
		TTWAppService.service_qq = null;
		TTWAppService.service_tel = null;
		TTWSDKManager.hasMessage = false;
		com.game.sdk.floatwindow.FloatLeftView.isShowing = false;
		com.game.sdk.floatwindow.FloatRightView.isShowing = false;
		com.game.sdk.view.SlideView.currentFlag = 1;
		com.game.sdk.ui.dialog.ChargeActivity.isnowpay = "0";
		// The stub server goes back to its default answers.
		server().maintenance = null;
		server().updateVersion = 0;
		server().extraChannel = null;
		server().numberUid = false;
		// Clears the server's record, so received() and drain() see only this test's requests.
		StubServer.start().clear();
	}

	public static Activity newActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper (and its clock) until done is true, at most 600 rounds (30 s or more). */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Each round sleeps 50 ms of real time and advances the paused main looper by 50 ms. That
		// gives at least 30 s. The sleep lets the SDK's background threads run, and the looper
		// step runs what they post and any delayed messages.
		for (int i = 0; i < 600; i++) {
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Gives a last check after the final round and names what was awaited in the failure.
		assertTrue("timed out waiting for " + what, done.call());
	}

	/**
	 * Lets this test's background work (the SDK's AsyncTasks and requests) end and deliver, so that
	 * none of it reaches the main looper of the next test.
	 */
	@After
	public void drain() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Ends after 4 quiet rounds in a row, so at least 200 ms with no active or queued
		// AsyncTask and no new request. The loop stops after 200 rounds (10 s or more) in any
		// case. A single quiet round could fall between one task ending and the next request.
		for (int i = 0, quiet = 0; i < 200 && quiet < 4; i++) {
			// The request count is taken before the settle and compared after it.
			int requests = StubServer.start().received().size();
			settle(50);
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& StubServer.start().received().size() == requests;
			quiet = idle ? quiet + 1 : 0;
		}
	}

	/** Lets the main looper run for ms of real and looper time. */
	public static void settle(int ms) throws Exception {
		// Integer division: settle(120) runs 2 rounds, 100 ms, and anything under 50 runs none.
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The latest shown dialog of the given class. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T shown(Class<T> cls) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searching from the end gives the latest. The result is null when no dialog of that class
		// was shown.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (cls.isInstance(dialogs.get(i))) {
				return (T) dialogs.get(i);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Dialog dialog, String id) {
		return (T) dialog.findViewById(id(dialog.getContext(), id));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String id) {
		return (T) root.findViewById(id(root.getContext(), id));
	}

	public static int id(android.content.Context c, String name) {
		// getIdentifier returns 0 when the package has no id of that name.
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	/** Inits the SDK and opens the login dialog once its login types and account lookup are in. */
	public static LoginDialog showLogin(Activity activity, boolean quick, LoginResult result) throws Exception {
		TTWSDKManager.getInstance(activity).showLogin(activity, quick, result);
		final LoginDialog dialog = shown(LoginDialog.class);
		waitFor("login types", new Callable<Boolean>() {
			public Boolean call() {
				// Ready once the slide view holds the login types and DialogUtil's dialog is gone.
				return ((SlideView) view(dialog, "slide")).getSlideLayout().getChildCount() > 0
						&& !DialogUtil.isShowing();
			}
		});
		settle(300); // the saved account, if any, is filled in after the lookup
		return dialog;
	}

	/** Logs name in through the login dialog, as a player types and taps. */
	public static LoginResult login(Activity activity, String name, String password) throws Exception {
		final LoginResult result = new LoginResult();
		LoginDialog dialog = showLogin(activity, false, result);
		((EditText) view(dialog, "username_et")).setText(name);
		((EditText) view(dialog, "login_pwd_et")).setText(password);
		view(dialog, "dialog_btn_login").performClick();
		waitFor("login result", new Callable<Boolean>() {
			public Boolean call() {
				return result.success != null || result.error != null;
			}
		});
		return result;
	}

	/** Registers a new account on the stand-in through the SDK's own calls; returns its name. */
	public static String newAccount(Activity activity, String password) throws Exception {
		return newAccount(activity, password, "");
	}

	/** The same, from the device with this id. */
	public static String newAccount(Activity activity, String password, String device) throws Exception {
		GetDataImpl data = GetDataImpl.getInstance(activity);
		// One request object grows through three calls: first the proposed name, then the permit,
		// then registerSDK with the permit's authkey. Only code 1 from registerSDK counts as
		// registered.
		JSONObject req = new JSONObject().put("b", password).put("c", device);
		String name = new JSONObject(data.getPermitUserName(req.toString()).data).getString("username");
		req.put("a", name).put("l", "1");
		ResultCode reg = data.permitRegister(req.toString());
		JSONObject d = new JSONObject(reg.data);
		req.put("n", d.getString("authkey"));
		assertTrue(data.registerSDK(req.toString()).code == 1);
		return name;
	}
}
