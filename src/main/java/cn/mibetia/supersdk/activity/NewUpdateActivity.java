/*
 * Offers a new version. The update URL comes from the saved init result, and a DownloadTask on a
 * background thread downloads the APK, which is then handed to the system installer. The task
 * posts messages to the main-thread handler: 49 updates progress, 50 marks completion and starts
 * install, and 54 marks failure. The updateflag of the init result decides whether the update can
 * be skipped. When it can, the skip button and back key stop the task, pass 502 to the init
 * callback and finish. The isApkExist, apkSize and apkName extras say whether an earlier download
 * can be installed directly and what file to use.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.DownloadTask;
import cn.mibetia.supersdk.util.InitCallback;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.DownloadInfo;
import cn.mibetia.supersdk.util.SuperSdkBase;

import java.io.File;

/**
 * 版本更新：下载(可续传)并安装新版本；非强制更新时可跳过，跳过后继续初始化
 */
public class NewUpdateActivity extends Activity {
	/** 初始化结果 updateflag 为 1 时强制更新 */
	private static final int FORCE_UPDATE = 1;
	/**
	 * True once the APK is on disk; decides whether the main button installs or downloads, and is
	 * set when a download completes.
	 */
	private boolean apkExist;
	private long apkSize;
	private String apkName;
	private boolean forced;
	private DownloadTask task;
	private ProgressBar progressBar;
	private TextView progressTv;
	private Button updateBtn;

	/**
	 * Created while the activity is constructed on the main thread, so messages posted by the
	 * download thread are handled there; every message is expected to carry a DownloadInfo in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DownloadInfo info = (DownloadInfo) msg.obj;
			switch (msg.what) {
			case 49:
				showProgress(info.getCurDown(), info.getTotalSize());
				break;
			// Progress is forced to 100 %, the button turns into an install button, and
			// installation starts without a further click.
			case 50:
				showProgress(info.getTotalSize(), info.getTotalSize());
				progressTv.setText("下载完成");
				apkExist = true;
				updateBtn.setEnabled(true);
				updateBtn.setText("安装");
				task.setRunning(false);
				install();
				break;
			// apkExist stays false, so the next click starts a fresh download.
			case 54:
				progressTv.setText("下载失败，请重试");
				updateBtn.setEnabled(true);
				updateBtn.setText("重新下载");
				task.setRunning(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkExist = getIntent().getBooleanExtra("isApkExist", false);
		apkSize = getIntent().getLongExtra("apkSize", 0);
		apkName = getIntent().getStringExtra("apkName");
		// Update is forced only when updateflag equals FORCE_UPDATE; any other value allows
		// skipping.
		forced = ConfigManager.getInstance().getInit(this).getUpdateflag() == FORCE_UPDATE;
		// A zero drawable id means ResourceLoader has not loaded ids yet, so it is loaded once
		// here.
		if (ResourceLoader.DrawableIds.newupdateBg == 0) {
			ResourceLoader.init(this);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(40, 40, 40, 40);
		root.setBackgroundResource(ResourceLoader.DrawableIds.newupdateBg);
		TextView tipTv = new TextView(this);
		String tip = ConfigManager.getInstance().getInit(this).getTipinfo();
		tipTv.setText(StringUtil.isEmpty(tip) ? "发现新版本" : tip);
		tipTv.setTextColor(Color.WHITE);
		tipTv.setTextSize(18);
		root.addView(tipTv);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when the
		// download starts.
		progressBar.setVisibility(View.INVISIBLE);
		root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		progressTv = new TextView(this);
		progressTv.setTextColor(Color.WHITE);
		root.addView(progressTv);
		updateBtn = new Button(this);
		updateBtn.setText(apkExist ? "安装" : "立即更新");
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (apkExist) {
					install();
				} else {
					download();
				}
			}
		});
		root.addView(updateBtn);
		if (!forced) {
			Button skipBtn = new Button(this);
			skipBtn.setText("以后再说");
			skipBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip();
				}
			});
			root.addView(skipBtn);
		}
		setContentView(root);
	}

	/**
	 * Each click builds a new DownloadInfo and DownloadTask; the size comes from the apkSize extra
	 * and the file name from apkName.
	 */
	private void download() {
		DownloadInfo info = new DownloadInfo();
		info.setDownUrl(ConfigManager.getInstance().getInit(this).getUpdateurl());
		info.setName(apkName);
		info.setTotalSize(apkSize);
		info.setDownType(DownloadInfo.DownloadState.start);
		// The button stays disabled until the handler reports completion or failure, which blocks
		// a second concurrent download.
		updateBtn.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		progressTv.setText("正在下载...");
		task = new DownloadTask(info, this, handler, true);
		new Thread(task).start();
	}

	private void showProgress(long cur, long total) {
		// Percent is computed in long before the int cast, e.g. 3,145,728 of 10,485,760 bytes
		// gives 314,572,800 / 10,485,760 = 30; a total of 0 or less shows 0.
		int percent = total > 0 ? (int) (cur * 100 / total) : 0;
		progressBar.setProgress(percent);
		progressTv.setText(percent + "%");
	}

	private void install() {
		// The file is expected under GlobalConfig.DOWNLOAD_DIR with apkName, the same name given
		// to the download task.
		File apk = new File(GlobalConfig.DOWNLOAD_DIR, apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** 跳过更新，初始化继续(502) */
	private void skip() {
		// Clearing the running flag signals the download thread to stop; task is null if no
		// download was started.
		if (task != null) {
			task.setRunning(false);
		}
		InitCallback callback = SuperSdkBase.getInitCallback();
		if (callback != null) {
			callback.callback(502, null);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it only skips when the update is not forced.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 强制更新时不能返回
			if (!forced) {
				skip();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
