/*
 * Shows a short Toast from any thread by posting it to the main looper.
 */
package cn.mibetia.supersdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示Toast(可在网络回调线程调用)
 */
public class ToastUtil {

	public static void showToast(final Context context, final String msg) {
		// The toast appears after work already queued on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
