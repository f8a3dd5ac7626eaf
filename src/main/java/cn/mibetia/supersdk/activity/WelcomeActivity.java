/*
 * Shows a SplashView for 2 seconds, then reports success with a null response to the platform's
 * welcome callback and finishes; back is swallowed so the splash cannot be dismissed.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.ui.SplashView;

/**
 * 欢迎界面：显示闪屏后继续初始化
 */
public class WelcomeActivity extends Activity {
	private static final long SHOW_MILLIS = 2000;
	/**
	 * Guard that makes proceed() act at most once.
	 */
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SplashView(this));
		// Handler is created in onCreate on the main thread, so the delayed proceed() runs there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				proceed();
			}
		}, SHOW_MILLIS);
	}

	private void proceed() {
		if (done) {
			return;
		}
		done = true;
		Callback callback = SuperPlatformInternal.getInstance().getWelcomeCallback();
		if (callback != null) {
			callback.onSuccess(null);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 闪屏期间不响应返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
