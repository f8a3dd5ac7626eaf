package com.lib.sdk.ewan;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The game's own confirm-exit dialog, shown when the SDK leaves the exit question to the game.
 */
public class DialogUtil {
	/**
	 * At most one of the two is called for each shown dialog.
	 */
	public interface DialogInterface {
		public void sureClick();
		public void cancelClick();
	}

	private static DialogUtil sInstance = null;

	/**
	 * Created on first use and kept for the process.
	 */
	public static DialogUtil getInstance() {
		if (sInstance == null) {
			sInstance = new DialogUtil();
		}
		return sInstance;
	}

	/**
	 * Shows the dialog on the UI thread, since the SDK may call from another thread. Either button
	 * closes it before its callback runs.
	 */
	public void showDialog(final Activity act, final DialogInterface listener) {
		// act also owns the dialog's window, so it must still be running when this runnable
		// executes.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable: the back key and outside touches do nothing, so the game always
				// hears from one of the buttons.
				new AlertDialog.Builder(act)
						.setTitle("退出游戏")
						.setMessage("您确定要退出游戏吗?")
						.setCancelable(false)
						.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								dialog.dismiss();
								listener.sureClick();
							}
						})
						.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								dialog.dismiss();
								listener.cancelClick();
							}
						})
						.show();
			}
		});
	}
}
