/*
 * Keeps at most one shared ProgressDialog in a static field. Every show and dismiss goes through
 * onMain, which runs the work at once on the main thread and otherwise posts it to a main-looper
 * Handler. Calls from a worker thread therefore run later, in the order they were posted.
 * rotaAnimation is separate and returns a ready-made endless spin.
 */
package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载提示框；可在任意线程调用，显示和关闭都在主线程进行
 */
public class DialogUtil {

	private static ProgressDialog dialog;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Posted work runs after this method returns, so isShowing called right after
			// showDialog from a worker thread may still return false.
			mainHandler.post(r);
		}
	}

	public static void showDialog(final Context context, final String msg) {
		onMain(new Runnable() {
			@Override
			public void run() {
				// While a dialog is showing, a second showDialog only replaces its message and
				// does not open a second dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.setMessage(msg);
					return;
				}
				// The dialog is built on the caller's context, which must be able to show a
				// window, such as an Activity.
				dialog = new ProgressDialog(context);
				dialog.setMessage(msg);
				// Not cancelable, so the back key and outside taps do not close it; only
				// dismissDialog does.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	public static void dismissDialog() {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Cleared even when nothing was showing, so the next showDialog always builds a
				// new dialog.
				dialog = null;
			}
		});
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** 无限旋转动画 */
	public static Animation rotaAnimation() {
		// The pivot is the view's centre, at half its width and half its height.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		// One turn per 1000 ms, repeated without end, at constant speed because of the linear
		// interpolator.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}
}
