/*
 * Decides on a background thread whether the update package named by the configured update URL is
 * already fully present in the download directory, then answers on the activity's UI thread.
 * checkApk stores the activity and listener in the singleton, resets the flag and shows a loading
 * dialog. The worker builds a DownloadInfo from the update URL and lets DownloadHelper fill in its
 * name and size. The dialog is hidden afterwards and the listener receives the flag, size and
 * name.
 */
package cn.mibetia.supersdk.download;

import android.app.Activity;

import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.DownloadInfo;
import cn.mibetia.supersdk.util.DownloadInfo.DownloadState;

import java.io.File;

/**
 * 检查安装包，获取安装包是否存在，以及所需的其他信息
 */
public class UpdateChecker {

	private final static String TAG = UpdateChecker.class.getSimpleName();

	public interface ApkCheckListener {
		public void onApkChecked(boolean exists, long size, String name);
	}

	/**
	 * Reset on each checkApk call so an earlier result does not carry into the next check.
	 */
	private boolean apkExists = false;
	private Activity activity;
	private ApkCheckListener listener;

	// 获取下载任务信息，比如下载地址等
	private DownloadInfo downloadInfo = null;

	/**
	 * Synchronized so that lazy creation yields a single instance across threads.
	 */
	public static synchronized UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	private static UpdateChecker instance = null;

	public void checkApk(Activity activity, ApkCheckListener listener) {
		this.activity = activity;
		this.listener = listener;
		apkExists = false;
		startCheck();
	}

	private void startCheck() {
		LogUtil.i("", "判断apk是否下载完成。");
		LoadingDialog.getInstance().show(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查版本信息，获取下载
				downloadInfo = new DownloadInfo();
				downloadInfo.setDownUrl(ConfigManager.getInstance().getInit(activity)
						.getUpdateurl());
				downloadInfo.setDownType(DownloadState.wait);
				// The return value is not used here; the name and size are read back from this
				// same object.
				DownloadHelper.resolveDownloadInfo(downloadInfo);

				// 检测下载地址是否正确
				if (StringUtil.isEmpty(downloadInfo.getName())) {
					LogUtil.w(TAG, "下载地址有误导致命名有问题");
				} else if (!DownloadHelper.isStorageReady()) {
					LogUtil.w(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
				} else if (downloadInfo.getTotalSize() < 0L) {
					LogUtil.w(TAG, "获取下载地址对应的文件的文件大小错误！");
				} else {
					File outFile = new File(GlobalConfig.DOWNLOAD_DIR
							+ System.getProperty("file.separator")
							+ downloadInfo.getName());
					// Only an exact size match counts, so a partial or oversized file leaves
					// apkExists false.
					if (outFile.exists()
							&& outFile.length() == downloadInfo.getTotalSize()) {
						apkExists = true;
					}
				}

				// The listener runs on the UI thread through the activity, after the dialog is
				// hidden.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.getInstance().hide();
						if (listener != null) {
							listener.onApkChecked(apkExists,downloadInfo.getTotalSize(),downloadInfo.getName());
						}
					}
				});
			}
		}).start();
	}

	private void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}
}
