/*
 * Runs the game shell end to end under Robolectric. open() builds each launcher activity from the
 * intent the previous one started, and start() also waits for SuperPlatformInternal to finish
 * init. Each test then acts through SDKCenter or the channel's screens, which are built by hand
 * from intents the game activity started. Results come back through a Delegate that records
 * strings in told, and told(String) polls for them. Requests are checked through request and
 * handler, inherited from DemoAppTest.
 */
package com.mivevo.aft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.supersdk.channel.AliPayActivity;
import cn.mibetia.supersdk.channel.LoginActivity;
import cn.mibetia.supersdk.channel.SuperThirdSdk;
import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.game.sdk.R;
import com.example.supersdk200.sdk7723.DemoAppTest;
import com.lib.sdk.ewan.EwanAccount;
import com.lib.sdk.ewan.EwanAnalytics;
import com.lib.sdk.ewan.EwanPurchase;
import com.lib.sdk.key_data.KeyData;
import com.mivevo.aft.ewan.FirstActivity;
import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.GALoginType;
import com.pelvotia.lib.GAOtherInfo;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.PurchaseSDK;
import com.pelvotia.lib.PushSDK;
import com.pelvotia.lib.PushService;
import com.pelvotia.lib.SDKCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The game shell's jobs from the launcher or the framework member the game calls, through the
 * SuperSDK's simulated channel to the stand-in server. AppActivity is never destroyed: its
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends DemoAppTest {

	private SplashActivity splash;
	private ActivityController<AppActivity> gameController;
	private AppActivity game;
	private PushService push;
	/** What the game was told through its SDKCenter.Delegate. */
	private final List<String> told = new ArrayList<String>();

	@Before
	@Override
	public void setUp() throws Exception {
		// This method overrides the base setUp, so JUnit runs that one only through this call, and
		// it must come first.
		super.setUp();
		Application app = RuntimeEnvironment.getApplication();
		// The instance is kept so a test can run its heartbeat step directly. Its binder is what a
		// bindService for this component receives.
		push = Robolectric.buildService(PushService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				push.onBind(null));
		// Each callback becomes one string. For example, a finished login with a null error is
		// recorded as "login null", and a logout as "logout " plus its source.
		SDKCenter.setDelegate(new SDKCenter.Delegate() {
			public void didLoginFinished(AccountSDK sdk, String error) {
				told.add("login " + error);
			}

			public void didLoginCancel(AccountSDK sdk) {
				told.add("login cancel");
			}

			public void didLogoutFinished(AccountSDK sdk, int logoutFrom) {
				told.add("logout " + logoutFrom);
			}

			public void didPurchaseFinished(PurchaseSDK sdk, String error) {
				told.add("purchase " + error);
			}
		});
	}

	/**
	 * Waits until this exact string appears anywhere in told.
	 */
	private void told(final String what) throws Exception {
		waitFor("the game told " + what, new Condition() {
			public boolean holds() {
				return told.contains(what);
			}
		});
	}

	/** The launcher's chain, FirstActivity → SplashActivity → AppActivity, up to SDK init. */
	private void start() throws Exception {
		open();
		waitFor("SDK init", new Condition() {
			public boolean holds() {
				return SuperPlatformInternal.getInstance().isInitSuccess();
			}
		});
	}

	/** The launcher's chain, FirstActivity → SplashActivity → AppActivity, which starts SDK init. */
	private void open() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// FirstActivity only forwards: it finishes and starts the splash.
		assertTrue(first.isFinishing());
		splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		gameController = Robolectric.buildActivity(AppActivity.class, next).setup();
		game = gameController.get();
	}

	/** The simulated channel's screen that the SDK opened last. */
	private <T extends android.app.Activity> T channelScreen(final Class<T> cls) throws Exception {
		waitFor("channel screen " + cls.getSimpleName(), new Condition() {
			public boolean holds() {
				// Peeks rather than takes, so the intent stays queued until the line below
				// consumes it.
				Intent next = shadowOf(game).peekNextStartedActivity();
				return next != null && cls.getName().equals(next.getComponent().getClassName());
			}
		});
		return Robolectric.buildActivity(cls, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private void login() throws Exception {
		SDKCenter.account().login();
		// "login null" confirms that the game was told of a login with no error.
		channelScreen(LoginActivity.class).findViewById(SdkResources.IdRes.confirmButton).performClick();
		told("login null");
	}

	@Test
	public void startRegistersSdksAndInits() throws Exception {
		start();
		assertTrue(splash.isFinishing());
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		assertTrue(splash.m_list.contains(R.drawable.splash_1));
		assertTrue(SDKCenter.account() instanceof EwanAccount);
		assertTrue(SDKCenter.purchase() instanceof EwanPurchase);
		assertTrue(SDKCenter.hasThisSDK(EwanAnalytics.class.getName()));
		assertTrue(SDKCenter.hasThisSDK(KeyData.class.getName()));
		assertTrue(LibMain.getsGameActivity() == game);
		assertEquals("124398", request("120031").param("packetid"));
		waitFor("device report", new Condition() {
			public boolean holds() {
				return !server.received("report.analytics.example", "/android/device").isEmpty();
			}
		});
	}

	@Test
	public void loginHandsTheSessionToTheGame() throws Exception {
		start();
		login();
		AccountSDK account = SDKCenter.account();
		SuperLogin login = ConfigManager.getInstance().getLogin(game);
		assertNotNull(login.getToken());
		assertNotNull(login.getSign());
		// The channel's token, openid and sign must reach the account SDK as session id, account
		// id and sync param "sign".
		assertEquals(login.getToken(), account.getSessionId());
		assertEquals(login.getOpenid(), account.getAccountId());
		assertEquals(login.getSign(), account.getSyncParam("sign"));
	}

	@Test
	public void loginFailureAndCancelReachTheGame() throws Exception {
		start();
		SDKCenter.account().login();
		channelScreen(LoginActivity.class).findViewById(SdkResources.IdRes.failButton).performClick();
		// The delegate records the error text after "login ", so a failure shows up as that text
		// instead of null.
		told("login 登入失败");
		SDKCenter.account().login();
		channelScreen(LoginActivity.class).findViewById(SdkResources.IdRes.cancelButton).performClick();
		told("login cancel");
	}

	@Test
	public void loginAfterAFailedInitRunsInitAgain() throws Exception {
		// a new process's account SDK, not one an earlier test left initialised in SDKCenter
		Field sdks = SDKCenter.class.getDeclaredField("sAllSDK");
		sdks.setAccessible(true);
		((Map<?, ?>) sdks.get(null)).remove(EwanAccount.class.getName());
		// Makes the server fail init, so the following login cannot succeed.
		handler.initError = true;
		open();
		SDKCenter.account().login();
		waitFor("the game told the login failed", new Condition() {
			public boolean holds() {
				// Copies told before scanning it. Any login outcome other than success or cancel
				// ends the wait, whatever its message.
				for (String what : new ArrayList<String>(told)) {
					if (what.startsWith("login ") && !what.equals("login null") && !what.equals("login cancel")) {
						return true;
					}
				}
				return false;
			}
		});
		// With errors off, login() must succeed, which needs init to run again.
		handler.initError = false;
		login();
		assertTrue(SuperPlatformInternal.getInstance().isLoggedIn());
	}

	@Test
	public void switchAccountHandsTheNewSessionToTheGame() throws Exception {
		start();
		login();
		String before = SDKCenter.account().getAccountId();
		SuperPlatform.getInstance().switchAccount(game);
		LoginActivity page = channelScreen(LoginActivity.class);
		// the account chosen from the list
		((TextView) page.findViewById(SdkResources.IdRes.accountText)).setText("Ewan10001");
		page.findViewById(SdkResources.IdRes.confirmButton).performClick();
		waitFor("the new account's session", new Condition() {
			public boolean holds() {
				// The first and last index differ only once "login null" has been recorded at
				// least twice.
				return told.lastIndexOf("login null") != told.indexOf("login null");
			}
		});
		AccountSDK account = SDKCenter.account();
		SuperLogin login = ConfigManager.getInstance().getLogin(game);
		assertFalse(before.equals(login.getOpenid()));
		assertEquals(login.getOpenid(), account.getAccountId());
		assertEquals(login.getToken(), account.getSessionId());
		assertEquals(login.getSign(), account.getSyncParam("sign"));
	}

	@Test
	public void switchAccountFromTheSdkLogsOut() throws Exception {
		start();
		login();
		// Calls the listener as the channel SDK would. The game must then be told of an automatic
		// logout.
		SuperThirdSdk.getInstance().getLoginListener().onNoticeGameToSwitchAccount();
		told("logout " + AccountSDK.LogoutAuto);
		assertFalse(SuperPlatformInternal.getInstance().isLoggedIn());
	}

	@Test
	public void purchaseEndsInFailureAtTheChannelPage() throws Exception {
		start();
		login();
		SDKCenter.purchase().startPurchase("p1", "99钻石", 990, "r42", "s7");
		StubServer.Req order = request("120033");
		assertEquals("990", order.param("paybill"));
		// The expected custominfo joins role r42, server s7, a fixed segment, 19 characters of
		// digits and minus signs, the channel, four digits and product p1 with "--". The actual
		// value is the failure message.
		assertTrue(order.param("custominfo"),
				order.param("custominfo").matches("r42--s7--234_38_5_60--[-0-9]{19}--ewan--\\d{4}--p1"));
		AliPayActivity page = channelScreen(AliPayActivity.class);
		// Back on the pay page cancels the payment.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		told("purchase 取消支付");
	}

	@Test
	public void roleDataGoesToTheSdk() throws Exception {
		start();
		login();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(GAOtherInfo.LoginType, GALoginType.Register);
		SDKCenter.commitGameAnalysis("s7", "七区", "r42", "Hero", 3, info);
		StubServer.Req create = request("120034");
		// The Register type sends dataflag 1. After server.clear, request finds only the Login
		// call, which sends 2.
		assertEquals("1", create.param("dataflag"));
		assertEquals("Hero", create.param("rolename"));
		assertEquals("3", create.param("level"));
		assertEquals("s7", create.param("serverid"));
		server.clear();
		info.put(GAOtherInfo.LoginType, GALoginType.Login);
		SDKCenter.commitGameAnalysis("s7", "七区", "r42", "Hero", 4, info);
		assertEquals("2", request("120034").param("dataflag"));
	}

	@Test
	public void exitDialogCancelStaysSureExits() throws Exception {
		start();
		SDKCenter.account().defaultSDKExitWindow();
		// Idling runs any posted work, so the dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the dialog but keeps the game running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		SDKCenter.account().defaultSDKExitWindow();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button finishes the game and ends SDK init.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertFalse(SuperPlatformInternal.getInstance().isInitSuccess());
	}

	@Test
	public void backInFrontAfterRestartPostsNoPush() throws Exception {
		start();
		// Sends the game to the background and back to the front.
		gameController.pause().stop().restart().resume();
		SDKCenter.push().localPush("energy", "体力已满", "0", PushSDK.PushTypeTimer);
		// the service's heartbeat step, at once instead of in ten seconds
		Method heartbeat = PushService.class.getDeclaredMethod("checkPushItem");
		heartbeat.setAccessible(true);
		heartbeat.invoke(push);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the service's own foreground notification may exist, so the timer push posted
		// nothing while the game was in front.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertTrue((n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
		}
	}
}
