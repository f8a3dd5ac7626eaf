/*
 * Runs the shared update check and, when it finishes, opens NewUpdateActivity with the result
 * passed as the extras isApkExist, apkSize and apkName.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mibetia.supersdk.activity.NewUpdateActivity;

public class UpdateLauncher {

    public static void launchUpdate(final Context context) {

        // The context must be an Activity; otherwise the cast throws ClassCastException before any
        // check starts.
        UpdateChecker.getInstance().checkUpdate((Activity)context, new
            UpdateChecker.Listener() {

                @Override
                public void onCheckFinished(boolean isApkExist, long apkSize, String apkName) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isApkExist", isApkExist);
                    bundle.putLong("apkSize", apkSize);
                    bundle.putString("apkName", apkName);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

    }
}
