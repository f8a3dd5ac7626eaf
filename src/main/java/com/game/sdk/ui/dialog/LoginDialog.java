/*
 * Runs the SDK's login dialog, one shared instance that switches between a login form, a phone or
 * assigned-username registration form, a "logging in" spinner view and a phone-binding panel by
 * toggling view visibility. Construction wires every widget by resource name, then checks a
 * SharedPreferences flag: it either pulls the accounts tied to this device from the server into
 * the local account store, or reads the last saved account, which can start an automatic login.
 * Each network call runs in an AsyncTask whose doInBackground sends JSON built from the one shared
 * userInfo object. Its onPostExecute writes results back into userInfo, the local account store,
 * TTWAppService's static login state and the OnLoginListener callbacks. A Timer and a Handler
 * drive one countdown shared by both verification-code buttons.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Util;
import com.game.sdk.view.MyToast;
import com.game.sdk.view.SlideView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog kept as a single instance that is also the click listener for every button; onClick tells
 * the buttons apart by comparing view ids.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

	/**
	 * Held across calls only once TTWAppService.isLogin is true; until then every getInstance call
	 * builds a new dialog.
	 */
	private static LoginDialog instance = null;
	/**
	 * Context from construction, used for toasts, preferences, system services, starting
	 * activities and services, and the data-access singletons.
	 */
	private Context acontext;
	/**
	 * login_View holds the forms and logining_View the spinner; the delayed login in login() goes
	 * ahead only while login_View is GONE.
	 */
	private View login_View, logining_View, register_bottom, login_bottom;
	private View btn_forget, btn_agreement;
	private View tv_cut_login;
	private View return_login;
	private TextView type;
	private View dropDown;
	/**
	 * Backs PwAdapter; it is reloaded from UserLoginInfodao each time the account popup opens, and
	 * deleting a row removes the entry here and in the store.
	 */
	private List<UserInfo> userLoginInfos;
	private PwAdapter pw_adapter;
	private PopupWindow pw_select_user;
	/**
	 * Account last picked in the popup; its name, password and type are copied into userInfo on
	 * selection.
	 */
	private UserInfo userinfo_select;
	private View register_now;
	private View rotate_Img;
	private Button btn_login;

	/**
	 * bangdingLayout offers "bind now" or "later", bindPhoneLayout holds the phone and code entry,
	 * and within it bindPhone is swapped for bindStateLayout once a bind result arrives.
	 */
	private LinearLayout loginLayout, bangdingLayout,
			bindPhoneLayout, bindPhone, bindStateLayout;
	private TextView loginingUname;
	private EditText login_username_et, login_pwd_et;
	private CheckBox login_pwd_view;
	private View iv_logo;

	private LinearLayout loginTitleLayout, phoneRegisterLayout,
			usernameRegisterLayout;
	private ImageView login_pwd_ic;
	private ImageView register_phonenumber_ic, register_identification_ic,
			phoneRegister_pwd_ic;
	private ImageView usernameRegister_ic, usernameRegister_pwd_ic;
	private EditText register_phonenumber_et, register_identification_et,
			phoneRegister_pwd_et;
	private TextView getIdentificationTxt;
	private EditText usernameRegisterEt, usernameRegister_pwd;
	private CheckBox usernameRegister_view, phoneRegister_pwd_view;
	private Button liJiBangDingBtn, shaoHouBangDingBtn;

	private TextView bindStateTxt, bindPhoneBdentificationTxt;
	private ImageView bindStateIcon;
	private Button bindPhoneBtn;
	private ImageView bindPhonenumberIcon, bindIdentificationIcon;
	private EditText bindPhonenumberET, bindIdentificationET;
	private ImageView bindBackBtn;

	/**
	 * Login-type selector; its static SlideView.currentFlag decides whether login() runs
	 * UserLoginAsyTask (0) or UserPermitLoginAsyTask (1).
	 */
	private SlideView slideView;
	private RadioGroup registerRG;
	private RadioButton phoneRegisterRbtn, usernameRegisterRbtn;

	/**
	 * Receives loginSuccess after a login or registration and loginError after a failed login or
	 * bind.
	 */
	private OnLoginListener loginListener;
	/**
	 * "config" preferences; they hold the first-install flag that decides whether device accounts
	 * are fetched from the server.
	 */
	private SharedPreferences sp;

	/**
	 * Shared request object: every task serialises it in doInBackground, so fields must be set on
	 * it before a task is executed, and handlers overwrite it with server results.
	 */
	private UserInfo userInfo;
	/**
	 * True after "switch account"; while set, a finishing login task treats its result as
	 * cancelled and, if it succeeded, sends a logout instead of completing the login.
	 */
	private boolean is_cut_login = false;

	/**
	 * Notified with true after each successful login or registration; it must be set before any of
	 * those can finish, because the success paths call it directly.
	 */
	private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

	public TTWSDKManager.OnLoginFloatShowListener getOnLoginFloatShowListener() {
		return onLoginFloatShowListener;
	}

	public void setOnLoginFloatShowListener(
			TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
		this.onLoginFloatShowListener = onLoginFloatShowListener;
	}

	/**
	 * Layout and widgets are resolved by name at runtime from the host package. init runs first
	 * because initData reads the edit texts it finds; the tasks init starts deliver results only
	 * later on the main thread, after initData has created userInfo.
	 */
	private LoginDialog(Context context, boolean isShowQuikLogin,
			OnLoginListener loginListener, int style_id) {
		super(context, style_id);
		acontext = context;
		this.loginListener = loginListener;
		int layout_id = context.getResources().getIdentifier("dialog_login",
				"layout", context.getPackageName());
		this.setContentView(layout_id);
		setCanceledOnTouchOutside(false);
		// Wires the views and starts loading a saved account, which may lead straight to an
		// automatic login.
		init(isShowQuikLogin);
		initData();
	}

	/**
	 * Returns the shared dialog, rebuilding it with the given arguments whenever
	 * TTWAppService.isLogin is false; after a login the existing dialog is returned and the new
	 * arguments are ignored.
	 */
	public static LoginDialog getInstance(Context context,
			boolean isShowQuikLogin, OnLoginListener loginListener,
			int style_id) {
		// Checked again inside the lock so two threads racing past the first test cannot both
		// build a dialog.
		if (instance == null || !TTWAppService.isLogin) {
			synchronized (LoginDialog.class) {
				if (instance == null || !TTWAppService.isLogin) {
					instance = new LoginDialog(context, isShowQuikLogin,
							loginListener, style_id);
				}
			}
		}

		return instance;
	}

	/** 初始化控件 */
	private void init(boolean isShowQuikLogin) {

		// Every view is looked up through getIdentifier by name, so the layout must define each id
		// used below or the matching field stays null.
		iv_logo = findViewById(getContext().getResources()
				.getIdentifier("iv_logo", "id",
						getContext().getPackageName()));
		// Long-pressing the logo shows a toast with the SDK version taken from the versionTxt
		// string resource.
		iv_logo.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String version = getContext().getString(
						getContext()
								.getResources()
								.getIdentifier("versionTxt", "string",
										getContext().getPackageName()));
				Toast.makeText(acontext, "SDK版本为" + version, Toast.LENGTH_LONG)
						.show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		// Spinner container, form container, the rotating icon and the name label shown while a
		// login is in progress.
		logining_View = findViewById(getContext().getResources().getIdentifier(
				"rotate_view", "id", getContext().getPackageName()));
		login_View = findViewById(getContext().getResources().getIdentifier(
				"login_view", "id", getContext().getPackageName()));
		rotate_Img = findViewById(getContext().getResources().getIdentifier(
				"icon_rotate", "id", getContext().getPackageName()));
		loginingUname = (TextView) findViewById(getContext().getResources()
				.getIdentifier("logining_uname", "id",
						getContext().getPackageName()));

		btn_login = (Button) findViewById(getContext().getResources()
				.getIdentifier("dialog_btn_login", "id",
						getContext().getPackageName()));
		tv_cut_login = findViewById(getContext().getResources().getIdentifier(
				"dialog_switch_account", "id", getContext().getPackageName()));
		dropDown = findViewById(getContext().getResources().getIdentifier(
				"dialog_dropdown", "id", getContext().getPackageName()));
		register_bottom = findViewById(getContext().getResources()
				.getIdentifier("dialog_register_sub", "id",
						getContext().getPackageName()));
		login_bottom = findViewById(getContext().getResources().getIdentifier(
				"dialog_login_sub", "id", getContext().getPackageName()));
		register_now = findViewById(getContext().getResources().getIdentifier(
				"dialog_register", "id", getContext().getPackageName()));
		return_login = findViewById(getContext().getResources().getIdentifier(
				"dialog_return_login", "id", getContext().getPackageName()));
		btn_forget = findViewById(getContext().getResources().getIdentifier(
				"dialog_forget", "id", getContext().getPackageName()));
		btn_agreement = findViewById(getContext().getResources().getIdentifier(
				"dialog_agreement", "id", getContext().getPackageName()));
		type = (TextView) findViewById(getContext().getResources()
				.getIdentifier("dialog_type", "id",
						getContext().getPackageName()));
		registerRG = (RadioGroup) findViewById(getContext().getResources()
				.getIdentifier("registerRG", "id",
						getContext().getPackageName()));
		loginTitleLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("ll_logo", "id",
						getContext().getPackageName()));
		phoneRegisterRbtn = (RadioButton) findViewById(getContext()
				.getResources().getIdentifier("phoneRegisterRbtn", "id",
						getContext().getPackageName()));
		usernameRegisterRbtn = (RadioButton) findViewById(getContext()
				.getResources().getIdentifier("usernameRegisterRbtn", "id",
						getContext().getPackageName()));
		phoneRegisterLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("phoneRegisterLayout", "id",
						getContext().getPackageName()));
		register_phonenumber_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("dialog_register_phonenumber_ic",
						"id", getContext().getPackageName()));
		register_phonenumber_et = (EditText) findViewById(getContext()
				.getResources().getIdentifier("dialog_register_phonenumber_et",
						"id", getContext().getPackageName()));
		register_identification_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier(
						"dialog_register_identification_ic", "id",
						getContext().getPackageName()));
		register_identification_et = (EditText) findViewById(getContext()
				.getResources().getIdentifier(
						"dialog_register_identification_et", "id",
						getContext().getPackageName()));
		getIdentificationTxt = (TextView) findViewById(getContext()
				.getResources().getIdentifier("getIdentificationTxt", "id",
						getContext().getPackageName()));
		loginLayout = (LinearLayout) findViewById(getContext().getResources()
				.getIdentifier("loginLayout", "id",
						getContext().getPackageName()));
		// Login-form fields: username, password, the password icon, the account-history dropdown
		// and the show-password checkbox.
		login_username_et = (EditText) findViewById(getContext().getResources()
				.getIdentifier("username_et", "id",
						getContext().getPackageName()));
		login_pwd_ic = (ImageView) findViewById(getContext().getResources()
				.getIdentifier("login_pwd_ic", "id",
						getContext().getPackageName()));
		dropDown = findViewById(getContext().getResources()
				.getIdentifier("dialog_dropdown", "id",
						getContext().getPackageName()));
		login_pwd_et = (EditText) findViewById(getContext().getResources()
				.getIdentifier("login_pwd_et", "id",
						getContext().getPackageName()));
		login_pwd_view = (CheckBox) findViewById(getContext().getResources()
				.getIdentifier("login_pwd_view", "id",
						getContext().getPackageName()));
		slideView = (SlideView) findViewById(getContext().getResources()
				.getIdentifier("slide", "id", getContext().getPackageName()));
		usernameRegisterLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("usernameRegisterLayout", "id",
						getContext().getPackageName()));
		usernameRegister_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("usernameRegister_ic", "id",
						getContext().getPackageName()));
		usernameRegisterEt = (EditText) findViewById(getContext().getResources()
				.getIdentifier("registerUsernameEt", "id",
						getContext().getPackageName()));
		usernameRegister_pwd_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("usernameRegister_pwd_ic", "id",
						getContext().getPackageName()));
		usernameRegister_pwd = (EditText) findViewById(getContext()
				.getResources().getIdentifier("usernameRegister_pwd", "id",
						getContext().getPackageName()));
		usernameRegister_view = (CheckBox) findViewById(getContext()
				.getResources().getIdentifier("usernameRegister_view", "id",
						getContext().getPackageName()));
		// These lookups replace the phone-registration fields assigned above, so the ids used here
		// are the ones the rest of the class works with.
		phoneRegisterLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("phoneRegisterLayout", "id",
						getContext().getPackageName()));
		register_phonenumber_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("register_phonenumber_ic", "id",
						getContext().getPackageName()));
		register_phonenumber_et = (EditText) findViewById(getContext()
				.getResources().getIdentifier("register_phonenumber_et", "id",
						getContext().getPackageName()));
		register_identification_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("register_identification_ic",
						"id", getContext().getPackageName()));
		register_identification_et = (EditText) findViewById(getContext()
				.getResources().getIdentifier("register_identification_et",
						"id", getContext().getPackageName()));
		getIdentificationTxt = (TextView) findViewById(getContext()
				.getResources().getIdentifier("getIdentificationTxt", "id",
						getContext().getPackageName()));
		phoneRegister_pwd_ic = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("phoneRegister_pwd_ic", "id",
						getContext().getPackageName()));
		phoneRegister_pwd_et = (EditText) findViewById(getContext()
				.getResources().getIdentifier("phoneRegister_pwd", "id",
						getContext().getPackageName()));
		phoneRegister_pwd_view = (CheckBox) findViewById(getContext()
				.getResources().getIdentifier("phoneRegister_pwd_view", "id",
						getContext().getPackageName()));
		bangdingLayout = (LinearLayout) findViewById(getContext().getResources()
				.getIdentifier("bangDingLayout", "id",
						getContext().getPackageName()));
		liJiBangDingBtn = (Button) findViewById(getContext().getResources()
				.getIdentifier("liJiBangDingBtn", "id",
						getContext().getPackageName()));
		shaoHouBangDingBtn = (Button) findViewById(getContext().getResources()
				.getIdentifier("shaoHouBangDingBtn", "id",
						getContext().getPackageName()));

		bindPhoneLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("bindPhoneLayout", "id",
						getContext().getPackageName()));
		bindPhone = (LinearLayout) findViewById(getContext().getResources()
				.getIdentifier("bindPhone", "id", getContext().getPackageName()));
		bindStateLayout = (LinearLayout) findViewById(getContext()
				.getResources().getIdentifier("bindStateLayout", "id",
						getContext().getPackageName()));
		bindPhonenumberIcon = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("bindPhonenumberIcon", "id",
						getContext().getPackageName()));
		bindPhonenumberET = (EditText) findViewById(getContext().getResources()
				.getIdentifier("bindPhonenumberET", "id",
						getContext().getPackageName()));
		bindIdentificationIcon = (ImageView) findViewById(getContext()
				.getResources().getIdentifier("bindIdentificationIcon", "id",
						getContext().getPackageName()));
		bindIdentificationET = (EditText) findViewById(getContext()
				.getResources().getIdentifier("bindIdentificationET", "id",
						getContext().getPackageName()));
		bindPhoneBdentificationTxt = (TextView) findViewById(getContext()
				.getResources().getIdentifier("bindPhoneBdentificationTxt",
						"id", getContext().getPackageName()));
		bindPhoneBtn = (Button) findViewById(getContext().getResources()
				.getIdentifier("bindPhoneBtn", "id",
						getContext().getPackageName()));
		bindStateIcon = (ImageView) findViewById(getContext().getResources()
				.getIdentifier("bindStateIcon", "id",
						getContext().getPackageName()));
		bindStateTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("bindStateTxt", "id",
						getContext().getPackageName()));
		bindBackBtn = (ImageView) findViewById(getContext().getResources()
				.getIdentifier("bindBackBtn", "id",
						getContext().getPackageName()));

		// While the bind-phone number field has focus its icon is highlighted and the code icon
		// dimmed; any other focus change shows the reverse.
		bindPhonenumberET
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (view.getId() == bindPhonenumberET.getId()
								&& hasFocus) {
							bindIdentificationIcon
									.setImageResource(getContext()
											.getResources()
											.getIdentifier(
													"identification_false",
													"drawable",
													getContext()
															.getPackageName()));
							bindPhonenumberIcon.setImageResource(getContext()
									.getResources().getIdentifier("phone_true",
											"drawable",
											getContext().getPackageName()));
						} else {
							bindIdentificationIcon
									.setImageResource(getContext()
											.getResources()
											.getIdentifier(
													"identification_true",
													"drawable",
													getContext()
															.getPackageName()));
							bindPhonenumberIcon
									.setImageResource(getContext()
											.getResources()
											.getIdentifier("phone_false",
													"drawable",
													getContext()
															.getPackageName()));
						}
					}
				});

		// Checked shows the password as plain text; unchecked masks it again. The two registration
		// checkboxes below do the same for their own fields.
		login_pwd_view
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							login_pwd_et
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}

						else {
							login_pwd_et
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		usernameRegister_view
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							usernameRegister_pwd
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}

						else {
							usernameRegister_pwd
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		phoneRegister_pwd_view
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							phoneRegister_pwd_et
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}

						else {
							phoneRegister_pwd_et
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});

		/** 给edittext输入框添加焦点变化事件 */

		login_username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The password icon shows its normal drawable while the username field has focus
				// and the highlighted one after focus leaves it.
				if (hasFocus) {
					login_pwd_ic.setImageResource(getContext().getResources()
							.getIdentifier("icon_pwd_nor", "drawable",
									getContext().getPackageName()));
				} else {
					login_pwd_ic.setImageResource(getContext().getResources()
							.getIdentifier("icon_pwd_hi", "drawable",
									getContext().getPackageName()));
				}
			}
		});
		// Gaining focus highlights the user icon and dims the password icon; losing it does the
		// reverse.
		usernameRegisterEt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							usernameRegister_ic.setImageResource(getContext()
									.getResources()
									.getIdentifier("icon_user_hi", "drawable",
											getContext().getPackageName()));
							usernameRegister_pwd_ic.setImageResource(
									getContext().getResources().getIdentifier(
											"icon_pwd_nor", "drawable",
											getContext().getPackageName()));
						} else {
							usernameRegister_ic.setImageResource(getContext()
									.getResources()
									.getIdentifier("icon_user_nor", "drawable",
											getContext().getPackageName()));
							usernameRegister_pwd_ic.setImageResource(
									getContext().getResources().getIdentifier(
											"icon_pwd_hi", "drawable",
											getContext().getPackageName()));
						}
					}
				});
		// Each of the three phone-registration fields highlights its own icon and dims the others
		// only when it gains focus, so the icon state always follows the most recently focused
		// field.
		register_phonenumber_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							register_phonenumber_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier("phone_true",
													"drawable",
													getContext()
															.getPackageName()));
							register_identification_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier(
													"identification_false",
													"drawable",
													getContext()
															.getPackageName()));
							phoneRegister_pwd_ic.setImageResource(getContext()
									.getResources().getIdentifier(
											"icon_pwd_nor", "drawable",
											getContext().getPackageName()));
						}
					}
				});

		register_identification_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							register_phonenumber_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier("phone_false",
													"drawable",
													getContext()
															.getPackageName()));
							register_identification_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier(
													"identification_true",
													"drawable",
													getContext()
															.getPackageName()));
							phoneRegister_pwd_ic.setImageResource(getContext()
									.getResources().getIdentifier(
											"icon_pwd_nor", "drawable",
											getContext().getPackageName()));
						}
					}
				});

		// The password field's own icon uses icon_pwd_hi on focus, while the phone and code icons
		// both switch to their "false" drawables.
		phoneRegister_pwd_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							register_phonenumber_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier("phone_false",
													"drawable",
													getContext()
															.getPackageName()));
							register_identification_ic
									.setImageResource(getContext()
											.getResources()
											.getIdentifier(
													"identification_false",
													"drawable",
													getContext()
															.getPackageName()));
							phoneRegister_pwd_ic.setImageResource(getContext()
									.getResources().getIdentifier(
											"icon_pwd_hi", "drawable",
											getContext().getPackageName()));
						}
					}
				});

		// Each watcher below rejects CJK input by clearing the whole field and showing the rule
		// for that field as a toast.
		usernameRegisterEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A single CJK character anywhere in the text is enough; for example "abc中" clears
				// the field.
				if (isChineseChar(s.toString())) {
					// Clearing the text triggers afterTextChanged again with an empty string,
					// which has no CJK characters, so no loop follows.
					usernameRegisterEt.setText("");
					Toast.makeText(acontext, "账号只能由8至12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		login_username_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChineseChar(s.toString())) {
					login_username_et.setText("");
					Toast.makeText(acontext, "账号只能由8至12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		// Password fields get the same check with the 6-to-16-character message.
		login_pwd_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChineseChar(s.toString())) {
					login_pwd_et.setText("");
					Toast.makeText(acontext, "密码只能由6至16位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		phoneRegister_pwd_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChineseChar(s.toString())) {
					phoneRegister_pwd_et.setText("");
					Toast.makeText(acontext, "密码只能由6至16位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		usernameRegister_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChineseChar(s.toString())) {
					usernameRegister_pwd.setText("");
					Toast.makeText(acontext, "密码只能由6至16位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});

		/** 设置控件的点击事件 */
		dropDown.setOnClickListener(this);
		// All these buttons go to onClick, which needs a network connection before it handles any
		// of them.
		btn_forget.setOnClickListener(this);
		btn_agreement.setOnClickListener(this);
		tv_cut_login.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		register_now.setOnClickListener(this);
		return_login.setOnClickListener(this);
		phoneRegisterRbtn.setOnClickListener(this);
		usernameRegisterRbtn.setOnClickListener(this);
		getIdentificationTxt.setOnClickListener(this);
		liJiBangDingBtn.setOnClickListener(this);
		shaoHouBangDingBtn.setOnClickListener(this);
		bindBackBtn.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		bindPhoneBdentificationTxt.setOnClickListener(this);

		// Runs last so every field this path touches has already been found.
		isLoadUserLogin(isShowQuikLogin);
	}

	/**
	 * Returns true when str contains at least one character in U+4E00 to U+9FA5; find() looks for
	 * a match anywhere, so "user01" gives false and "用户01" gives true.
	 */
	public boolean isChineseChar(String str) {
		boolean temp = false;
		// Compiled on every call; the same range is compiled again inline in onClick.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			temp = true;
		}
		return temp;
	}

	/** 初始化userinfo */
	private void initData() {
		// Creates a fresh userInfo holding the device id, device info, agent id and whatever the
		// login fields hold, with empty fields stored as null.
		userInfo = new UserInfo();
		TelephonyManager tm = (TelephonyManager) acontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Device id comes from Util, the same source used for TTWAppService.dm in the
		// first-install query.
		userInfo.imeil = Util.getDeviceId(acontext);

		// Loads the preferences only if isLoadUserLogin has not already done so.
		if (sp == null)
			sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
		Logger.msg("userInfo.imeil " + userInfo.imeil);
		// Device info is the line-1 phone number, then "||android", then the OS release; release
		// "9" gives "<number>||android9".
		userInfo.deviceinfo = tm.getLine1Number() + "||android"
				+ Build.VERSION.RELEASE;
		userInfo.agent = TTWAppService.agentid;

		String username = login_username_et.getText().toString().trim();
		String pwd = login_pwd_et.getText().toString().trim();
		// Trimmed empty input becomes null, so a blank form leaves username and password unset
		// rather than "".
		userInfo.username = TextUtils.isEmpty(username) ? null : username;
		userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
		Logger.msg("initData userinfo " + userInfo.toString());
	}

	/**
	 * Shows the bind prompt and hides the form, the spinner and the bind-entry panel.
	 */
	private void phoneBindUi() {
		bangdingLayout.setVisibility(View.VISIBLE);
		login_View.setVisibility(View.GONE);
		logining_View.setVisibility(View.GONE);
		bindPhoneLayout.setVisibility(View.GONE);
	}

	/**
	 * Picks the account source: the first-install flag defaults to true, and only a server reply
	 * with code 1 clears it, so any other reply repeats the device query the next time the dialog
	 * is built.
	 */
	private void isLoadUserLogin(final boolean isShowQuikLogin) {
		sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);

		/** 首次安装时按设备号查询已有账号并保存到本地，之后读取本地最近登录的账号 */
		if (sp.getBoolean("new_version_isfirst_install_config", true)) {
			// Progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
			DialogUtil.showDialog(acontext, "正在查询您是否有帐号！");
			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode rc = new ResultCode();
					try {
						TelephonyManager tm = (TelephonyManager) acontext
								.getSystemService(Context.TELEPHONY_SERVICE);
						// The raw telephony device id is sent alongside the Util-derived id held
						// in TTWAppService.dm.
						String oldimeil = tm.getDeviceId();

						// TTWAppService.dm is filled only when it or its id is missing, so an
						// existing device record is reused.
						if (TTWAppService.dm == null
								|| TTWAppService.dm.imeil == null) {
							DeviceMsg dm = new DeviceMsg();
							dm.imeil = Util.getDeviceId(acontext);
							dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
							dm.userua = Util.getUserUa(acontext);
							TTWAppService.dm = dm;
						}
						// Asks the server for accounts tied to this app id and both device ids.
						String response = GetDataImpl.getInstance(acontext)
								.searchLoginUserinfoByImel(TTWAppService.appid,
										oldimeil, TTWAppService.dm.imeil);

						// An empty or null reply counts as code 1, meaning no accounts to import;
						// the flag is cleared and the local lookup still runs.
						if (response == null || "".equals(response)) {
							rc.code = 1;
							rc.msg = "";
							return rc;
						} else {
							Logger.msg("imeil: user data received");
							JSONObject jo = new JSONObject(response);
							JSONArray jos = jo.getJSONArray("data");
							// Each item's "a", "b" and "c" values go, in that order, into
							// saveUserLoginInfo's username, password and user-type arguments.
							for (int i = 0; i < jos.length(); i++) {
								JSONObject jo_item = jos.getJSONObject(i);
								UserLoginInfodao.getInstance(acontext)
										.saveUserLoginInfo(jo_item.getString("a"),
												jo_item.getString("b"), jo_item.getString("c"));
							}

							// A reply without "code" yields 0, which leaves the first-install flag
							// set.
							rc.code = jo.isNull("code") ? 0 : jo.getInt("code");
							rc.msg = jo.isNull("msg") ? "" : jo.getString("msg");
							return rc;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.msg("imeil:" + e.toString());

					} catch (NullPointerException e) {

						e.printStackTrace();
						Logger.msg("imeil:" + e.toString());

					}
					// Reached only after a JSON or null-pointer failure; a null result makes
					// onPostExecute skip both the flag update and the toast.
					return null;
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					super.onPostExecute(result);
					// Only code 1 marks the first install as done and moves on to loading the last
					// local account.
					if (result != null && result.code == 1) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(
								"new_version_isfirst_install_config",
								false);
						editor.commit();

						getSqliteUser(isShowQuikLogin);
					} else if (result!=null) {
						Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
								.show();
					}
					// Dismissal is wrapped because the progress dialog may already be gone.
					try {
						DialogUtil.dismissDialog();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			getSqliteUser(isShowQuikLogin);
		}

	}

	/**
	 * Swaps the form for the spinner, shows the account name and starts the rotation; hiding
	 * login_View is what lets the delayed login in login() go ahead.
	 */
	private void showLogining(UserInfo result) {
		logining_View.setVisibility(View.VISIBLE);
		login_View.setVisibility(View.GONE);
		loginingUname.setText(result.username);
		rotate_Img.startAnimation(DialogUtil.rotaAnimation());
	}

	/**
	 * Reads the most recent saved account off the main thread, then either logs in with it
	 * automatically or prefills the form.
	 */
	private void getSqliteUser(final boolean isShowQuikLogin) {
		new AsyncTask<Void, Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				UserInfo temp = null;
				try {
					temp = UserLoginInfodao.getInstance(acontext)
							.getUserInfoLast();
				} catch (Exception e) {
					String code = e.getMessage();
					Logger.msg("" + code);
					e.printStackTrace();
				}
				return temp;
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				// Nothing happens unless the saved account has both a name and a password.
				if (result != null && !TextUtils.isEmpty(result.username)
						&& !TextUtils.isEmpty(result.password)) {
					login_username_et.setText(result.username);
					login_pwd_et.setText(result.password);

					userInfo.username = result.username;
					userInfo.password = result.password;
					userInfo.userType = result.userType;

					// Type "0" selects flag 0 and any other value flag 1, so a stored "1" routes
					// the login through UserPermitLoginAsyTask.
					if (result.userType.equals("0")) {
						SlideView.currentFlag = 0;
					} else {
						SlideView.currentFlag = 1;
					}
					slideView.setCurrentFlag(SlideView.currentFlag);
					// With quick login the spinner shows at once and login() waits 2.5 s, giving
					// the user time to press "switch account".
					if (isShowQuikLogin) {
						showLogining(result);
						login(result.username, result.password, true);
					} else
						showlogin(result.username, result.password);
				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** dialog的点击事件 */
	@Override
	public void onClick(View v) {
		// Every click is ignored apart from a toast when no network is available.
		if (!NetworkImpl.isNetWorkConneted(acontext)) {
			Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT)
					.show();
		} else {
			String loginusername = login_username_et.getText().toString()
					.trim();
			String loginpassword = login_pwd_et.getText().toString().trim();
			// The main button both registers and logs in; which one depends on whether the
			// registration footer is visible.
			if (btn_login != null && v.getId() == btn_login.getId()) {
				if (userInfo == null) {
					initData();
				}
				// Cleared so a login started here is not discarded as a cancelled one.
				is_cut_login = false;
				// Register mode: the checked radio button picks phone or username registration,
				// and each path returns before the login code below.
				if (register_bottom.getVisibility() == View.VISIBLE) {
					if (phoneRegisterRbtn.isChecked()) {
						// 申请手机帐号
						String phoneregister = register_phonenumber_et
								.getText().toString().trim();
						String identification = register_identification_et
								.getText().toString().trim();
						String phoneregisterpwd = phoneRegister_pwd_et
								.getText().toString().trim();
						// Checks run in order: empty number, pattern, 11 digits, and a code of at
						// least 6 characters; the first failure shows a toast and stops.
						if (TextUtils.isEmpty(phoneregister)) {
							Toast.makeText(acontext, "请输入注册手机号",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (!isMobileNumber(phoneregister)) {
							Toast.makeText(acontext, "输入的手机号不对",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (phoneregister.length() != 11) {
							Toast.makeText(acontext, "输入的手机号位数不对",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (TextUtils.isEmpty(identification)
								|| identification.length() < 6) {
							Toast.makeText(acontext, "请输入注册验证码",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Progress dialog is dismissed by PermitRegisterAsyTask or the
						// RegisterSDKAsyTask it starts.
						DialogUtil.showDialog(acontext, "正在注册帐号...");

						// The button is disabled for one second to block a double tap from sending
						// two registrations; it comes back whether or not the request has
						// finished.
						btn_login.setClickable(false);
						userInfo.phone = phoneregister;
						userInfo.username = phoneregister;
						userInfo.password = phoneregisterpwd;
						userInfo.identification = identification;
						// registerType "0" marks phone registration; the username path below uses
						// "1".
						userInfo.registerType = "0";
						new PermitRegisterAsyTask()
								.executeOnExecutor(Executors
										.newCachedThreadPool());
						// The Handler is created on the main thread inside the click, so the
						// re-enable runs there.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								btn_login.setClickable(true);
							}
						}, 1000);

						return;
					} else if (usernameRegisterRbtn.isChecked()) {
						// 申请系统帐号
						String usernameregister = usernameRegisterEt.getText()
								.toString().trim();
						String usernamepwd = usernameRegister_pwd.getText()
								.toString().trim();
						if (TextUtils.isEmpty(usernameregister)) {
							MyToast.makeText(acontext, "请输入注册账号",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Username rule: 8 to 12 characters with no CJK character; "player01"
							// passes and "player1" (7 characters) fails. Only length and CJK are
							// checked.
							Pattern pat=Pattern.compile("[\u4e00-\u9fa5]");
							if (usernameregister.length() >= 8 && usernameregister.length() <= 12
									&&!pat.matcher(usernameregister).find()) {

								if (TextUtils.isEmpty(usernamepwd)) {
									MyToast.makeText(acontext,
											"请输入账号密码", Toast.LENGTH_SHORT).show();
									return;
								} else {

									// Password rule: 6 to 16 characters with no CJK character.
									if (usernamepwd.length() >= 6 && usernamepwd.length() <= 16
											&&!pat.matcher(usernamepwd).find()) {

										DialogUtil.showDialog(acontext,
												"正在注册帐号...");
										btn_login.setClickable(false);
										userInfo.phone = usernameregister;
										userInfo.username = usernameregister;
										userInfo.password = usernamepwd;
										// The username doubles as the phone value until the server
										// reply replaces it in PermitRegisterAsyTask.
										userInfo.registerType = "1";
										new PermitRegisterAsyTask()
												.executeOnExecutor(Executors
														.newCachedThreadPool());

										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														btn_login
																.setClickable(true);
													}
												}, 1000);

										return;
									} else {
										MyToast.makeText(acontext,
												"密码只能由6至16位英文或数字组成",
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
							} else {
								MyToast.makeText(acontext,
										"账号只能由8至12位英文或数字组成",
										Toast.LENGTH_SHORT).show();
								return;
							}

						}

					}
				} else {
					// Login mode: the username must be 8 to 12 characters and the password 6 to
					// 16, both without CJK; fields holding CJK are cleared.
					Pattern pat=Pattern.compile("[\u4e00-\u9fa5]");
					// Empty username is rejected first, with a prompt for an account, phone or
					// email.
					if (TextUtils.isEmpty(loginusername)) {
						MyToast.makeText(acontext, "请输入账号/手机号/邮箱",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (isChineseChar(loginusername.toString())) {
						login_username_et.setText("");
						MyToast.makeText(acontext, "账号只能由8至12位英文或数字组成",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// For example "abc12345" (8) passes while "abc1234" (7) or a 13-character
						// name fails.
						if (loginusername.length() < 8 || loginusername.length() > 12 || pat.matcher(loginusername).find()) {
							MyToast.makeText(acontext, "账号只能由8至12位英文或数字组成",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					if (isChineseChar(loginpassword.toString())) {
						login_pwd_et.setText("");
						MyToast.makeText(acontext, "密码只能由6至16位英文或数字组成",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (loginpassword.length() < 6 || loginpassword.length() > 16 || pat.matcher(loginpassword).find()) {
							MyToast.makeText(acontext, "密码只能由6至16位英文或数字组成",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					if (TextUtils.isEmpty(loginpassword)) {
						MyToast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The typed credentials replace any prefilled ones before the task serialises
					// userInfo.
					userInfo.username = loginusername;
					userInfo.password = loginpassword;
					// The selector's flag as a string, so flag 1 becomes "1".
					userInfo.userType = SlideView.currentFlag + "";
					// An empty selector means the login types are not loaded yet; this click only
					// starts loading them and asks the user to wait.
					if (slideView.getSlideLayout().getChildCount() == 0) {
						slideView.getLoginTypeData();
						MyToast.makeText(acontext, "正在获取登录类型中...",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// flag true means login() waits 2.5 s and proceeds only if the form is still
					// hidden.
					login(loginusername, loginpassword, true);
				}
				// Reached after a login starts, or from register mode when neither radio button is
				// checked; it hides the form so the delayed login can go ahead.
				showLogining(userInfo);
				InputMethodManager imm = (InputMethodManager) acontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the password field's window token.
				imm.hideSoftInputFromWindow(login_pwd_et.getWindowToken(), 0);
			} else if (tv_cut_login != null
					&& v.getId() == tv_cut_login.getId()) {
				// Allowed only before a login succeeds; it marks any running login as cancelled
				// and returns to the form.
				if (!TTWAppService.isLogin) {
					is_cut_login = true;
					showlogin();
				}
			} else if (dropDown != null && v.getId() == dropDown.getId()) {
				// Toggles the popup of saved accounts under the username field.
				userselect(login_username_et);
			} else if (register_now != null && v.getId() == register_now.getId()) {
				showregister();
			} else if (return_login != null
					&& v.getId() == return_login.getId()) {
				// Leaving registration clears the username, but showlogin then refills it from
				// userInfo if it holds one.
				login_username_et.setText("");
				showlogin();
			} else if (btn_forget != null && v.getId() == btn_forget.getId()) {
				// Opens the help pages in FloatWebActivity with the given title.
				web("忘记密码",
						"http://my.gamesdk.example/cysdkfloat/ps-forgetpwd.php");
			} else if (btn_agreement != null
					&& v.getId() == btn_agreement.getId()) {
				web("用户协议", "http://my.gamesdk.example/sdk/xieyi.php");
			} else if (getIdentificationTxt != null
					&& v.getId() == getIdentificationTxt.getId()) {
				// The register-side code button checks 11 digits before the pattern, the reverse
				// of the order used on submit.
				String phoneregister = register_phonenumber_et.getText()
						.toString().trim();
				// Length is checked first, so "1380000000" (10 digits) gets the wrong-length
				// message.
				if (phoneregister.length() != 11) {
					Toast.makeText(acontext, "输入的手机号位数不对",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!isMobileNumber(phoneregister)) {
					Toast.makeText(acontext, "输入的手机号不对",
							Toast.LENGTH_SHORT).show();
					return;
				}

				InputMethodManager imm = (InputMethodManager) acontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						register_phonenumber_et.getWindowToken(), 0);
				// The number is stored so GetIdentificationAsyTask sends it as "i".
				userInfo.phone = phoneregister;
				// First tick comes after 1 s, then one per second; the timer and task must not
				// already be scheduled, which the handler and the failure path ensure by replacing
				// both after each countdown.
				timer.schedule(task, 1000, 1000);
				// The code button stays unclickable until the countdown ends or the failure path
				// resets it.
				getIdentificationTxt.setClickable(false);
				// Flag "0" requests a registration code; the bind button passes "1", which also
				// sends the uid.
				new GetIdentificationAsyTask("0")
						.executeOnExecutor(Executors.newCachedThreadPool());

				Toast.makeText(acontext, "正在发送验证码...", Toast.LENGTH_LONG).show();
			} else if (bindPhoneBdentificationTxt != null
					&& v.getId() == bindPhoneBdentificationTxt.getId()) {
				String bindphone = bindPhonenumberET.getText().toString()
						.trim();
				if (bindphone.length() != 11) {
					Toast.makeText(acontext, "输入的手机号位数不对",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!isMobileNumber(bindphone)) {
					Toast.makeText(acontext, "输入的手机号不对",
							Toast.LENGTH_SHORT).show();
					return;
				}

				InputMethodManager imm = (InputMethodManager) acontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						bindIdentificationET.getWindowToken(), 0);

				// A running countdown is stopped and a new Timer and task are created, since a
				// cancelled Timer cannot accept a new schedule.
				timer.cancel();
				timer.purge();
				userInfo.phone = bindphone;
				// Fresh task object, because a TimerTask can be scheduled only once.
				task = new MyTimerTask();
				timer = new Timer();
				timer.schedule(task, 1000, 1000);
				bindPhoneBdentificationTxt.setClickable(false);
				// Sends the phone together with userInfo.uid, which a finished login or
				// registration has already filled.
				new GetIdentificationAsyTask("1")
						.executeOnExecutor(Executors.newCachedThreadPool());

				Toast.makeText(acontext, "正在发送验证码...", Toast.LENGTH_SHORT)
						.show();
			} else if (phoneRegisterRbtn != null
					&& v.getId() == phoneRegisterRbtn.getId()) {
				// Switching to phone registration clears the number and password fields and resets
				// the code icon before showing the phone panel.
				if (phoneRegisterRbtn.isChecked()) {
					login_pwd_et.clearFocus();
					register_phonenumber_et.requestFocus();
					register_phonenumber_et.setText("");
					login_pwd_et.setText("");
					register_identification_ic
							.setImageResource(getContext()
									.getResources()
									.getIdentifier(
											"identification_false",
											"drawable",
											getContext().getPackageName()));
					userInfo.registerType = "1";
					phoneRegisterLayout.setVisibility(View.VISIBLE);
					usernameRegisterLayout.setVisibility(View.GONE);
					phoneRegisterLayout.setVisibility(View.VISIBLE);

				}
			} else if (usernameRegisterRbtn != null
					&& v.getId() == usernameRegisterRbtn.getId()) {
				// Switching to username registration clears the login fields, hides the dropdown
				// and asks the server for an assigned username, which GetPermitUserNameAsyTask
				// fills in.
				if (usernameRegisterRbtn.isChecked()) {
					register_phonenumber_et.clearFocus();
					login_pwd_et.requestFocus();
					login_username_et.setText("");
					login_pwd_et.setText("");
					userInfo.registerType = "1";
					dropDown.setVisibility(View.GONE);
					usernameRegister_ic.setImageResource(getContext()
							.getResources().getIdentifier("icon_user_nor",
									"drawable", getContext().getPackageName()));
					usernameRegister_pwd_ic
							.setImageResource(getContext()
									.getResources()
									.getIdentifier("icon_pwd_hi", "drawable",
											getContext().getPackageName()));
					// Dismissed in GetPermitUserNameAsyTask whatever the result.
					DialogUtil.showDialog(acontext, "获取用户名中...");
					new GetPermitUserNameAsyTask()
							.executeOnExecutor(Executors.newCachedThreadPool());
					phoneRegisterLayout.setVisibility(View.GONE);
					usernameRegisterLayout.setVisibility(View.VISIBLE);
					phoneRegisterLayout.setVisibility(View.GONE);
				}
			} else if (shaoHouBangDingBtn != null
					&& v.getId() == shaoHouBangDingBtn.getId()) {
				// 绑定手机页面的稍后绑定
				dismiss();
			} else if (liJiBangDingBtn != null
					&& v.getId() == liJiBangDingBtn.getId()) {
				// 绑定手机页面的立即绑定
				bangdingLayout.setVisibility(View.GONE);
				// "Bind now" replaces the prompt with the phone and code entry panel and focuses
				// the number field.
				bindPhoneLayout.setVisibility(View.VISIBLE);
				bindPhonenumberET.requestFocus();
				bindPhonenumberIcon.setImageResource(getContext().getResources().getIdentifier("phone_true", "drawable",getContext().getPackageName()));
			} else if (bindBackBtn != null && v.getId() == bindBackBtn.getId()) {
				// 手机绑定界面的返回按钮
				dismiss();
			} else if (bindPhoneBtn != null
					&& v.getId() == bindPhoneBtn.getId()) {
				// 输入验证码后的手机绑定按钮
				String identification = bindIdentificationET.getText()
						.toString().trim();
				// The code must be exactly 6 characters; anything else shows a length warning.
				if (identification.length() == 6) {
					userInfo.identification = identification;
					// Disabled for one second to stop a double bind request.
					bindPhoneBtn.setClickable(false);
					new PermitMobileBindAsyTask()
							.executeOnExecutor(Executors.newCachedThreadPool());
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							bindPhoneBtn.setClickable(true);
						}
					}, 1000);
				} else {
					// Wrong-length codes leave the bind panel as it is.
					MyToast.makeText(acontext, "请填写验证码长度不对，请确认！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 显示注册界面 */
	private void showregister() {
		// Resets to phone registration: hides the login block, shows the radio group and
		// registration footer, and relabels the main button and the title.
		phoneRegisterLayout.setVisibility(View.VISIBLE);
		usernameRegisterLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.GONE);
		registerRG.setVisibility(View.VISIBLE);

		loginTitleLayout.setVisibility(View.GONE);
		register_bottom.setVisibility(View.VISIBLE);
		btn_forget.setVisibility(View.GONE);
		login_bottom.setVisibility(View.GONE);
		// The same button now submits a registration, which onClick detects through the
		// registration footer's visibility.
		btn_login.setText("注册账号");
		type.setText("注册账号");
		login_username_et.setText("");
		login_username_et.setHint("请输入用户名");
		login_pwd_et.setText("");
		// Phone registration is always the starting choice, so the phone number field gets focus.
		phoneRegisterRbtn.setChecked(true);
		usernameRegisterRbtn.setChecked(false);
		if (phoneRegisterRbtn.isChecked()) {
			phoneRegisterLayout.setVisibility(View.VISIBLE);
			register_phonenumber_et.requestFocus();
			register_phonenumber_ic.setImageResource(getContext()
					.getResources().getIdentifier("phone_true", "drawable",
							getContext().getPackageName()));
		} else if (usernameRegisterRbtn.isChecked()) {
			phoneRegisterLayout.setVisibility(View.GONE);
			login_username_et.requestFocus();
		}
	}

	/** 显示登录界面 */
	public void showlogin() {
		// Restores the login form and, when userInfo exists, fills it with its current
		// credentials; it also hides both bind panels.
		slideView.setCurrentFlag(SlideView.currentFlag);
		login_View.setVisibility(View.VISIBLE);
		register_bottom.setVisibility(View.GONE);
		login_bottom.setVisibility(View.VISIBLE);
		btn_forget.setVisibility(View.VISIBLE);
		phoneRegisterLayout.setVisibility(View.GONE);
		usernameRegisterLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		logining_View.setVisibility(View.GONE);
		type.setText("用户登录");
		btn_login.setText("进入游戏");
		login_username_et.setHint("用户名/手机号/邮箱");
		registerRG.setVisibility(View.GONE);
		phoneRegisterLayout.setVisibility(View.GONE);

		loginTitleLayout.setVisibility(View.VISIBLE);

		register_bottom.setVisibility(View.GONE);
		dropDown.setVisibility(View.VISIBLE);
		login_username_et.requestFocus();
		login_pwd_ic.setImageResource(getContext().getResources()
				.getIdentifier("icon_pwd_nor", "drawable",
						getContext().getPackageName()));
		bangdingLayout.setVisibility(View.GONE);
		bindPhoneLayout.setVisibility(View.GONE);
		// userInfo holds the last typed, selected or returned credentials, so returning here shows
		// those.
		if (userInfo != null) {
			login_username_et.setText(userInfo.username);
			login_pwd_et.setText(userInfo.password);
		}
	}

	/**
	 * Same form reset as showlogin() but fills the given credentials; used after a failed login
	 * and for the saved account, and it leaves the bind panels as they are.
	 */
	private void showlogin(String username, String password) {
		slideView.setCurrentFlag(SlideView.currentFlag);
		login_View.setVisibility(View.VISIBLE);
		register_bottom.setVisibility(View.GONE);
		login_bottom.setVisibility(View.VISIBLE);
		btn_forget.setVisibility(View.VISIBLE);
		phoneRegisterLayout.setVisibility(View.GONE);
		usernameRegisterLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		logining_View.setVisibility(View.GONE);
		type.setText("用户登录");
		btn_login.setText("进入游戏");
		login_username_et.setHint("用户名/手机号/邮箱");
		registerRG.setVisibility(View.GONE);

		loginTitleLayout.setVisibility(View.VISIBLE);
		register_bottom.setVisibility(View.GONE);
		dropDown.setVisibility(View.VISIBLE);
		login_username_et.requestFocus();
		login_pwd_ic.setImageResource(getContext().getResources().getIdentifier("icon_pwd_nor", "drawable",getContext().getPackageName()));
		login_username_et.setText(username);
		login_pwd_et.setText(password);
	}

	/**
	 * Starts the login task chosen by SlideView.currentFlag, 0 for UserLoginAsyTask and 1 for
	 * UserPermitLoginAsyTask; both read their credentials from userInfo.
	 */
	public void login(String username, String password, final boolean flag) {
		// flag false starts the task at once, and the task later treats its result as cancelled if
		// no progress dialog is showing at that point.
		if (!flag) {
			if (SlideView.currentFlag == 0)
				new UserLoginAsyTask(flag)
						.executeOnExecutor(Executors.newCachedThreadPool());
			else if (SlideView.currentFlag == 1)
				new UserPermitLoginAsyTask(flag)
						.executeOnExecutor(Executors.newCachedThreadPool());
		} else {

			// flag true waits on a background thread so the user can cancel during the spinner.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The 2500 ms pause is the window in which "switch account" can stop the
						// login.
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The form being visible again means the user switched account, so no login
					// request is sent.
					if (login_View.getVisibility() == View.GONE) {
						if (SlideView.currentFlag == 0)
							new UserLoginAsyTask(flag)
									.executeOnExecutor(Executors
											.newCachedThreadPool());
						else if (SlideView.currentFlag == 1)
							new UserPermitLoginAsyTask(flag)
									.executeOnExecutor(Executors
											.newCachedThreadPool());
					}
					super.onPostExecute(result);
				}
			}.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	/**
	 * Opens the given page in FloatWebActivity with the title as an extra.
	 */
	public void web(String name, String url) {
		Intent intent_view = new Intent(acontext, FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title", name);
		// NEW_TASK lets the start work when acontext is not an Activity.
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent_view);
	}

	/**
	 * Toggles the saved-account popup: a second tap closes it, otherwise the list is reloaded from
	 * the store and shown under v.
	 */
	private void userselect(View v) {
		// A showing popup is only closed; the list is not reloaded.
		if (pw_select_user != null && pw_select_user.isShowing()) {
			pw_select_user.dismiss();
		} else {
			// The old list is cleared before the reload replaces it.
			if (userLoginInfos != null)
				userLoginInfos.clear();
			userLoginInfos = UserLoginInfodao.getInstance(acontext)
					.getUserLoginInfo();

			if (userLoginInfos != null) {
				if (pw_adapter == null) {
					pw_adapter = new PwAdapter();
				}

				// Width is measured when the popup is first built and kept afterwards.
				int pwidth = login_username_et.getMeasuredWidth();
				// Popup and list view are built once; later opens only refresh the adapter.
				if (pw_select_user == null) {
					View view = LayoutInflater.from(getContext()).inflate(
							MResource.getIdByName(acontext, "layout",
									"ttw_pw_list"), null);
					ListView lv_pw = (ListView) view
							.findViewById(MResource.getIdByName(acontext, "id",
									"lv_pw"));
					lv_pw.setCacheColorHint(0);
					lv_pw.setAdapter(pw_adapter);
					lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long row) {
							pw_select_user.dismiss();
							// Picking an account copies its name, password and type into the
							// fields and userInfo and moves the selector to that type.
							userinfo_select = userLoginInfos.get(position);
							login_username_et
									.setText(userinfo_select.username);
							login_pwd_et.setText(userinfo_select.password);
							login_username_et.setEnabled(true);
							userInfo.username = userinfo_select.username;
							userInfo.password = userinfo_select.password;

							userInfo.userType = userinfo_select.userType;
							// userType must be numeric text, such as "0" or "1".
							slideView.setCurrentFlag(Integer
									.parseInt(userInfo.userType));
						}
					});
					// Focusable, so the popup takes input while open.
					pw_select_user = new PopupWindow(view, pwidth,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					// A transparent background drawable is set on the popup.
					pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
					pw_select_user.setContentView(view);
				} else {
					// The adapter keeps the same list field, which was just reloaded, so
					// refreshing is enough.
					pw_adapter.notifyDataSetChanged();
				}
				pw_select_user.showAsDropDown(v, 0, 0);
			}
		}
	}

	/**
	 * Rows for the saved-account popup, each with a name and a delete icon; it reads
	 * userLoginInfos directly, so that list must be non-null whenever the popup is shown.
	 */
	private class PwAdapter extends BaseAdapter {
		/**
		 * Overwritten for every row built; each row's listener is attached through it as it is
		 * assigned.
		 */
		private ImageView iv_delete;

		@Override
		public int getCount() {
			// Row count tracks the shared list, including removals made by the delete icon.
			return userLoginInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userLoginInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows are identified by position only.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses recycled rows and only inflates when none is given.
			if (convertView == null) {
				View view = LayoutInflater.from(getContext()).inflate(
						MResource.getIdByName(acontext, "layout",
								"ttw_pw_list_item"), null);
				convertView = view;
			}
			TextView tv = (TextView) convertView.findViewById(MResource
					.getIdByName(acontext, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource
					.getIdByName(acontext, "id", "ib_delete"));
			// Delete captures this row's position; the list is refreshed right after removal so
			// positions stay in line.
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting the account currently in the form also clears the username and
					// password fields.
					if (login_username_et.getText().toString().trim()
							.equals(userLoginInfos.get(position).username)) {
						login_username_et.setText("");
						login_pwd_et.setText("");
					}
					// Deletes the stored entry by name before removing it from the in-memory list.
					UserLoginInfodao.getInstance(acontext).deleteUserLoginByName(
							userLoginInfos.get(position).username);
					// Removal uses the captured position, so it relies on the list refreshing
					// after each delete.
					userLoginInfos.remove(position);
					if (pw_adapter != null) {
						pw_adapter.notifyDataSetChanged();
					}
				}
			});
			tv.setText(userLoginInfos.get(position).username);
			return convertView;
		}
	}

	/** 判断手机格式是否正确 */
	public static boolean isMobileNumber(String mobiles) {
		// matches() needs the whole string, so exactly 11 digits: "13800000000" passes and
		// "12800000000" fails on its second digit.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input is rejected before the pattern is applied.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else {
			// Full match, so an extra digit or a trailing space fails.
			return mobiles.matches(telRegex);
		}
	}

	/** 请求验证码的线程 */
	private class GetIdentificationAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * "0" requests a registration code and "1" a bind code.
		 */
		private String flag = "";

		public GetIdentificationAsyTask(String value) {
			flag = value;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject jsonStr = new JSONObject();
			try {
				jsonStr = new JSONObject();
				// Sends the phone as "i", the mode as "m" and, for binding only, the uid as "k".
				jsonStr.put("i", userInfo.phone);
				// The uid goes out only for binding, where an account already exists.
				if (flag.equals("1"))
					jsonStr.put("k", userInfo.uid);
				jsonStr.put("m", flag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Whatever JSON was built is sent even if a put failed.
			return GetDataImpl.getInstance(acontext)
					.getIdentification(jsonStr.toString());
		}

		@Override
		protected void onPostExecute(final ResultCode result) {
			super.onPostExecute(result);
			// Code 1 lets the countdown run; any other code resets the countdown and re-enables
			// both code buttons after 10 s, then shows the server message.
			if (result.code != 1) {
				// The 10 s delay leaves the countdown running before the reset, to space out
				// retries.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						timer.cancel();
						timer.purge();
						task = new MyTimerTask();
						timer = new Timer();
						// 60 seconds again for the next request.
						recLen = 60;
						getIdentificationTxt.setText("获取验证码");
						getIdentificationTxt.setClickable(true);
						bindPhoneBdentificationTxt.setText("获取验证码");
						bindPhoneBdentificationTxt.setClickable(true);
						Toast.makeText(acontext, result.msg, Toast.LENGTH_LONG)
								.show();
					}
				}, 10000);
			}
		}
	}

	/** 请求系统分配账号的线程 */
	private class GetPermitUserNameAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Asks the server for an assigned username using the current userInfo.
		 */
		@Override
		protected ResultCode doInBackground(Void... params) {
			// userInfo at this point has the device fields and registerType "1".
			JSONObject json = userInfo.buildJson();
			return GetDataImpl.getInstance(acontext)
					.getPermitUserName(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result only dismisses the progress dialog.
			if (result != null) {
				if (result.code == 1) {
					try {
						JSONObject jo = new JSONObject(result.data);

						// The assigned name is used only if the username option is still selected,
						// so a reply arriving after the user switches back to phone is dropped.
						if (!phoneRegisterRbtn.isChecked()
								&& usernameRegisterRbtn.isChecked()) {
							String permitName = (String) (jo.isNull("username") ? ""
									: jo.get("username"));
							usernameRegisterEt.setText(permitName);
							userInfo.username = permitName;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (result.code == 0) {
					Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else if (result.code == 7723) {
					// Code 7723 gets a fixed message that fetching the registration username
					// failed; code 0 shows the server's own message.
					String msg = "服务器内部错误，获取注册用户名失败！";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				} else {
					String msg = "服务器内部错误，请联系客服！";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 验证码倒计时，每秒通知一次handler */
	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's thread, so it only lowers recLen and posts message 1; the UI is
		 * changed by the handler on the main thread.
		 */
		@Override
		public void run() {
			// Shared with the handler, which reads it when the message arrives.
			recLen--;

			// what = 1 is the only case the handler acts on.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Seconds left in the countdown; ticks go 59, 58, …, 0, -1, and at -1 the handler restores
	 * both buttons and sets it back to 60.
	 */
	private int recLen = 60;
	/**
	 * Replaced after each cancel, since a cancelled Timer rejects new schedules.
	 */
	Timer timer = new Timer();
	/**
	 * Replaced together with the timer, since a TimerTask can run on only one schedule.
	 */
	MyTimerTask task = new MyTimerTask();

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Both code buttons show the same underlined "<n>秒" value, so one countdown serves
				// registration and binding.
				getIdentificationTxt.setText(Html.fromHtml("<u>"+recLen + "秒</u>"));
				bindPhoneBdentificationTxt.setText(Html.fromHtml("<u>"+recLen
						+ "秒</u>"));
				// The -1 text written just above is replaced at once by the reset below.
				if (recLen < 0) {
					timer.cancel();
					timer.purge();
					// Timer and task are rebuilt so the next code request can schedule them.
					task = new MyTimerTask();
					timer = new Timer();
					recLen = 60;
					getIdentificationTxt.setText("获取验证码");
					getIdentificationTxt.setClickable(true);
					bindPhoneBdentificationTxt.setText("获取验证码");
					bindPhoneBdentificationTxt.setClickable(true);
				}
				break;

			default:
				break;
			}
		}
	};

	/** 注册账号的线程 */
	private class PermitRegisterAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * First registration step: the server registers the phone or username account, then
		 * RegisterSDKAsyTask completes the client-side registration and login.
		 */
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Carries registerType, credentials and, for phone, the code set in onClick.
			JSONObject json = userInfo.buildJson();
			ResultCode result = GetDataImpl.getInstance(acontext)
					.permitRegister(json.toString());
			Logger.msg("result register PermitAsyTask " + result.toString());
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 1 chains the second step; code 0 or below shows the server message; anything
			// above 1 shows a generic contact-support message.
			if (result != null) {
				if (result.code == 1) {
					try {
						JSONObject jo = new JSONObject(result.data);
						// Missing authkey, mobile or username become "" and a missing uid becomes
						// -1.
						userInfo.authkey = (String) (jo.isNull("authkey") ? ""
								: jo.get("authkey"));
						// optInt falls back to -1 when "uid" is missing or not numeric.
						userInfo.uid = jo.optInt("uid", -1);
						userInfo.phone = (String) (jo.isNull("mobile") ? ""
								: jo.get("mobile"));
						userInfo.username = (String) (jo.isNull("username") ? ""
								: jo.get("username"));
						// The second step reads the authkey, uid, phone and username just stored
						// in userInfo.
						new RegisterSDKAsyTask()
								.executeOnExecutor(Executors
										.newCachedThreadPool());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (result.code <= 0) {
					Toast.makeText(acontext, result == null ? "" : result.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					String msg = "服务器内部错误，请您联系客服";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				String message = result!=null?result.msg:"服务器内部错误，请您联系客服";
				Toast.makeText(acontext, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 进行客户端用户注册的线程 */
	private class RegisterSDKAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Second registration step, also used when UserPermitLoginAsyTask gets code 1: on success
		 * the account is saved locally, marked logged in and reported to the listeners.
		 */
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userInfo.buildJson();
			ResultCode result = GetDataImpl.getInstance(acontext)
					.registerSDK(json.toString());
			Logger.msg("result register SDKAsyTask " + result.toString());
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				// Code 1 finishes registration; 7723 shows a fixed registration-failed message;
				// anything else shows the server message.
				if (result.code == 1) {
					LogincallBack loginCallback = new LogincallBack();
					// Name from this reply replaces any earlier one and the account is stored with
					// type "1".
					userInfo.username = result.username;
					userInfo.userType = "1";
					// An existing entry with this name is deleted before saving, so the name is
					// stored afresh rather than beside an old entry.
					if (!UserLoginInfodao.getInstance(acontext).
							findUserLoginInfoByName(userInfo.username)) {
						UserLoginInfodao.getInstance(acontext) .saveUserLoginInfo(
								userInfo.username, userInfo.password, userInfo.userType);
					}else{
						UserLoginInfodao.getInstance(acontext).
								deleteUserLoginByName(userInfo.username);
						UserLoginInfodao.getInstance(acontext) .saveUserLoginInfo(
								userInfo.username, userInfo.password, userInfo.userType);
					}
					// Global login state is set before the listeners are notified.
					TTWAppService.isLogin = true;
					TTWAppService.userinfo = userInfo;
					loginCallback.logintime = result.logintime;
					loginCallback.sign = result.sign;
					loginCallback.username = userInfo.username;
					// Host callback gets the login time, sign and username from this reply.
					loginListener.loginSuccess(loginCallback);

					onLoginFloatShowListener.loginSuccessFloatEvent(true);

					// Phone registrations close the dialog; other registrations show the bind
					// prompt when the phone is not 11 characters, for example "" after a reply
					// without "mobile".
					if (phoneRegisterRbtn.isChecked()) {
						dismiss();
					} else {
						// The dialog stays open on the bind prompt, or as it was if the phone is
						// already 11 characters.
						if (userInfo.phone.length() != 11)
							phoneBindUi();
					}
					InputMethodManager imm = (InputMethodManager) acontext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							login_pwd_et.getWindowToken(), 0);
				} else if (result.code == 7723) {
					String msg = "sdk服务器内部错误，注册失败";
					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				String msg = "服务器内部错误，请您联系客服";
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 进行账号登录的线程 */
	public class UserLoginAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Logs in through oldLogin; login() runs it when SlideView.currentFlag is 0. flag is the
		 * argument login() received.
		 */
		private boolean flag;

		/**
		 * mark true means the request came through the delayed path in login().
		 */
		public UserLoginAsyTask(boolean mark) {
			this.flag = mark;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Serialises userInfo with the credentials onClick or getSqliteUser stored.
			JSONObject json = userInfo.buildJson();
			ResultCode result = GetDataImpl.getInstance(acontext)
					.oldLogin(json.toString());
			Logger.msg("Login UserLoginAsyTask " + result);
			return result;
		}

		@Override
		protected void onPostExecute(final ResultCode result) {
			// Parsed as (!flag && no progress dialog) || is_cut_login; a result in that state
			// counts as cancelled and the form is left alone.
			if (!flag && !DialogUtil.isShowing() || is_cut_login) {
				if (result != null && result.code == 1) {
					// A cancelled but successful login is undone on a pool thread: the reply is
					// copied into userInfo and a logout request is sent.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								userInfo.username = result.username;
								userInfo.phone = result.mobile;
								userInfo.uid = result.uid;
								userInfo.appuid = Integer
										.valueOf(result.appuid);
								TTWAppService.userinfo = userInfo;
								JSONObject json = userInfo.outInfoToJson();
								// Sends the logout JSON built from the userInfo just updated.
								GetDataImpl.getInstance(acontext).
										loginOut(json.toString());
								Logger.msg("用户取消登录...");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				// Normal completion: dismiss progress, then handle success or failure.
				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogincallBack loginCallback = new LogincallBack();
				if (result != null && result.code == 1) {
					// Type "0" is stored as "1", so the next automatic login with this account
					// selects flag 1 and the permit login task.
					if(userInfo.userType.equals("0")){
						userInfo.userType = "1";
					}
					//如果账号已经存在删除后再存

					if (UserLoginInfodao.getInstance(acontext) .findUserLoginInfoByName(result.username)) {
						UserLoginInfodao.getInstance(acontext) .deleteUserLoginByName(result.username);
					}
					// Stores the server's name with the password the user entered.
					UserLoginInfodao.getInstance(acontext) .saveUserLoginInfo(
							result.username, userInfo.password,
							userInfo.userType);

					userInfo.username = result.username;
					userInfo.phone = result.mobile;
					userInfo.uid = result.uid;
					userInfo.appuid = Integer.valueOf(result.appuid);
					TTWAppService.userinfo = userInfo;
					// Global state and both listeners are updated before the bind check.
					TTWAppService.isLogin = true;

					loginCallback.logintime = result.logintime;
					loginCallback.sign = result.sign;
					loginCallback.username = result.username;

					onLoginFloatShowListener.loginSuccessFloatEvent(true);

					loginListener.loginSuccess(loginCallback);
					// Tells TTWAppService about the login through a "login_success" extra.
					final Intent app_intent = new Intent(acontext,
							TTWAppService.class);
					app_intent.putExtra("login_success", "login_success");
					acontext.startService(app_intent);
					// A missing or non-11-character phone leads to the bind prompt instead of
					// closing.
					if (userInfo.phone == null
							|| userInfo.phone.length() != 11) {
						phoneBindUi();
					} else
						dismiss();
				} else {
					// On failure the form comes back with the attempted credentials, and the
					// listener and a toast get the message.
					showlogin(userInfo.username, userInfo.password);
					// Null result reports code 0; null or 7723 gets the generic contact-support
					// text instead of the server message.
					int code = result!=null?result.code:0;
					String message = result==null || code== 7723?"服务器内部错误，请您联系客服":result.msg;
					LoginErrorMsg errorMsg = new LoginErrorMsg(code,
							message);
					loginListener.loginError(errorMsg);
					Toast.makeText(acontext, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/** 进行系统账号登录的线程 */
	public class UserPermitLoginAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Logs in through permitLogin; login() runs it when SlideView.currentFlag is 1. Code 2
		 * means a finished login, and code 1 means the server created the account and
		 * RegisterSDKAsyTask must finish it.
		 */
		private boolean flag;

		public UserPermitLoginAsyTask(boolean mark) {
			this.flag = mark;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Same request body as UserLoginAsyTask, sent to the permit endpoint.
			JSONObject json = userInfo.buildJson();
			ResultCode result = GetDataImpl.getInstance(acontext).permitLogin(
					json.toString());
			Logger.msg("Login UserPermitLoginAsyTask " + result);
			return result;
		}

		@Override
		protected void onPostExecute(final ResultCode result) {
			// Same cancellation test and logout handling as UserLoginAsyTask.
			if (!flag && !DialogUtil.isShowing() || is_cut_login) {
				if (result != null && result.code == 1) {
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								userInfo.username = result.username;
								userInfo.phone = result.mobile;
								userInfo.uid = result.uid;
								userInfo.appuid = Integer
										.valueOf(result.appuid);
								TTWAppService.userinfo = userInfo;
								JSONObject json = userInfo.outInfoToJson();
								GetDataImpl.getInstance(acontext).loginOut(
										json.toString());
								Logger.msg("用户取消登录...");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
			} else {
				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a successful login (code 2) fills the callback built here.
				LogincallBack loginCallback = new LogincallBack();
				if (result != null) {
					// Code 2 saves the account under the name the user typed, before
					// userInfo.username is replaced by the server's name.
					if (result.code == 2) {
						if(userInfo.userType.equals("0"))
						userInfo.userType = "1";
						// Removes any entry with the typed name so the save below leaves one.
						if (UserLoginInfodao.getInstance(acontext)
								.findUserLoginInfoByName(
										userInfo.username)) {
							UserLoginInfodao.getInstance(acontext)
									.deleteUserLoginByName(userInfo.username);
						}
						UserLoginInfodao.getInstance(acontext)
								.saveUserLoginInfo(userInfo.username,
										userInfo.password,
										userInfo.userType);

						// Server values replace the typed name, phone and ids, then global state
						// is set.
						userInfo.username = result.username;
						userInfo.phone = result.mobile;
						userInfo.uid = result.uid;
						userInfo.appuid = Integer.valueOf(result.appuid);
						TTWAppService.userinfo = userInfo;
						TTWAppService.isLogin = true;

						loginCallback.logintime = result.logintime;
						loginCallback.sign = result.sign;
						loginCallback.username = result.username;

						onLoginFloatShowListener.loginSuccessFloatEvent(true);

						loginListener.loginSuccess(loginCallback);
						final Intent app_intent = new Intent(acontext,
								TTWAppService.class);
						app_intent.putExtra("login_success",
								"login_success");
						acontext.startService(app_intent);
						// The bind prompt appears when the returned phone is not 11 characters;
						// otherwise the dialog closes.
						if (userInfo.phone.length() != 11) {
							phoneBindUi();

						} else
							dismiss();
					}else if(result.code==1){
						// Code 1 copies the new account's name, phone, authkey and uid, then
						// RegisterSDKAsyTask completes the login.
						userInfo.username = result.username;
						userInfo.phone = result.mobile;
						userInfo.authkey = result.authkey;
						userInfo.uid = result.uid;
						// That task handles the dialog and both listeners from here on.
						new RegisterSDKAsyTask()
								.executeOnExecutor(Executors
										.newCachedThreadPool());
					} else if (result.code <= 0) {
						// Code 0 or below: the server message goes to a toast and the listener,
						// and the form returns with the attempted credentials.
						Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
								.show();
						LoginErrorMsg errorMsg = new LoginErrorMsg(result.code,
								result.msg);
						loginListener.loginError(errorMsg);
						showlogin(userInfo.username, userInfo.password);
					} else {
						// Any other code above 2 gets a generic toast, while the listener still
						// receives the server message.
						String msg = "服务器内部错误，请您联系客服";
						Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
						LoginErrorMsg errorMsg = new LoginErrorMsg(result.code,
								result.msg);
						loginListener.loginError(errorMsg);
						showlogin(userInfo.username, userInfo.password);
					}
				} else {
					// Null result: the form returns and the listener gets code 0 with a generic
					// message.
					showlogin(userInfo.username, userInfo.password);
					int code = result!=null?result.code:0;
					String message = result==null || code== 7723?"服务器内部错误，请您联系客服":result.msg;
					LoginErrorMsg errorMsg = new LoginErrorMsg(code,
							message);
					loginListener.loginError(errorMsg);
					Toast.makeText(acontext, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/** 进行账号绑定手机的线程 */
	private class PermitMobileBindAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Binds the phone to the current account using the phone, code and uid in userInfo, then
		 * shows the bind result in the panel.
		 */
		@Override
		protected ResultCode doInBackground(Void... params) {
			// userInfo.phone and identification were set from the bind fields in onClick.
			JSONObject json = userInfo.buildJson();

			return GetDataImpl.getInstance(acontext)
					.permitMobileBind(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			// Code 1 replaces the entry panel with a success icon and text.
			if (result != null && result.code == 1) {
				bindPhone.setVisibility(View.GONE);
				bindStateLayout.setVisibility(View.VISIBLE);
				bindStateIcon.setImageResource(getContext().getResources()
						.getIdentifier("bind_state_true", "drawable",
								getContext().getPackageName()));
				bindStateTxt.setText("手机绑定成功！");
			} else {
				// Any other result shows the failure state in the same panel and reports the
				// error.
				bindPhone.setVisibility(View.GONE);
				bindStateLayout.setVisibility(View.VISIBLE);
				bindStateIcon.setImageResource(getContext().getResources()
						.getIdentifier("bind_state_false", "drawable",
								getContext().getPackageName()));
				bindStateTxt.setText("手机绑定失败！");
				// Null result reports code 0 with the generic contact-support message.
				int code = result!=null?result.code:0;
				String msg = result!=null?result.msg:"服务器内部错误，请您联系客服";
				LoginErrorMsg errorMsg = new LoginErrorMsg(
						code,
						msg);
				loginListener.loginError(errorMsg);
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}



}
