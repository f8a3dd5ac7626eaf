/*
 * Confirms a role's phone binding with an SMS code that the server checks through
 * SuperPlatformInternal. The user enters a phone number and requests a code, which stores the
 * number and starts a 60-second lock on the request button. The user then submits the code
 * together with that stored number. The check-bind listener hears valid after a successful submit,
 * invalid when a code request fails, and cancle on close or Back. In each of these cases, if the
 * listener is set, checkingBind is cleared and the platform loading is hidden before this activity
 * finishes. Request data is built from the platform's stored role-bind info and the login openid.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.base.ResultListener;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.util.BindAction;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.openinternal.LogUtil;

public class CheckRoleBindActivity extends Activity {

	private static final String TAG = LogUtil
			.makeLogTag(CheckRoleBindActivity.class.getSimpleName());

	/**
	 * Sixty seconds in total with one tick per second; onTick shows the whole seconds that remain.
	 */
	private static final int COUNTDOWN_MILLIS = 60 * 1000;
	private static final int COUNTDOWN_INTERVAL = 1000;
	/**
	 * Holds the number that passed validation when a code was requested. Submitting uses this
	 * value, not the current phoneEt text, so editing the field afterwards has no effect. It stays
	 * empty until a code is requested.
	 */
	private String phone;
	private Button getCodeButton;
	private ImageView closeButton;
	private EditText phoneEt;
	private EditText codeEt;
	private Context context;
	private ProgressDialog progressDialog;
	private Button checkButton;
	private CodeCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLoader.getResourceId(this,
				"ewan_supersdk_activity_check_bind_role", "layout"));
		context = this;
		// Clears phone before the views and listeners exist, so a submit without a requested code
		// sends an empty number.
		resetState();
		initViews();
	}

	/**
	 * 数据重置
	 */
	private void resetState() {
		this.phone = "";
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		phoneEt = (EditText) findViewById(ResourceLoader.getResourceId(context,
				"ewan_supersdk_checkbindrole_et_phone", "id"));
		// Sets the keyboard action to Done, so the soft keyboard does not move focus on to the
		// code field.
		phoneEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

		codeEt = (EditText) findViewById(ResourceLoader.getResourceId(context,
				"ewan_supersdk_checkbindrole_et_code", "id"));

		closeButton = (ImageView) findViewById(ResourceLoader.getResourceId(context,
				"ewan_supersdk_checkbindrole_btn_close", "id"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.e(TAG, "取消验证...");
						// The listener gates the whole notification: with no listener,
						// checkingBind and the platform loading stay untouched and only this
						// screen closes.
						if (SuperPlatformInternal.getInstance()
								.getCheckBindValidListener() != null) {
							SuperPlatformInternal.getInstance().checkingBind = false;
							SuperPlatformInternal.getInstance().hideLoading();
							SuperPlatformInternal.getInstance()
									.getCheckBindValidListener().cancle();
						}
						CheckRoleBindActivity.this.finish();
					}
				});
			}
		});

		getCodeButton = (Button) findViewById(ResourceLoader.getResourceId(context,
				"ewan_supersdk_checkbindrole_btn_get_verification_code", "id"));
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerificationCode(phoneEt);
			}
		});

		checkButton = (Button) findViewById(ResourceLoader.getResourceId(context,
				"ewan_supersdk_checkbindrole_btn_check", "id"));
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; whether the code is correct is decided by the
				// server.
				String code = codeEt.getText().toString().trim();
				// isBound is true, so the request carries changeBindPhone with an empty old phone
				// and the stored phone.
				if (!StringUtil.isEmpty(code)) {
					// 验证码由服务器校验
					SuperPlatformInternal.getInstance().sendRoleBindData(context,
							buildBindInfo(true, phone, "", code), new RoleBindDataListener() {
								@Override
								public void onSuccess() {
									LogUtil.e(TAG, "绑定有效...");
									if (SuperPlatformInternal.getInstance()
											.getCheckBindValidListener() != null) {
										SuperPlatformInternal.getInstance().checkingBind = false;
										SuperPlatformInternal.getInstance().hideLoading();
										SuperPlatformInternal.getInstance()
												.getCheckBindValidListener().valid();
									}
									CheckRoleBindActivity.this.finish();
								}

								@Override
								public void onFail(String msg) {
									// A failed submit only shows the message and leaves the screen
									// open, so the user can retry.
									showToast(msg, true);
								}
							});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.e(TAG, "验证码错误...");
							showToast("验证码错误,请输入正确的验证码", true);
						}
					});
				}
			}
		});

		// Created once and reused, because each call to start begins a new full countdown.
		countDownTimer = new CodeCountDownTimer(COUNTDOWN_MILLIS,
				COUNTDOWN_INTERVAL);
	}

	/**
	 * 请求验证码
	 */
	private void requestVerificationCode(EditText phoneEt) {
		String phone = phoneEt.getText().toString().trim();
		// For example, "13800000000" passes (11 characters starting with 1), while "0138000000" or
		// a 10-character number is rejected.
		if (!isValidPhone(phone)) {
			showToast("请输入正确的手机号", true);
		} else {
			this.phone = phone;
			LogUtil.d(TAG, "phone = " + phone);
			showLoading();
			// The countdown starts when the request is sent, before the result arrives.
			countDownTimer.start();
			// These fixed bflag and type values are passed unchanged to getRoleBindValidateCode.
			String bflag = "1";
			ActionType type = ActionType.getRewards;
			LogUtil.d(TAG, "bflag = " + bflag);
			LogUtil.d(TAG, "type = " + type);
			ReportRequest info = buildBindInfo(true, this.phone, "", "");
			SuperPlatformInternal.getInstance().getRoleBindValidateCode(context, type,
					info, bflag, new ResultListener() {

						@Override
						public void onSuccess(String code) {
							// This hides the activity's own progress dialog, which is separate
							// from SuperPlatformInternal.hideLoading.
							hideLoading();
							showToast("验证码已发送至手机" + CheckRoleBindActivity.this.phone
									+ ",请注意查收 ", true);
						}

						// A failed code request is treated as an invalid binding and ends the
						// check.
						@Override
						public void onFail(String error) {
							hideLoading();
							showToast(error, true);
							LogUtil.e(TAG, "绑定无效...获取验证码失败...");
							if (SuperPlatformInternal.getInstance()
									.getCheckBindValidListener() != null) {
								SuperPlatformInternal.getInstance().checkingBind = false;
								SuperPlatformInternal.getInstance()
										.hideLoading();
								SuperPlatformInternal.getInstance()
										.getCheckBindValidListener().invalid();
							}
							CheckRoleBindActivity.this.finish();
						}

					});
		}

	}

	/**
	 * isBound true selects changeBindPhone and false selects bind; both callers pass true. The
	 * server id, role name, level and custom info come from getRoleBindInfo, so that info must be
	 * set before this screen opens, and deviceID is filled with the login openid.
	 */
	private ReportRequest buildBindInfo(boolean isBound, String phone,
			String oldPhone, String verificationCode) {
		BindAction type = BindAction.bind;
		if (isBound) {
			type = BindAction.changeBindPhone;
		}
		String serverID = SuperPlatformInternal.getInstance()
				.getRoleBindInfo().getServerid();
		String deviceID = ConfigManager.getInstance().getLogin(context).getOpenid();
		String roleName = SuperPlatformInternal.getInstance()
				.getRoleBindInfo().getRolename();
		String roleLevel = SuperPlatformInternal.getInstance()
				.getRoleBindInfo().getRoleLevel();
		String customInfo = SuperPlatformInternal.getInstance()
				.getRoleBindInfo().getCustominfo();
		ReportRequest roleBindInfo = new ReportRequest(type, serverID,
				phone, oldPhone, deviceID, roleName, roleLevel,
				verificationCode, customInfo);

		LogUtil.d(TAG, "roleBindInfo  type = " + type + "; serverID = "
				+ serverID + "; openID = " + deviceID + "; roleName = "
				+ roleName + "; roleLevel = " + roleLevel + "; customInfo = "
				+ customInfo + "; oldPhone = " + oldPhone + "; newPhone = "
				+ phone);
		return roleBindInfo;
	}

	
	/**
	 * Reuses the close button's handler, so Back reports cancle just like closing.
	 */
	@Override
	public void onBackPressed() {
		// 与关闭按钮相同：通知取消验证
		closeButton.performClick();
	}

	/**
	 * Checks only emptiness, a length of 11 and a leading "1"; the other characters are not
	 * examined.
	 */
	private boolean isValidPhone(String phone) {
		return !StringUtil.isEmpty(phone) && phone.length() == 11
				&& phone.startsWith("1");
	}

	private void showToast(String msg, boolean longDuration) {
		// Empty messages are dropped, so a failure with empty text shows nothing.
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT).show();
		}
	}

	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Restores the clickable style and the "重新发送" label once the 60 seconds run out.
			getCodeButton
					.setBackgroundResource(ResourceLoader
							.getResourceId(context,
									"ewan_supersdk_bindrole_btn_selector",
									"drawable"));
			getCodeButton.setText("重新发送");
			getCodeButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton
					.setBackgroundResource(ResourceLoader
							.getResourceId(context,
									"ewan_supersdk_bindrole_bg_btn_forbidden",
									"drawable"));
			getCodeButton.setClickable(false);
			// Integer division truncates, so 59,400 ms left shows "59秒后重试".
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}

	/**
	 * 显示等待窗口
	 */
	protected void showLoading() {
		// 先隐藏
		this.hideLoading();
		// hideLoading was called just before this and also posts to the UI thread, so the old
		// dialog is dismissed before the new one is built and repeated calls never stack dialogs.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressDialog = new ProgressDialog(context,
						ResourceLoader.StyleIds.supersdkDialog);
				progressDialog.setMessage("正在加载...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog
						.setIndeterminateDrawable(getResources().getDrawable(
								ResourceLoader.DrawableIds.progressdialog));
				progressDialog.show();
			}
		});

	}

	/**
	 * 隐藏等待窗口
	 */
	protected void hideLoading() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check lets hideLoading run when no dialog is showing, and clearing the
				// field marks the dialog as gone.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
}
