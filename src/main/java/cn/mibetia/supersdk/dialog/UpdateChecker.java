/*
 * Checks whether the update package named by the configured update URL is already fully present in
 * the download directory, and reports the result to a Listener on the UI thread. The shared
 * instance from getInstance keeps the activity, listener, result flag and DownloadInfo of the
 * latest checkUpdate call. The check runs on a new background thread while LoadingDialog is shown;
 * afterwards the dialog is hidden and onCheckFinished is called.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Activity;

import cn.mibetia.supersdk.util.DownloadInfo;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.DownloadHelper;
import cn.mibetia.supersdk.download.LoadingDialog;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.util.StringUtil;

import java.io.File;

public class UpdateChecker {

    private static final String TAG = UpdateChecker.class.getSimpleName();

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls get the same
     * object.
     */
    private static UpdateChecker instance = null;

    private Activity activity;

    private Listener listener;

    /**
     * Set true only when a file with the resolved name exists and its length equals the total
     * size; any failed validation leaves it false.
     */
    private boolean downloaded = false;

    /**
     * Replaced with a new object on every check and read later by the UI-thread callback.
     */
    private DownloadInfo downloadInfo = null;

    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void checkUpdate(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The instance is shared, so a previous result must not carry over
        downloaded = false;
        checkApkDownloaded();
    }

    private void checkApkDownloaded() {
        LogUtil.i("", "\u5224\u65adapk\u662f\u5426\u4e0b\u8f7d\u5b8c\u6210\u3002");
        // The dialog is shown on the calling thread before the worker starts, and the worker's UI
        // callback hides it.
        LoadingDialog.getInstance().show(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadInfo = new DownloadInfo();
                downloadInfo.setDownUrl(ConfigManager.getInstance().getInit(activity).getUpdateurl());
                downloadInfo.setDownType(DownloadInfo.DownloadState.wait);
                DownloadHelper.resolveDownloadInfo(downloadInfo);
                // Each failed validation only logs; the listener is still called, with downloaded
                // false.
                if (StringUtil.isEmpty(downloadInfo.getName())) {
                    LogUtil.w(TAG, "\u4e0b\u8f7d\u5730\u5740\u6709\u8bef\u5bfc\u81f4\u547d\u540d\u6709\u95ee\u9898");

                } else if (!DownloadHelper.isStorageReady()) {
                    LogUtil.w(TAG, "\u83b7\u53d6\u4e0b\u8f7d\u76ee\u5f55\u51fa\u9519,\u8bf7\u68c0\u67e5\u662f\u5426\u5b58\u5728SD\u5361,\u6216\u662f\u5426\u6709\u8bfb\u5199\u6743\u9650");
                } else if (downloadInfo.getTotalSize() < 0) {
                    LogUtil.w(TAG, "\u83b7\u53d6\u4e0b\u8f7d\u5730\u5740\u5bf9\u5e94\u7684\u6587\u4ef6\u7684\u6587\u4ef6\u5927\u5c0f\u9519\u8bef\uff01");
                } else {
                    File downloadFile = new File(GlobalConfig.DOWNLOAD_DIR + System.getProperty("file.separator") + downloadInfo.getName());
                    if (downloadFile.exists()) {
                        long localSize = downloadFile.length();
                        // Example: 500 bytes on disk against a total of 1000 does not count as
                        // downloaded, and the partial file stays in place for DownloadTask to
                        // resume.
                        if (localSize == downloadInfo.getTotalSize()) {
                            downloaded = true;
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().hide();
                        if (listener != null) {
                            // apkSize may be negative and apkName empty when validation failed.
                            listener.onCheckFinished(downloaded,
                                downloadInfo.getTotalSize(), downloadInfo.getName());
                        }
                    }
                });
            }
        }).start();
    }

    private void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public interface Listener {
        public void onCheckFinished(boolean isApkExist, long apkSize, String apkName);
    }
}
