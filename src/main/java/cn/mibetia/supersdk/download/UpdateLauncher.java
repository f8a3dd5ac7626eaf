/*
 * Opens the update screen once the package check finishes, passing whether the package is
 * complete, its expected size and its file name as the extras isApkExist, apkSize and apkName.
 */
package cn.mibetia.supersdk.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mibetia.supersdk.activity.NewUpdateActivity;

/**
 * 启动更新界面
 */
public class UpdateLauncher {

	/**
	 * 首先检查apk是否存在，再根据检查结果启动更新界面
	 */

	public static void startUpdate(final Context context) {

		// The cast requires context to be an Activity, which the check uses for the dialog and the
		// UI-thread callback.
		UpdateChecker.getInstance().checkApk((Activity) context,
				new UpdateChecker.ApkCheckListener() {
					@Override
					public void onApkChecked(boolean exists, long size, String name) {

						Intent intent = new Intent();
						intent.setClass(context, NewUpdateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isApkExist", exists);
						bundle.putLong("apkSize", size);
						bundle.putString("apkName", name);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
	}
}
