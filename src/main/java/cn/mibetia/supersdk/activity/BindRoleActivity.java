/*
 * Lets the player bind a phone number to the current role, or replace the bound one when the
 * IS_ROLE_BOUND extra is true. The user first asks for an SMS code for the entered phone, which
 * starts a 60-second resend countdown. When that request succeeds, the phone is remembered in
 * codePhone, and binding later sends that remembered number with the typed code rather than
 * whatever the phone field holds by then. Both requests get their data from buildInfo, which
 * combines the platform's role bind info with the saved login's openid. Bind success, the close
 * button and the back key all report to the platform's role bind listener, if one is set, and then
 * finish the activity.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.base.ResultListener;
import cn.mibetia.supersdk.open.SuperRoleBindInfo;
import cn.mibetia.supersdk.open.SuperRoleBindListener;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.util.BindAction;
import cn.mibetia.supersdk.util.ReportRequest;

/**
 * 角色绑定手机：首次绑定，或(已绑定时)更换绑定的手机
 */
public class BindRoleActivity extends Activity {
	/**
	 * Intent extra key; when true the old-phone row is shown and the old number must also be valid
	 * before a code is requested.
	 */
	public static final String IS_ROLE_BOUND = "IS_ROLE_BOUND";
	private boolean roleBound;
	private EditText oldPhoneEt;
	private EditText phoneEt;
	private EditText codeEt;
	private Button getCodeButton;
	/**
	 * Phone number whose code request last succeeded; it stays empty until then, and bind() uses
	 * that to refuse binding before any code was sent.
	 */
	private String codePhone = "";
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roleBound = getIntent().getBooleanExtra(IS_ROLE_BOUND, false);
		// Layout and view ids are resolved by name at runtime through ResourceLoader, so these
		// resource names must exist in the host app's package.
		setContentView(id("ewan_supersdk_activity_bind_role", "layout"));
		((TextView) findViewById(id("ewan_supersdk_bindrole_tv_title", "id")))
				.setText(roleBound ? "更换绑定手机" : "绑定手机");
		findViewById(id("ewan_supersdk_bindrole_ll_old_phone", "id"))
				.setVisibility(roleBound ? View.VISIBLE : View.GONE);
		oldPhoneEt = (EditText) findViewById(id("ewan_supersdk_bindrole_et_old_phone", "id"));
		phoneEt = (EditText) findViewById(id("ewan_supersdk_bindrole_et_phone", "id"));
		codeEt = (EditText) findViewById(id("ewan_supersdk_bindrole_et_code", "id"));
		getCodeButton = (Button) findViewById(id("ewan_supersdk_bindrole_btn_get_verification_code", "id"));
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
		findViewById(id("ewan_supersdk_bindrole_btn_bind", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
		findViewById(id("ewan_supersdk_bindrole_btn_close", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Counts down 60 s in 1 s ticks; each tick disables the button and shows whole seconds
		// left (42,300 ms left shows 42), and onFinish re-enables it with resend text.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText(millisUntilFinished / 1000 + "秒后重试");
			}

			@Override
			public void onFinish() {
				getCodeButton.setEnabled(true);
				getCodeButton.setText("重新发送");
			}
		};
	}

	private int id(String name, String type) {
		return ResourceLoader.getResourceId(this, name, type);
	}

	private void requestCode() {
		final String phone = phoneEt.getText().toString().trim();
		// A number passes only at 11 characters starting with '1', e.g. "13800000000"; when
		// changing the phone, the old number must pass as well.
		if (!isValidPhone(phone) || (roleBound && !isValidPhone(oldPhone()))) {
			showToast("请输入正确的手机号");
			return;
		}
		// The countdown starts before the server answers, so the button is locked while the
		// request is in flight.
		countDownTimer.start();
		SuperPlatformInternal.getInstance().getRoleBindValidateCode(this, ActionType.bind, buildInfo(phone, ""), "0",
				new ResultListener() {
					@Override
					public void onSuccess(String code) {
						// Set only on success, so editing the phone field afterwards does not
						// change which number bind() sends.
						codePhone = phone;
						showToast("验证码已发送至手机" + phone + ",请注意查收");
					}

					@Override
					public void onFail(String error) {
						// cancel() stops the ticks but does not run onFinish, so it is called
						// directly to re-enable the button at once.
						countDownTimer.cancel();
						countDownTimer.onFinish();
						showToast(error);
					}
				});
	}

	private void bind() {
		String code = codeEt.getText().toString().trim();
		if (StringUtil.isEmpty(codePhone)) {
			showToast("请先获取验证码");
			return;
		}
		if (StringUtil.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		// Sends codePhone, the number the code was sent to, together with the typed code.
		SuperPlatformInternal.getInstance().sendRoleBindData(this, buildInfo(codePhone, code),
				new RoleBindDataListener() {
					@Override
					public void onSuccess() {
						showToast("绑定成功");
						SuperRoleBindListener listener = SuperPlatformInternal.getInstance().getRoleBindListener();
						if (listener != null) {
							listener.bindSuccess();
						}
						// The activity closes only on success; on failure it stays open so the
						// user can retry.
						finish();
					}

					@Override
					public void onFail(String msg) {
						showToast(msg);
					}
				});
	}

	private void cancel() {
		SuperRoleBindListener listener = SuperPlatformInternal.getInstance().getRoleBindListener();
		if (listener != null) {
			listener.bindCancel();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the close button and reports a cancel to the listener.
		cancel();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so ticks do not keep updating the button after the activity is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private String oldPhone() {
		return oldPhoneEt.getText().toString().trim();
	}

	private ReportRequest buildInfo(String phone, String code) {
		// Role bind info must be set on the platform before this screen is used, since its fields
		// are read directly.
		SuperRoleBindInfo info = SuperPlatformInternal.getInstance().getRoleBindInfo();
		// The action is changeBindPhone when a phone is already bound and bind otherwise, and the
		// old phone is sent only in the change case.
		return new ReportRequest(roleBound ? BindAction.changeBindPhone : BindAction.bind,
				info.getServerid(), phone, roleBound ? oldPhone() : "",
				ConfigManager.getInstance().getLogin(this).getOpenid(), info.getRolename(),
				info.getRoleLevel(), code, info.getCustominfo());
	}

	private boolean isValidPhone(String phone) {
		return phone.length() == 11 && phone.startsWith("1");
	}

	private void showToast(String msg) {
		// Empty messages are skipped, so a blank error text from a request shows nothing.
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
}
