/*
 * Covers LoginDialog and what follows login. This includes the old-style login with a right or
 * wrong password, quick login with the account registered for this device, picking and deleting
 * saved accounts, the notice and message urls, and the forgot-password and agreement pages.
 * Accounts are created on the stub server with newAccount, results arrive in a LoginResult, and
 * server calls are counted with StubServer.start().received(host, path).
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.dialog.LoginDialog;
import com.game.sdk.ui.dialog.NoticeDialog;
import com.game.sdk.util.Md5Util;
import com.game.sdk.util.Util;
import com.game.sdk.view.SlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TtwHandler;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, notice and messages, forgot password and agreement. */
@RunWith(RobolectricTestRunner.class)
public class TtwLoginTest extends TtwTestSupport {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = newActivity();
	}

	@Test
	public void oldLoginWithRightPasswordSucceedsAndSavesTheAccount() throws Exception {
		String name = newAccount(activity, "secret12");
		final LoginResult result = new LoginResult();
		LoginDialog dialog = showLogin(activity, false, result);
		SlideView slide = view(dialog, "slide");
		// A click on the slide switches to the old login; currentFlag is static and 0 means the
		// old login.
		slide.getSlideViewLayout().performClick();
		assertEquals("the type switch picks the old login", 0, SlideView.currentFlag);
		((EditText) view(dialog, "username_et")).setText(name);
		((EditText) view(dialog, "login_pwd_et")).setText("secret12");
		view(dialog, "dialog_btn_login").performClick();
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return result.success != null;
			}
		});
		// Exactly one request reached /sdk/oldlogin.
		assertEquals(1, StubServer.start().received(TtwHandler.API_HOST, "/sdk/oldlogin").size());
		assertEquals(name, result.success.username);
		// The sign is the md5 of "username=<name>&appkey=YOUR_APP_KEY&logintime=<time>", using the
		// logintime that came back.
		assertEquals(Md5Util.md5("username=" + name + "&appkey=YOUR_APP_KEY&logintime=" + result.success.logintime),
				result.success.sign);
		assertTrue(TTWAppService.isLogin);
		assertEquals(name, UserLoginInfodao.getInstance(activity).getUserInfoLast().username);
		// The new account has no phone number, so the dialog goes on to its bind page instead of
		// closing.
		assertEquals("no phone: the bind page follows", View.VISIBLE, view(dialog, "bangDingLayout").getVisibility());
	}

	@Test
	public void wrongPasswordGivesLoginError() throws Exception {
		String name = newAccount(activity, "secret12");
		LoginResult result = login(activity, name, "wrong123");
		assertNull(result.success);
		// The server's code 0 and message come through unchanged, and the login view stays visible
		// for a retry.
		assertEquals(0, result.error.code);
		assertEquals("密码错误", result.error.msg);
		assertFalse(TTWAppService.isLogin);
		assertEquals(View.VISIBLE, view(shown(LoginDialog.class), "login_view").getVisibility());
	}

	@Test
	public void quickLoginUsesTheAccountFoundForThisDevice() throws Exception {
		// The account is registered with this device's id, so quick login (showLogin with true)
		// can find it.
		String name = newAccount(activity, "secret12", Util.getDeviceId(activity));
		final LoginResult result = new LoginResult();
		LoginDialog dialog = showLogin(activity, true, result);
		// That account is now stored locally, and its name is filled into the logging-in label.
		assertTrue("found on first install and stored", UserLoginInfodao.getInstance(activity).findUserLoginInfoByName(name));
		String filled = ((TextView) view(dialog, "logining_uname")).getText().toString();
		assertEquals(UserLoginInfodao.getInstance(activity).getUserInfoLast().username, filled);
		waitFor("quick login", new Callable<Boolean>() {
			public Boolean call() {
				return result.success != null;
			}
		});
		assertEquals(filled, result.success.username);
	}

	@Test
	public void savedAccountsCanBePickedAndDeleted() throws Exception {
		UserLoginInfodao dao = UserLoginInfodao.getInstance(activity);
		dao.saveUserLoginInfo("firstuser1", "first123", "1");
		dao.saveUserLoginInfo("lastuser22", "last1234", "0");
		// Marks the install as not first, so the dialog fills in the last saved account.
		activity.getSharedPreferences("config", 0).edit().putBoolean("new_version_isfirst_install_config", false).commit();
		LoginDialog dialog = showLogin(activity, false, new LoginResult());
		EditText username = view(dialog, "username_et");
		assertEquals("the last account is filled in", "lastuser22", username.getText().toString());

		view(dialog, "dialog_dropdown").performClick();
		// The dropdown opens the application's latest PopupWindow, whose list holds the saved
		// accounts.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = view(popup.getContentView(), "lv_pw");
		// populateItems lays out the rows so that getChildAt(1) exists. Row 1 is firstuser1, and
		// its saved type "1" sets currentFlag to 1.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("firstuser1", username.getText().toString());
		assertEquals("first123", ((EditText) view(dialog, "login_pwd_et")).getText().toString());
		assertEquals("its login type is picked", 1, SlideView.currentFlag);

		view(dialog, "dialog_dropdown").performClick();
		// Row 0 is built straight from the adapter. Its delete button removes lastuser22, which
		// leaves one saved account.
		View row = list.getAdapter().getView(0, null, list);
		view(row, "ib_delete").performClick();
		assertFalse(dao.findUserLoginInfoByName("lastuser22"));
		assertEquals(1, dao.getUserLoginInfo().size());
	}

	@Test
	public void noticeAndMessagesAfterLogin() throws Exception {
		String name = newAccount(activity, "secret12");
		login(activity, name, "secret12");
		// The notice dialog and the message flag arrive separately, so the wait covers both.
		waitFor("notice", new Callable<Boolean>() {
			public Boolean call() {
				return shown(NoticeDialog.class) != null && TTWSDKManager.hasMessage;
			}
		});
		assertEquals("http://my.sdk.example/cysdkfloat/message.php?username=" + name, TTWSDKManager.messageUrl);
		assertEquals("http://my.sdk.example/cysdkfloat/messagelist.php?username=" + name, TTWSDKManager.listUrl);
		assertEquals("http://my.sdk.example/cysdkfloat/notice.php?gameid=2001", TTWSDKManager.noticeUrl);
		assertTrue(shown(NoticeDialog.class).isShowing());
	}

	@Test
	public void forgotPasswordAndAgreementOpenTheirPages() throws Exception {
		LoginDialog dialog = showLogin(activity, false, new LoginResult());
		view(dialog, "dialog_forget").performClick();
		Intent forget = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(FloatWebActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals("http://my.gamesdk.example/cysdkfloat/ps-forgetpwd.php", forget.getStringExtra("url"));
		assertEquals("忘记密码", forget.getStringExtra("title"));

		// The agreement link is clicked after the register switch, and the next started activity
		// must be the agreement page.
		view(dialog, "dialog_register").performClick();
		view(dialog, "dialog_agreement").performClick();
		Intent agreement = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("http://my.gamesdk.example/sdk/xieyi.php", agreement.getStringExtra("url"));
	}
}
