/*
 * Robolectric tests that drive the demo app into each SDK screen and check every step against the
 * requests the stub server recorded, the toasts shown and the screens' finishing state. A test
 * first sets fields on the server's handler (initFlags, nextReply, ignoreRange, extraBytes), then
 * chains helpers: startApp for init, login or loggedIn for the channel login, payCentre and
 * payWith for payment, and opened to catch and create the next activity. Views are found by their
 * visible text or resource entry name, and each click idles the main looper, so posted work runs
 * before the test asserts.
 */
package cn.mibetia.supersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.supersdk.channel.LoginActivity;
import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.dialog.ConfirmDialog;
import cn.mibetia.supersdk.dialog.MessageDialog;
import cn.mibetia.supersdk.download.ConfigManager;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.download.UpdateLauncher;
import cn.mibetia.supersdk.floatwindow.FloatViewManager;
import cn.mibetia.supersdk.open.SuperCheckBindValidListener;
import cn.mibetia.supersdk.open.SuperRoleBindInfo;
import cn.mibetia.supersdk.open.SuperRoleBindListener;
import cn.mibetia.supersdk.res.DateUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.ui.ImageTitleBarView;

import com.example.supersdk200.sdk7723.DemoAppTest;
import com.example.supersdk200.sdk7723.MainActivity;
import com.example.supersdk200.sdk7723.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import stubserver.SuperSdkHandler;

/** The SuperSDK's own screens, each started the way the platform starts it, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends DemoAppTest {

	/** Starts the demo app; init goes as far as the server reply. */
	private void startApp() throws Exception {
		// setup() drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Returns once the request with this code has reached the server.
		request("120031");
	}

	/** Waits until `from` starts an activity of the class, and creates it. */
	private <T extends Activity> T opened(final Activity from, final Class<T> cls) throws Exception {
		// peek leaves the intent queued, so the condition can be polled repeatedly and the
		// consuming call below still finds it.
		waitFor(cls.getSimpleName(), new Condition() {
			public boolean holds() {
				Intent next = shadowOf(from).peekNextStartedActivity();
				return next != null && next.getComponent() != null
						&& cls.getName().equals(next.getComponent().getClassName());
			}
		});
		// Consuming the intent keeps a later opened() from matching the same start again; the
		// activity is built from the real intent, so it sees its extras.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The first shown view with this text. */
	private static View text(View root, String text) {
		// A hidden view and its whole subtree are skipped, so a label that exists but is GONE
		// counts as absent; the tests rely on this when they assert that a button such as close or
		// skip is not offered.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Compares the whole text exactly and returns the first match in depth-first child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = text(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Activity act, String label) {
		View v = text(act.getWindow().getDecorView(), label);
		// Fails with the label and the screen's name when no visible view carries that text.
		assertNotNull(label + " on " + act.getClass().getSimpleName(), v);
		v.performClick();
		// Runs what the click posted, so the caller's assertions see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Init, then login through the simulated channel (up to the server's answer). */
	private void login() throws Exception {
		startApp();
		// The init toast must appear before the login button is pressed.
		toast("初始化成功！");
		main.findViewById(R.id.loginButton).performClick();
		LoginActivity login = opened(main, LoginActivity.class);
		// Confirming on the channel's login screen sends the login request, and the next line
		// waits for the server to have it.
		login.findViewById(SdkResources.IdRes.confirmButton).performClick();
		request("120032");
	}

	/**
	 * Unlike login(), returns only after the login toast; tests that need to see what comes right
	 * after the login reply (a dialog, a notice) call login() instead.
	 */
	private void loggedIn() throws Exception {
		login();
		toast("登入成功\n加载数据角色！");
	}

	/**
	 * Reads a private field declared on the object's exact class; a field inherited from a
	 * superclass is not found and throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens the pay centre for 6 yuan from the demo app's pay button. */
	private PayCenterActivity payCentre() throws Exception {
		((EditText) main.findViewById(R.id.priceEt)).setText("6");
		// The 6 typed here comes back as paybill "600" in the order request, as the first pay test
		// checks.
		main.findViewById(R.id.payBtn).performClick();
		return opened(main, PayCenterActivity.class);
	}

	/** Chooses a pay type and taps 去支付 (taps closer than 0.8 s apart are ignored). */
	private StubServer.Req payWith(PayCenterActivity centre, int position) throws Exception {
		ListView list = (ListView) centre.findViewById(ResourceLoader.ViewIds.paySelectTypeLv);
		// performItemClick needs a row view, so the adapter builds one; the position also serves
		// as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Clearing the recorded requests makes the order request below the one from this tap, not
		// one from an earlier payWith in the same test.
		server.clear();
		// 900 ms is longer than the 0.8 s during which repeat taps are ignored, so two payWith
		// calls in a row on one centre both go through.
		Thread.sleep(900);
		click(centre, "去支付");
		return request("120033");
	}

	private static void clickInDialog(String label) {
		// Searches only the dialog shown most recently; an older dialog still open is not looked
		// at.
		View v = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(shadows = DemoAppTest.PostedWebView.class)
	public void payCentreAlipayUnionPayWeChatAndBack() throws Exception {
		handler.initFlags.put("pf", 1);
		loggedIn();
		// This request, sent during login, is the one that fills the pay list (see the empty-list
		// test); the centre's rows come from its reply.
		assertNotNull(find("230001"));
		PayCenterActivity centre = payCentre();
		ListView list = (ListView) centre.findViewById(ResourceLoader.ViewIds.paySelectTypeLv);
		// Four types; positions 0, 1 and 3 are used below and give paytype 1, 8 and 32.
		assertEquals(4, list.getAdapter().getCount());

		StubServer.Req order = payWith(centre, 0);
		assertEquals("1", order.param("paytype"));
		assertEquals("600", order.param("paybill"));
		AliPayActivity page = opened(centre, AliPayActivity.class);
		assertEquals("http://interface.platform.example/pay/order", page.getIntent().getStringExtra("url"));
		// PostedWebView keeps the body the pay page posted: the order number from the intent and
		// the price in paybill.
		assertEquals("ordernum=" + page.getIntent().getStringExtra("orderno") + "&paybill=600", PostedWebView.body);
		// Back on the pay page first asks for confirmation; confirming cancels the payment, as the
		// toast shows.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInDialog("确认退出");
		toast("支付取消！");

		centre = payCentre();
		assertEquals("8", payWith(centre, 1).param("paytype"));
		// The UnionPay plugin is started for a result, so its intent comes from the for-result
		// queue, and its result is handed back by hand below.
		Intent plugin = shadowOf(centre).getNextStartedActivityForResult().intent;
		com.unionpay.uppay.PayActivity union = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin)
				.setup().get();
		union.onBackPressed();
		// Cleared so the cancel toast checked next must come from this result, not from the Alipay
		// step, which showed the same text.
		ShadowToast.reset();
		// onBackPressed left a result code and intent on the plugin's shadow; passing them to the
		// centre plays the plugin's answer.
		shadowOf(centre).receiveResult(plugin, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		toast("支付取消！");

		centre = payCentre();
		assertEquals("32", payWith(centre, 3).param("paytype"));
		opened(centre, WxHubActivity.class);
		// The failure toast comes only after main-looper time moves on; 3 s is advanced here with
		// no answer from the WeChat screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		toast("支付失败！");

		// Cleared so the last cancel toast can't be matched by the cancel toasts before it.
		ShadowToast.reset();
		centre = payCentre();
		// Backing out of the centre itself also goes through the confirm dialog and finishes the
		// centre.
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInDialog("确认退出");
		assertTrue(centre.isFinishing());
		toast("支付取消！");
	}

	@Test
	public void payCentreUnionPaySuccessWaitsForTheDialog() throws Exception {
		handler.initFlags.put("pf", 1);
		loggedIn();
		final PayCenterActivity centre = payCentre();
		assertEquals("8", payWith(centre, 1).param("paytype"));
		// The plugin starts only once the order reply is handled, which can be after payWith
		// returns, so this polls.
		waitFor("UnionPay plugin", new Condition() {
			public boolean holds() {
				return shadowOf(centre).peekNextStartedActivityForResult() != null;
			}
		});
		Intent plugin = shadowOf(centre).getNextStartedActivityForResult().intent;
		// RESULT_OK with pay_result "success" is the plugin's success answer.
		shadowOf(centre).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		shadowOf(Looper.getMainLooper()).idle();
		// On success the centre stays open until its dialog is confirmed; only then do the toast
		// and finish follow.
		assertFalse(centre.isFinishing());
		clickInDialog("确定");
		toast("支付成功！");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void payCentreSubmitsTheQuickPayTypeTapped() throws Exception {
		handler.initFlags.put("pf", 1);
		loggedIn();
		// Replaces the stored pay list with three records separated by "|", each a list of
		// key,value pairs separated by ";"; rows 1 and 2 then carry type ids 30 and 31.
		ConfigManager.getInstance().getInit(main).setContent("iTypeID,1;strTypeName,支付宝;fRate,1.0"
				+ "|iTypeID,30;strTypeName,银行卡快捷;fRate,1.0|iTypeID,31;strTypeName,信用卡快捷;fRate,1.0");
		PayCenterActivity centre = payCentre();
		assertEquals("30", payWith(centre, 1).param("paytype"));
		// A second payWith on the same centre works thanks to payWith's 900 ms wait.
		assertEquals("31", payWith(centre, 2).param("paytype"));
	}

	@Test
	public void payCentreFetchesAnEmptyPayListAgain() throws Exception {
		handler.initFlags.put("pf", 1);
		loggedIn();
		// With the stored list empty, opening the centre asks the server again; the server is
		// cleared first, so the request found below is this new one.
		ConfigManager.getInstance().getInit(main).setContent("");
		server.clear();
		payCentre();
		request("230001");
		// The reply refills the stored list; 4 is the count the server's list gives in the first
		// pay test.
		waitFor("pay list", new Condition() {
			public boolean holds() {
				return ConfigManager.getInstance().getInit(main).getPayTypeRecords().size() == 4;
			}
		});
	}

	private static void type(Activity act, String idName, String text) {
		((EditText) act.findViewById(ResourceLoader.getResourceId(act, idName, "id"))).setText(text);
	}

	/**
	 * The id is resolved from its entry name at run time, and the looper is idled so the click's
	 * posted work runs.
	 */
	private static void tap(Activity act, String idName) {
		act.findViewById(ResourceLoader.getResourceId(act, idName, "id")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindRoleWithCodeWrongCodeAndClose() throws Exception {
		loggedIn();
		final StringBuilder got = new StringBuilder();
		SuperRoleBindListener listener = new SuperRoleBindListener() {
			public void bindSuccess() {
				got.append("success;");
			}

			public void bindCancel() {
				got.append("cancel;");
			}
		};
		SuperRoleBindInfo role = new SuperRoleBindInfo("1", "勇者", "10", "ci");
		SuperPlatformInternal.getInstance().bindRole(main, role, listener);
		// bindRole first sends a request that carries the role name, and the screen opens after
		// it.
		assertEquals("勇者", request("120039").param("rolename"));
		BindRoleActivity bind = opened(main, BindRoleActivity.class);
		// The default true makes the assertion fail if the extra is missing, not just if it is
		// true.
		assertFalse(bind.getIntent().getBooleanExtra(BindRoleActivity.IS_ROLE_BOUND, true));
		type(bind, "ewan_supersdk_bindrole_et_phone", "13800000000");
		tap(bind, "ewan_supersdk_bindrole_btn_get_verification_code");
		// Getting a code on the bind screen sends type "6"; the check-bind screen sends "7" for
		// the same request.
		assertEquals("6", request("120037").param("type"));
		toast("验证码已发送至手机13800000000,请注意查收");

		type(bind, "ewan_supersdk_bindrole_et_code", "000000");
		tap(bind, "ewan_supersdk_bindrole_btn_bind");
		toast("验证码错误");
		// A wrong code leaves the screen open for another try.
		assertFalse(bind.isFinishing());
		// codeFor returns the code the server issued for this phone, so this bind succeeds.
		type(bind, "ewan_supersdk_bindrole_et_code", handler.codeFor("13800000000"));
		server.clear();
		tap(bind, "ewan_supersdk_bindrole_btn_bind");
		// The bind request goes out with type "1"; success toasts, finishes the screen and calls
		// bindSuccess once.
		assertEquals("1", request("120038").param("type"));
		toast("绑定成功");
		assertTrue(bind.isFinishing());
		assertEquals("success;", got.toString());

		// bound now: the screen changes the phone; closing it cancels
		server.clear();
		SuperPlatformInternal.getInstance().bindRole(main, role, listener);
		request("120039");
		bind = opened(main, BindRoleActivity.class);
		// Default false, so a missing extra fails too; closing this bound-role screen calls
		// bindCancel, which makes the log "success;cancel;".
		assertTrue(bind.getIntent().getBooleanExtra(BindRoleActivity.IS_ROLE_BOUND, false));
		tap(bind, "ewan_supersdk_bindrole_btn_close");
		assertEquals("success;cancel;", got.toString());
	}

	@Test
	public void checkBindValidServerChecksTheCodeFailedRequestCloseAndBack() throws Exception {
		loggedIn();
		final StringBuilder got = new StringBuilder();
		SuperCheckBindValidListener listener = new SuperCheckBindValidListener() {
			public void valid() {
				got.append("valid;");
			}

			public void invalid() {
				got.append("invalid;");
			}

			public void cancle() {
				got.append("cancel;");
			}
		};
		// not the role of the bind test: a code the server accepts binds the role there
		SuperRoleBindInfo role = new SuperRoleBindInfo("2", "勇者", "10", "ci");
		SuperPlatformInternal.getInstance().checkBindValid(main, role, listener);
		CheckRoleBindActivity check = opened(main, CheckRoleBindActivity.class);
		type(check, "ewan_supersdk_checkbindrole_et_phone", "13800000000");
		tap(check, "ewan_supersdk_checkbindrole_btn_get_verification_code");
		assertEquals("7", request("120037").param("type"));
		toast("验证码已发送至手机13800000000,请注意查收 ");
		// the server checks the code: a wrong one is refused there and the screen stays
		type(check, "ewan_supersdk_checkbindrole_et_code", "000000");
		tap(check, "ewan_supersdk_checkbindrole_btn_check");
		// The wrong code reaches the server as validatecode, and the server's refusal keeps the
		// screen open.
		assertEquals("000000", request("120038").param("validatecode"));
		toast("验证码错误");
		assertFalse(check.isFinishing());
		server.clear();
		type(check, "ewan_supersdk_checkbindrole_et_code", handler.codeFor("13800000000"));
		tap(check, "ewan_supersdk_checkbindrole_btn_check");
		assertEquals("13800000000", request("120038").param("phone"));
		final CheckRoleBindActivity checked = check;
		// The screen finishes only after the server's reply is handled, which can come after the
		// tap returns.
		waitFor("check done", new Condition() {
			public boolean holds() {
				return checked.isFinishing();
			}
		});
		assertEquals("valid;", got.toString());

		SuperPlatformInternal.getInstance().checkBindValid(main, role, listener);
		check = opened(main, CheckRoleBindActivity.class);
		// Replaces the server's next answer with an error; the code request receives it, its
		// message is toasted, and the screen closes, reporting invalid.
		handler.nextReply = "{\"status\":400,\"error\":1011,\"errorMsg\":\"手机号码有误\"}";
		type(check, "ewan_supersdk_checkbindrole_et_phone", "13800000001");
		tap(check, "ewan_supersdk_checkbindrole_btn_get_verification_code");
		toast("手机号码有误");
		assertTrue(check.isFinishing());

		SuperPlatformInternal.getInstance().checkBindValid(main, role, listener);
		check = opened(main, CheckRoleBindActivity.class);
		tap(check, "ewan_supersdk_checkbindrole_btn_close");
		assertTrue(check.isFinishing());
		// The three outcomes in order: the accepted code, the error reply and the close button.
		assertEquals("valid;invalid;cancel;", got.toString());

		// the back key cancels like the close button, so a later check opens again
		SuperPlatformInternal.getInstance().checkBindValid(main, role, listener);
		check = opened(main, CheckRoleBindActivity.class);
		check.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.isFinishing());
		assertEquals("valid;invalid;cancel;cancel;", got.toString());
		SuperPlatformInternal.getInstance().checkBindValid(main, role, listener);
		opened(main, CheckRoleBindActivity.class);
	}

	@Test
	public void switchAccountFlagRegistersTheAccountThenForcesUpdate() throws Exception {
		// Set before login; with updateflag 2 the update screen at the end offers no skip.
		handler.initFlags.put("tu", 1);
		handler.initFlags.put("updateflag", 2);
		login();
		// the dialog comes once the login reply is handled, after the server got the request
		// (until then the latest dialog is the loading one)
		waitFor("account dialog", new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null
						&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null;
			}
		});
		clickInDialog("确定");
		RegisterActivity register = opened(main, RegisterActivity.class);
		// The openid that came with the register screen must come back in the register request.
		String openid = register.getIntent().getStringExtra(RegisterActivity.OPENID_TAG);
		assertNotNull(openid);
		// Cleared so the later check that no register request was sent looks only at requests from
		// here on.
		server.clear();
		click(register, "转   换");
		// With an empty name, the button shows an error on the screen and sends nothing.
		assertNotNull(text(register.getWindow().getDecorView(), "用户名为空"));
		((EditText) findClass(register.getWindow().getDecorView(), EditText.class, 0)).setText("player01");
		// a password of up to 20 characters, shown masked
		EditText password = (EditText) findClass(register.getWindow().getDecorView(), EditText.class, 1);
		// 19 characters, under the limit, so the server gets them unchanged.
		password.setText("secret1secret1secre");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// 300 ms lets any stray request arrive before the test checks that none did.
		Thread.sleep(300);
		assertNull(find("200001"));
		click(register, "转   换");
		StubServer.Req reg = request("200001");
		assertEquals("player01", reg.param("username"));
		assertEquals("secret1secret1secre", reg.param("password"));
		assertEquals(openid, reg.param("openid"));
		// register is effectively final, so the anonymous condition can capture it.
		waitFor("register done", new Condition() {
			public boolean holds() {
				return register.isFinishing();
			}
		});
		NewUpdateActivity update = opened(main, NewUpdateActivity.class);
		assertNull("forced update has no skip", text(update.getWindow().getDecorView(), "以后再说"));
	}

	/**
	 * Depth-first pre-order, so index 0 is the first match in layout order; an index past the
	 * count throws IndexOutOfBoundsException.
	 */
	private static View findClass(View root, Class<?> cls, int index) {
		List<View> found = new java.util.ArrayList<View>();
		collect(root, cls, found);
		return found.get(index);
	}

	/**
	 * Unlike text(), this also descends into hidden views.
	 */
	private static void collect(View v, Class<?> cls, List<View> found) {
		if (cls.isInstance(v)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cls, found);
			}
		}
	}

	@Test
	public void dialogsShowACustomViewAndTheTitleBarBuildsFromALayout() throws Exception {
		startApp();
		TextView confirmView = new TextView(main);
		confirmView.setText("自定义确认");
		ConfirmDialog confirm = new ConfirmDialog.ConfirmDialogBuilder(main).setTitle("提示")
				.setCustomView(confirmView).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		confirm.show();
		assertNotNull(text(confirm.getWindow().getDecorView(), "自定义确认"));
		TextView messageView = new TextView(main);
		messageView.setText("自定义消息");
		MessageDialog message = new MessageDialog.MessageDialogBuilder(main).setCustomView(messageView)
				.setPositiveButton("确定", null).create();
		message.show();
		assertNotNull(text(message.getWindow().getDecorView(), "自定义消息"));

		// a layout builds it through the attribute-set constructor
		ImageTitleBarView bar = new ImageTitleBarView(main, Robolectric.buildAttributeSet().build());
		assertNotNull(bar.getTitleTv());
		assertNotNull(bar.getRightBtn());
	}

	@Test
	public void noticeFlag1ExitsTheApp() throws Exception {
		handler.initFlags.put("notice", 1);
		startApp();
		NoticeActivity notice = opened(main, NoticeActivity.class);
		// No close button: this notice can only be left by exiting.
		assertNull(text(notice.getWindow().getDecorView(), "关闭"));
		// exitOf must report "exit 0" for the tap on exit.
		assertEquals("the app exits", "exit 0", exitOf(new Runnable() {
			public void run() {
				click(notice, "退出");
			}
		}));
		// The app also starts the home screen; CATEGORY_HOME on the started intent shows it.
		assertEquals(Intent.CATEGORY_HOME, shadowOf(notice).getNextStartedActivity().getCategories().iterator().next());
	}

	@Test
	public void noticeApkLinkWithNoBrowserKeepsTheNotice() throws Exception {
		handler.initFlags.put("notice", 1);
		startApp();
		NoticeActivity notice = opened(main, NoticeActivity.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, so the link handling gets past any network check.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// checkActivities(true) makes starting an activity that nothing can handle fail, as on a
		// device with no browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView web = ((cn.mibetia.supersdk.ui.NetviewLayout) ((ViewGroup) notice.findViewById(android.R.id.content))
				.getChildAt(0)).getNetview().getWebView();
		// Calling the web view client directly plays a tap on a link to an .apk file.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://interface.platform.example/game.apk");
		toast("未找到浏览器，无法下载！");
		// The failure is reported by a toast, and the notice stays open.
		assertFalse(notice.isFinishing());
	}

	@Test
	public void noticeFlag3ShowsAfterLogin() throws Exception {
		handler.initFlags.put("notice", 3);
		login();
		opened(main, NoticeActivity.class);
		// The notice opens after the login reply while the SDK still reports not logged in.
		assertFalse(SuperPlatformInternal.getInstance().isLoggedIn());
	}

	@Test
	public void floatMenuSwitchesAccountAndFollowsPauseResume() throws Exception {
		loggedIn();
		// The float view and its container are private, so they are read by reflection.
		Object floatView = field(FloatViewManager.getInstance(main), "floatView");
		ViewGroup container = (ViewGroup) field(floatView, "container");
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				((WindowManager.LayoutParams) container.getLayoutParams()).type);
		container.performClick();
		View platform = container.findViewById(ResourceLoader.ViewIds.layoutSuspensionPlatformLeft);
		// After the tap on the container, the platform entry stays GONE while the switch-account
		// entry can be tapped.
		assertEquals(View.GONE, platform.getVisibility());
		container.findViewById(ResourceLoader.ViewIds.layoutSuspensionSwitchaccountLeft).performClick();
		LoginActivity channel = opened(main, LoginActivity.class);
		// Switching account opens the channel login with login type 1; the default -1 makes a
		// missing extra fail.
		assertEquals(1, channel.getIntent().getIntExtra(LoginActivity.LOGIN_TYPE_TAG, -1));

		// Pausing hides the float at once; after resume it shows again only once main-looper time
		// passes, hence the 1 s idle.
		controller.pause();
		assertEquals(View.GONE, container.getVisibility());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void onlineTimeReportedFromLoginToLogout() throws Exception {
		handler.initFlags.put("ot", 1);
		loggedIn();
		// Once logged in, this request carries the openid; back on the game's main screen must
		// send the closing request with the same openid.
		String openid = request("120035").param("openid");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(openid, request("120036").param("openid"));
	}

	@Test
	public void welcomeShownOnceThenInitContinues() throws Exception {
		// The meta-data goes on the package before the activity is built, so the app finds the
		// welcome flag when it starts.
		PackageInfo pkg = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		pkg.applicationInfo.metaData = new Bundle();
		pkg.applicationInfo.metaData.putString("EWAN_SHOW_WELCOME_ACTIVITY_FLAG", "1");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		WelcomeActivity welcome = opened(main, WelcomeActivity.class);
		// No init request while the welcome screen is up; the welcome must finish, within 3 s of
		// looper time, before init is sent.
		assertNull(find("120031"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(welcome.isFinishing());
		request("120031");
		toast("初始化成功！");
	}

	@Test
	public void noticeFlag2CountsShowingsAndCloseResumesInit() throws Exception {
		handler.initFlags.put("notice", 2);
		handler.initFlags.put("st", 2);
		startApp();
		NoticeActivity notice = opened(main, NoticeActivity.class);
		// The notice's content holds a NetviewLayout whose web view must have loaded the notice
		// address.
		assertEquals("http://interface.platform.example/notice",
				shadowOf(((cn.mibetia.supersdk.ui.NetviewLayout) ((ViewGroup) notice.findViewById(android.R.id.content))
						.getChildAt(0)).getNetview().getWebView()).getLastLoadedUrl());
		click(notice, "关闭");
		assertTrue(notice.isFinishing());
		toast("初始化成功！");
		String today = DateUtil.formatDate(new Date());
		// The count is stored as the date, a dash and the number of showings: today's date
		// followed by "-1" after one showing.
		assertEquals(today + "-1", SharedPrefs.getInstance(main).getString("DisplayPlatformAnnouncementCountFlag", ""));

		// the count reached: init goes on without the notice
		SharedPrefs.getInstance(main).putString("DisplayPlatformAnnouncementCountFlag", today + "-2");
		// setUp resets the fixture for a second start; the preference written just before is what
		// must keep the notice away.
		setUp();
		ShadowToast.reset();
		startApp();
		toast("初始化成功！");
		Intent next = shadowOf(main).getNextStartedActivity();
		// Either nothing was started, or what was started is not the notice.
		assertTrue(next == null || !NoticeActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void updateDownloadsResumingAPartialFile() throws Exception {
		handler.initFlags.put("updateflag", 2);
		// Downloads are sent to a cache directory, so the partial file written below is the one
		// the update finds.
		GlobalConfig.DOWNLOAD_DIR = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl").getPath();
		new File(GlobalConfig.DOWNLOAD_DIR).mkdirs();
		File apk = new File(GlobalConfig.DOWNLOAD_DIR, "game_v2.apk");
		FileOutputStream out = new FileOutputStream(apk);
		// write(int) keeps the low 8 bits, so byte k of the file is (byte) k: 0, 1, …, 255, 0, …
		// for 1000 bytes.
		for (int i = 0; i < 1000; i++) {
			out.write(i);
		}
		out.close();
		startApp();
		NewUpdateActivity update = opened(main, NewUpdateActivity.class);
		server.clear();
		click(update, "立即更新");
		waitFor("download", new Condition() {
			public boolean holds() {
				return apkLength() == SuperSdkHandler.UPDATE_SIZE;
			}
		});
		StubServer.Req get = null;
		for (StubServer.Req r : server.received()) {
			// Keeps the last update download that carried a Range header.
			if (r.path.startsWith("/update/") && r.header("Range") != null) {
				get = r;
			}
		}
		// 1000 bytes were already on disk, so the download resumes at offset 1000.
		assertEquals("bytes=1000-", get.header("Range"));
		final NewUpdateActivity screen = update;
		waitFor("install", new Condition() {
			public boolean holds() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// (byte) 4321 is 225 unsigned, -31 signed; finding it at offset 4321 shows that the
		// appended data continues the same pattern as the prefix.
		assertEquals((byte) 4321, java.nio.file.Files.readAllBytes(apk.toPath())[4321]);
		// skipping goes on with init
		click(update, "以后再说");
		toast("初始化成功！");

		// each check looks at the file again
		UpdateLauncher.startUpdate(main);
		// Each start checks the file again: isApkExist is true while the file exists and false
		// once it is deleted.
		assertTrue(opened(main, NewUpdateActivity.class).getIntent().getBooleanExtra("isApkExist", false));
		apk.delete();
		UpdateLauncher.startUpdate(main);
		assertFalse(opened(main, NewUpdateActivity.class).getIntent().getBooleanExtra("isApkExist", true));

		// a server that ignores the range sends the whole file: it is written from the start
		handler.ignoreRange = true;
		out = new FileOutputStream(apk);
		// Zeros this time, so byte 999 equal to (byte) 999 (that is, -25) proves the file was
		// rewritten from the start, not appended after the zeros.
		out.write(new byte[1000]);
		out.close();
		UpdateLauncher.startUpdate(main);
		click(opened(main, NewUpdateActivity.class), "立即更新");
		waitFor("download from the start", new Condition() {
			public boolean holds() {
				return apkLength() == SuperSdkHandler.UPDATE_SIZE;
			}
		});
		assertEquals((byte) 999, java.nio.file.Files.readAllBytes(apk.toPath())[999]);

		// a file longer than the checked size is a failed download, and the button comes back
		apk.delete();
		UpdateLauncher.startUpdate(main);
		final NewUpdateActivity longer = opened(main, NewUpdateActivity.class);
		// The server sends 1000 bytes beyond the size it announced, and the screen must offer the
		// retry button.
		handler.extraBytes = 1000;
		click(longer, "立即更新");
		waitFor("the failure", new Condition() {
			public boolean holds() {
				return text(longer.getWindow().getDecorView(), "重新下载") != null;
			}
		});
	}

	/**
	 * File.length() gives 0 for a file that doesn't exist, so the waits keep polling until the
	 * download creates the file.
	 */
	private long apkLength() {
		return new File(GlobalConfig.DOWNLOAD_DIR, "game_v2.apk").length();
	}
}
