/*
 * Turns a channel account, identified by the openid extra, into a registered account with the
 * entered username and password. The input is checked locally first. Once it passes, the button is
 * disabled and SuperService.registerAccount runs, and each result is handed to the UI thread with
 * runOnUiThread. Success goes to the platform's switch-account callback and closes the screen;
 * failure re-enables the button and shows the message in the error text.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.ui.MessageDialog;
import cn.mibetia.supersdk.ui.RegisterContainer;
import cn.mibetia.supersdk.ui.RegisterLayout;

/**
 * 帐号转换：把联运方帐号(openid)注册为益玩帐号
 */
public class RegisterActivity extends Activity {
	public static final String OPENID_TAG = "openid";
	private RegisterLayout layout;
	private String openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One layout id is used as a marker that ResourceLoader ids are loaded; zero triggers
		// loading.
		if (ResourceLoader.LayoutIds.activityPayCenter == 0) {
			ResourceLoader.init(this);
		}
		openid = getIntent().getStringExtra(OPENID_TAG);
		RegisterContainer container = new RegisterContainer(this);
		setContentView(container);
		layout = container.getRegisterLayout();
		// The agreement link opens a dialog showing the agreement text from string resources.
		layout.getEwanAgreementTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MessageDialog(RegisterActivity.this, "用户协议",
						getString(ResourceLoader.StringIds.cwUserAgreementContent), true, "确定", null).show();
			}
		});
		layout.getMiddleBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		String account = layout.getAccountEt().getText().toString().trim();
		String password = layout.getPwdEt().getText().toString().trim();
		if (StringUtil.isEmpty(account)) {
			showError("用户名为空");
		} else if (password.length() < 6 || password.length() > 20) {
			showError("密码须为6-20个字符");
		} else if (!layout.getAccountCb().isChecked()) {
			showError("请先阅读并同意用户协议");
		} else {
			// Hides any earlier error before the request starts.
			layout.getErrorInfoTv().setVisibility(View.INVISIBLE);
			// Disabled to avoid duplicate registrations while the request is pending; only the
			// failure path re-enables it.
			layout.getMiddleBtn().setEnabled(false);
			SuperService.registerAccount(this, account, password, openid, new Callback() {
				@Override
				public void onSuccess(final Response response) {
					// runOnUiThread makes the callback and finish() run on the main thread,
					// whichever thread delivers the result.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Callback callback = SuperPlatformInternal.getInstance().getSwitchAccountCallback();
							if (callback != null) {
								callback.onSuccess(response);
							}
							finish();
						}
					});
				}

				@Override
				public void onFail(int code, final String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout.getMiddleBtn().setEnabled(true);
							showError(msg);
						}
					});
				}
			});
		}
	}

	private void showError(String msg) {
		TextView errorTv = layout.getErrorInfoTv();
		errorTv.setText(msg);
		errorTv.setVisibility(View.VISIBLE);
	}
}
