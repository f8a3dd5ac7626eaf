/*
 * Drives the demo MainActivity under Robolectric through init, login, account switch, pay,
 * role-data collection, share, exit and lifecycle, and checks each step both on screen and in the
 * requests the stub server received, matched by their "protocol" parameter. Most tests call
 * start(), which builds the activity and waits for the init request 120031 and its toast, then
 * login(), which clicks the login button, confirms on the simulated channel's LoginActivity and
 * waits for the login request 120032. Handler flags set before start() shape the server's answers.
 * Tests call server.clear() before waiting on a protocol a second time.
 */
package com.example.supersdk200.sdk7723;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mibetia.supersdk.channel.AliPayActivity;
import cn.mibetia.supersdk.channel.LoginActivity;
import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.download.SuperPlatformInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The demo app's jobs, from its buttons through the platform and the simulated channel to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends DemoAppTest {

	private View view(int id) {
		return main.findViewById(id);
	}

	/**
	 * setup() runs create, start and resume. The test then waits for the init request and its
	 * success toast, so the buttons exist and platform init has finished before anything is
	 * clicked.
	 */
	private void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		request("120031");
		toast("初始化成功！");
	}

	/** Opens the simulated channel screen that the last click started. */
	private LoginActivity channelScreen(int type) {
		// getNextStartedActivity pops the queue, so each call takes the activity that the latest
		// click started. The class and the LOGIN_TYPE_TAG extra are checked before the channel
		// screen is built from that same intent; these tests use 0 for login and 1 for switching
		// accounts.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra(LoginActivity.LOGIN_TYPE_TAG, -1));
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void login() throws Exception {
		view(R.id.loginButton).performClick();
		LoginActivity screen = channelScreen(0);
		screen.findViewById(SdkResources.IdRes.confirmButton).performClick();
		request("120032");
		toast("登入成功\n加载数据角色！");
		// Advances the main looper's clock by six seconds, so anything the app posted with a delay
		// after login has run before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void startAndInitShowOnlyLogin() throws Exception {
		start();
		assertEquals("10000", find("120031").param("packetid"));
		assertEquals(View.VISIBLE, view(R.id.loginButton).getVisibility());
		assertEquals(View.GONE, view(R.id.mainContentLayout).getVisibility());
		assertTrue(SuperPlatformInternal.getInstance().isInitSuccess());
	}

	@Test
	public void initFailureHidesViews() throws Exception {
		// Set before the activity is built so the first init answer is an error. There is no
		// request("120031") wait here, only the failure toast, and both the login button and the
		// content stay hidden.
		handler.initError = true;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		toast("初始化失败！");
		assertEquals(View.GONE, view(R.id.loginButton).getVisibility());
		assertEquals(View.GONE, view(R.id.mainContentLayout).getVisibility());
		assertFalse(SuperPlatformInternal.getInstance().isInitSuccess());
	}

	@Test
	public void loginThroughChannelShowsContent() throws Exception {
		start();
		login();
		// The username must match exactly, while the openid is checked only by its prefix.
		StubServer.Req up = find("120032");
		assertEquals("Ewan10000", up.param("username"));
		assertTrue(up.param("openid").startsWith("1YOUR_APP_IDEwan10000"));
		assertEquals(View.VISIBLE, view(R.id.mainContentLayout).getVisibility());
		assertEquals(View.GONE, view(R.id.loginButton).getVisibility());
		assertTrue(SuperPlatformInternal.getInstance().isLoggedIn());
	}

	@Test
	public void loginFailAndCancel() throws Exception {
		start();
		view(R.id.loginButton).performClick();
		channelScreen(0).findViewById(SdkResources.IdRes.failButton).performClick();
		toast("登入失败\n\nmsg = 登入失败");

		view(R.id.loginButton).performClick();
		channelScreen(0).findViewById(SdkResources.IdRes.cancelButton).performClick();
		toast("取消登入");

		// The cancel toast has the same text as the previous one, so the history is cleared;
		// otherwise toast() would match the old toast at once.
		ShadowToast.reset();
		view(R.id.loginButton).performClick();
		LoginActivity screen = channelScreen(0);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		toast("取消登入");
		assertTrue(screen.isFinishing());
		assertTrue(find("120032") == null);
	}

	@Test
	public void switchAccount() throws Exception {
		start();
		login();
		// Cleared so that request("120032") waits for the login that the switch sends, not the one
		// left from login(); find() returns the newest match.
		server.clear();
		view(R.id.switchaccountBtn).performClick();
		// Type 1 marks a switch, and the channel screen labels its confirm button for switching.
		LoginActivity screen = channelScreen(1);
		Button confirm = (Button) screen.findViewById(SdkResources.IdRes.confirmButton);
		assertEquals("切换成功", confirm.getText().toString());
		confirm.performClick();
		request("120032");
		toast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
	}

	@Test
	@Config(shadows = DemoAppTest.PostedWebView.class)
	public void payOpensOrderPageAndLeavingFails() throws Exception {
		start();
		login();
		((EditText) view(R.id.priceEt)).setText("6");
		view(R.id.payBtn).performClick();
		StubServer.Req order = request("120033");
		// The price field's "6" arrives as paybill "600", a factor of 100. custominfo is the
		// demo's fixed order tag.
		assertEquals("600", order.param("paybill"));
		assertEquals("20130412191122-002-002", order.param("custominfo"));
		waitFor("channel pay page", new Condition() {
			public boolean holds() {
				Intent next = shadowOf(main).peekNextStartedActivity();
				return next != null && AliPayActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("http://interface.platform.example/pay/order", intent.getStringExtra(AliPayActivity.url_key));
		assertTrue(intent.getStringExtra(AliPayActivity.orderno_key).startsWith("SO"));
		AliPayActivity page = Robolectric.buildActivity(AliPayActivity.class, intent).setup().get();
		// The page must post exactly the order number from the intent and the same paybill, in
		// this form.
		assertEquals("ordernum=" + intent.getStringExtra(AliPayActivity.orderno_key) + "&paybill=600", PostedWebView.body);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		toast("支付失败！");
	}

	@Test
	public void badPriceSendsNothing() throws Exception {
		start();
		login();
		// An empty price is refused during the click itself, so the latest toast is read at once
		// without waiting. The reset lets the next identical toast be seen as new.
		server.clear();
		((EditText) view(R.id.priceEt)).setText("");
		view(R.id.payBtn).performClick();
		assertEquals("支付金额有误！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) view(R.id.priceEt)).setText("-5");
		view(R.id.payBtn).performClick();
		toast("支付金额有误！");
		// A decimal and an overlong number are refused like a negative one. The reset before each
		// one is needed because every refusal shows the same text.
		for (String price : new String[] {"6.5", "99999999999"}) {
			ShadowToast.reset();
			((EditText) view(R.id.priceEt)).setText(price);
			view(R.id.payBtn).performClick();
			toast("支付金额有误！");
		}
		// Gives any stray order request 300 ms to reach the server before asserting that no 120033
		// was received.
		Thread.sleep(300);
		assertTrue(find("120033") == null);
	}

	@Test
	public void collectButtonsSendRoleData() throws Exception {
		start();
		login();
		view(R.id.collectGameCreateRoleDataBtn).performClick();
		StubServer.Req create = request("120034");
		// Create-role data goes out as dataflag 1 at level 0, and entering a role as dataflag 2 at
		// level 119 on server 1.
		assertEquals("1", create.param("dataflag"));
		assertEquals("0", create.param("level"));
		assertEquals("superSdkDemo测试", create.param("rolename"));
		assertEquals(find("120032") != null, true);
		// Cleared so the second request("120034") matches the entry request rather than the create
		// request.
		server.clear();
		view(R.id.collectGameRoleEntryDataBtn).performClick();
		StubServer.Req entry = request("120034");
		assertEquals("2", entry.param("dataflag"));
		assertEquals("119", entry.param("level"));
		assertEquals("1", entry.param("serverid"));
	}

	@Test
	public void channelFeaturesAndExitDialog() throws Exception {
		start();
		// The demo appends this suffix to the labels of channel features that are not available;
		// switching accounts is available.
		assertTrue(((Button) view(R.id.entryplatformBtn)).getText().toString().endsWith("(不可用状态)"));
		assertTrue(((Button) view(R.id.nearbyUserBtn)).getText().toString().endsWith("(不可用状态)"));
		assertFalse(((Button) view(R.id.switchaccountBtn)).getText().toString().endsWith("(不可用状态)"));
		view(R.id.shareBtn).performClick();
		toast("分享失败!");
		ShadowToast.reset();
		view(R.id.registerYaoUserBtn).performClick();
		toast("分享失败!");

		// Back on the main screen opens the exit dialog, and idling the looper lets it show.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// exitOf blocks System.exit and returns "exit 0" when the positive button's click path
		// reaches System.exit(0). Afterwards the activity is finishing and the platform no longer
		// reports init success.
		assertEquals("确定 exits", "exit 0", exitOf(new Runnable() {
			public void run() {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}));
		assertTrue(main.isFinishing());
		assertFalse(SuperPlatformInternal.getInstance().isInitSuccess());
	}

	@Test
	public void lifecycleReachesPlatform() throws Exception {
		// Set before start() so the init answer carries "ot"=1. In this test the platform then
		// sends 120035 after login and 120036 when the activity stops, both with the same openid.
		handler.initFlags.put("ot", 1);
		start();
		login();
		request("120035");
		controller.pause().stop();
		StubServer.Req log = request("120036");
		assertEquals(find("120035").param("openid"), log.param("openid"));
		// The remaining lifecycle calls, through destroy, must pass without an exception.
		controller.restart().resume();
		controller.newIntent(new Intent());
		controller.pause().stop().destroy();
		assertTrue(main.isDestroyed());
	}
}
