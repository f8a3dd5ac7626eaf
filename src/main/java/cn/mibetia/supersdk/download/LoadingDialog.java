/*
 * One shared loading dialog. show replaces any earlier dialog with a new 260x180 dp,
 * non-cancelable one, and hide dismisses and forgets it.
 */
package cn.mibetia.supersdk.download;

import android.app.Activity;

import cn.mibetia.supersdk.dialog.LoadingProgressDialog;
import cn.mibetia.supersdk.res.ResourceLoader;

/**
 * 全局唯一的加载框，在主线程调用
 */
public class LoadingDialog {
	private static LoadingDialog instance;
	private LoadingProgressDialog dialog;

	public static synchronized LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}

	public void show(Activity activity) {
		// Hiding first guarantees only one loading dialog is shown at a time.
		hide();
		// A zero layout id means ResourceLoader ids are not loaded yet.
		if (ResourceLoader.LayoutIds.layoutLoadingProgressdialog == 0) {
			ResourceLoader.init(activity);
		}
		dialog = new LoadingProgressDialog(activity, 260, 180, ResourceLoader.LayoutIds.layoutLoadingProgressdialog,
				ResourceLoader.StyleIds.loadingDialog);
		dialog.setCancelable(false);
		// A finishing activity cannot show a dialog, so show is skipped there; the dialog stays in
		// the field, and hide still clears it.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
