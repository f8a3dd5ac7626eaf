/*
 * Drives the SDK's register page under Robolectric by typing into views found by resource-id name,
 * clicking, and then running the main looper until the LoginResult listener or a view's text
 * changes. Each test opens the login dialog through showLogin and switches to the register tab.
 * SMS codes are read back from the TtwHandler serving the API host, so the get-code view must be
 * clicked before smsCode can return. Phone registration is expected to close the dialog. Name
 * registration leads to the bind page, where a phone is bound with a code requested under "1"
 * rather than "0".
 */
package com.game.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ui.dialog.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TtwHandler;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;

/** Register by phone or by a proposed name, bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class TtwRegisterTest extends TtwTestSupport {

	private Activity activity;
	private LoginResult result;
	private LoginDialog dialog;

	@Before
	public void setUp() throws Exception {
		activity = newActivity();
		result = new LoginResult();
		dialog = showLogin(activity, false, result);
		view(dialog, "dialog_register").performClick();
	}

	private static String newPhone() {
		// 10000000 + nextInt(90000000) spans 10000000 to 99999999, so the suffix always has eight
		// digits. For example, nextInt returning 5 gives 13810000005, an 11-digit number.
		return "138" + (10000000 + new Random().nextInt(90000000));
	}

	private void type(String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	/**
	 * Polls the server until it holds a code for this m and phone, then reads it again. Callers
	 * pass "0" on the register page and "1" on the bind page. If the get-code click sent nothing,
	 * waitFor's timeout assertion fails the test.
	 */
	private String smsCode(final String m, final String phone) throws Exception {
		waitFor("SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return server().smsCode(m, phone) != null;
			}
		});
		return server().smsCode(m, phone);
	}

	/**
	 * Either callback ends the wait, so a failed login stops it too. The caller's later read of
	 * result.success then fails the test.
	 */
	private void waitForLogin() throws Exception {
		waitFor("login result", new Callable<Boolean>() {
			public Boolean call() {
				return result.success != null || result.error != null;
			}
		});
	}

	/** Registers a new phone account with its SMS code and checks that it logs in. */
	private void registerByPhone() throws Exception {
		String phone = newPhone();
		type("register_phonenumber_et", phone);
		// The code request must come first, because smsCode only waits for the server to hold a
		// code; it does not ask for one.
		view(dialog, "getIdentificationTxt").performClick();
		type("register_identification_et", smsCode("0", phone));
		type("phoneRegister_pwd", "secret12");
		view(dialog, "dialog_btn_login").performClick();
		waitForLogin();
		// The phone number itself becomes the account name.
		assertEquals(phone, result.success.username);
	}

	@Test
	public void registerByPhoneLogsIn() throws Exception {
		registerByPhone();
		// Only a successful login sets this static flag, and reset clears it before each test.
		assertTrue(TTWAppService.isLogin);
		assertFalse("a phone account needs no binding", dialog.isShowing());
	}

	@Test
	public void registerAnsweredWithANumericUidLogsIn() throws Exception {
		// Makes the handler answer registration with a numeric uid. reset sets numberUid back to
		// false before the next test.
		server().numberUid = true;
		registerByPhone();
	}

	@Test
	public void shortSmsCodeIsRefused() throws Exception {
		String phone = newPhone();
		type("register_phonenumber_et", phone);
		view(dialog, "getIdentificationTxt").performClick();
		// Waits until a real code exists, so the code request has ended, then types a three-digit
		// code instead.
		smsCode("0", phone);
		type("register_identification_et", "123");
		type("phoneRegister_pwd", "secret12");
		view(dialog, "dialog_btn_login").performClick();
		// The toast is asserted right after the click with no looper run, so the refusal happens
		// before any request is sent.
		assertEquals("请输入注册验证码", ShadowToast.getTextOfLatestToast());
		// The half second gives any request sent by mistake time to arrive; none may reach
		// /sdk/permitregister.
		settle(500);
		assertTrue(StubServer.start().received(TtwHandler.API_HOST, "/sdk/permitregister").isEmpty());
	}

	/** Registers by the name the server proposes; the account has no phone, so the bind page opens. */
	private String registerByName() throws Exception {
		// The name tab fills registerUsernameEt with a name from the server, so the wait below
		// ends when the field is no longer empty.
		view(dialog, "usernameRegisterRbtn").performClick();
		final EditText name = view(dialog, "registerUsernameEt");
		waitFor("proposed name", new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		type("usernameRegister_pwd", "secret12");
		view(dialog, "dialog_btn_login").performClick();
		waitForLogin();
		assertEquals(name.getText().toString(), result.success.username);
		// An account registered by name has no phone, so the bind layout must be shown.
		assertEquals(View.VISIBLE, view(dialog, "bangDingLayout").getVisibility());
		// Opens the bind form that the calling tests fill in.
		view(dialog, "liJiBangDingBtn").performClick();
		return name.getText().toString();
	}

	@Test
	public void registerByNameThenBindPhone() throws Exception {
		registerByName();
		String phone = newPhone();
		type("bindPhonenumberET", phone);
		view(dialog, "bindPhoneBdentificationTxt").performClick();
		type("bindIdentificationET", smsCode("1", phone));
		view(dialog, "bindPhoneBtn").performClick();
		final TextView state = view(dialog, "bindStateTxt");
		waitFor("bind state", new Callable<Boolean>() {
			public Boolean call() {
				return state.getText().length() > 0;
			}
		});
		assertEquals("手机绑定成功！", state.getText().toString());
	}

	@Test
	public void bindWithWrongCodeFails() throws Exception {
		registerByName();
		String phone = newPhone();
		type("bindPhonenumberET", phone);
		view(dialog, "bindPhoneBdentificationTxt").performClick();
		String code = smsCode("1", phone);
		// Always a six-digit code that differs from the one sent, whichever of the two values the
		// server produced.
		type("bindIdentificationET", code.equals("000000") ? "111111" : "000000");
		view(dialog, "bindPhoneBtn").performClick();
		// A failed bind is reported through the login listener's error callback, not only on the
		// page.
		waitFor("bind failure", new Callable<Boolean>() {
			public Boolean call() {
				return result.error != null;
			}
		});
		assertEquals("验证码错误", result.error.msg);
		assertEquals("手机绑定失败！", ((TextView) view(dialog, "bindStateTxt")).getText().toString());
	}

	@Test
	public void shortUsernameIsRefused() throws Exception {
		view(dialog, "usernameRegisterRbtn").performClick();
		// Lets the proposed name arrive before it is replaced by a five-character name that breaks
		// the length rule.
		settle(500);
		type("registerUsernameEt", "abc12");
		type("usernameRegister_pwd", "secret12");
		view(dialog, "dialog_btn_login").performClick();
		// This toast's text is read from its own toast_tv view.
		TextView toast = view(ShadowToast.getLatestToast().getView(), "toast_tv");
		assertEquals("账号只能由8至12位英文或数字组成", toast.getText().toString());
		// The refusal happens before registering, so the server holds no account under that name.
		assertFalse(server().hasAccount("abc12"));
	}
}
