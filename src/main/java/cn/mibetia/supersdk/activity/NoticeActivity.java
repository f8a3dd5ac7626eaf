/*
 * Shows a full-screen web page at the configured notice URL inside a NetviewLayout, with a title
 * bar whose title, back button and right-hand buttons follow the page state. The WebViewClient
 * keeps navigation inside the WebView, except for links ending in .apk, which go to an external
 * browser; off wifi, a confirm dialog comes first. The chrome client resizes a progress bar and
 * refreshes the title and back button as pages load and titles arrive. When getNoticeFlag() is 2,
 * the page can be dismissed by sending code 500 to the init callback, and each showing is counted
 * per day in shared preferences. With any other flag, dismissing leaves the app through exit().
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.ToastUtil;
import cn.mibetia.supersdk.util.SuperSdkBase;
import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.DateUtil;
import cn.mibetia.supersdk.res.NetworkUtil;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.ui.NetviewLayout;
import cn.mibetia.supersdk.openinternal.LogUtil;

import java.util.Date;

/**
 * Title: NoticeActivity<br>
 * Description: 公告 <br>
 */
public class NoticeActivity extends Activity {
	/**
	 * Holds the web view, progress bar and title bar; created once in onCreate and read by every
	 * listener below.
	 */
	private NetviewLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws, so these
		// window calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		contentView = new NetviewLayout(this);
		setContentView(contentView);

		// 设置WebView客户端
		contentView.getNetview().getWebView()
				.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							final String url) {
						LogUtil.i("", "WebViewClient current url = "
								+ view.getUrl());
						LogUtil.i("", "WebViewClient url = " + url);
						// Only a URL whose text ends in .apk leaves the WebView; one like
						// game.apk?v=1 does not match and is loaded in place like any other link.
						if (url.endsWith(".apk")) {
							// On wifi the browser opens at once; on any other network type the
							// user must confirm first.
							if (NetworkUtil.getNetworkType(NoticeActivity.this).equals(
									"wifi")) {
								// 获取默认浏览其信息
								ActivityInfo activityInfo = DeviceInfo
										.getDefaultBrowser(NoticeActivity.this);
								// 打开默认浏览器并指向
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								// When no default browser resolves, the stock browser class is
								// named explicitly; if that class is not installed either, a
								// toast says so instead.
								if (activityInfo != null) {
									intent.setClassName(
											activityInfo.packageName,
											activityInfo.name);
								} else {
									intent.setClassName("com.android.browser",
											"com.android.browser.BrowserActivity");
								}
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									ToastUtil.showToast(NoticeActivity.this, "未找到浏览器，无法下载！");
								}
							} else {
								// The positive button builds the same browser intent as the wifi
								// branch; the negative button does nothing, so the notice page
								// stays as it was.
								new AlertDialog.Builder(NoticeActivity.this)
										.setTitle("温馨提示")
										.setMessage(
												"当前不是WIFI网络，下载游戏将会产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？")
										.setPositiveButton(
												"确认",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0,
															int arg1) {
														// 获取默认浏览其信息
														ActivityInfo activityInfo = DeviceInfo
																.getDefaultBrowser(NoticeActivity.this);
														// 打开默认浏览器并指向
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(url));
														if (activityInfo != null) {
															intent.setClassName(
																	activityInfo.packageName,
																	activityInfo.name);
														} else {
															intent.setClassName(
																	"com.android.browser",
																	"com.android.browser.BrowserActivity");
														}
														try {
															startActivity(intent);
														} catch (ActivityNotFoundException e) {
															ToastUtil.showToast(NoticeActivity.this, "未找到浏览器，无法下载！");
														}
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0,
															int arg1) {
													}
												}).show();
							}
						} else {
							// Other links load in this same WebView, building up the history that
							// canGoBack and the back handling rely on.
							view.loadUrl(url);
						}

						return true; // 返回false意味着WebView自身来处理该链接, 返回true则意味着程序自身来处理这个链接.
					}
				});

		// 设置WebView
		contentView.getNetview().getWebView()
				.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(final WebView view,
							final int newProgress) {
						super.onProgressChanged(view, newProgress);
						LogUtil.i("", "onProgressChanged current url = "
								+ view.getUrl());
						LogUtil.i("", "onProgressChanged current progress = "
								+ newProgress);
						// View and layout changes are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 设置进度条进度，设置可见或不可见
								LinearLayout.LayoutParams lpProgress = (LinearLayout.LayoutParams) contentView
										.getNetview().getProgressTv()
										.getLayoutParams();
								// Multiplying before dividing keeps integer division from rounding
								// to zero: with a progress width of 600 and progress 45,
								// 600*45/100 = 270.
								lpProgress.width = contentView.getNetview()
										.getProgressWidth() * newProgress / 100;
								contentView.getNetview().getProgressTv()
										.setLayoutParams(lpProgress);
								// The bar shows only strictly between 0 and 100, so it disappears
								// as soon as a load reports 100.
								if (newProgress > 0 && newProgress < 100) {
									contentView.getNetview().getProgressTv()
											.setVisibility(View.VISIBLE);
								} else {
									contentView.getNetview().getProgressTv()
											.setVisibility(View.GONE);
								}
								// 处理返回按钮
								if (contentView.getNetview().getWebView()
										.canGoBack()
										&& !isSameUrl(view.getUrl(),
												ConfigManager.getInstance()
														.getInit(
																NoticeActivity.this)
														.getNoticeUrl())) {
									// Reached only when there is history and the current page is
									// not the notice URL; on the notice page the button stays
									// hidden even if history exists.
									contentView.getNetview().getBarView()
											.getLeftBtnLayout()
											.setVisibility(View.VISIBLE);
								} else {
									contentView.getNetview().getBarView()
											.getLeftBtnLayout()
											.setVisibility(View.GONE);
								}
								// 初始化标题栏
								if (NoticeActivity.this.isSameUrl(
										view.getUrl(),
										ConfigManager.getInstance()
												.getInit(NoticeActivity.this)
												.getNoticeUrl())) {
									// On the notice page the bar shows the configured notice title
									// instead of whatever the page reports.
									contentView
											.getNetview()
											.getBarView()
											.getTitleTv()
											.setText(
													ConfigManager
															.getInstance()
															.getInit(
																	NoticeActivity.this)
															.getNoticeTitle());
								}
							}
						});
					}

					@Override
					public void onReceivedTitle(final WebView view,
							final String title) {
						super.onReceivedTitle(view, title);
						LogUtil.i("", "WebChromeClient current url = "
								+ view.getUrl());
						LogUtil.i("", "WebChromeClient current title = "
								+ title);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 初始化标题栏
								if (view.getUrl().equals(
										ConfigManager
												.getInstance()
												.getInit(NoticeActivity.this)
												.getNoticeUrl())
										|| StringUtil.isEmpty(title)
										|| NoticeActivity.this
												.isSameUrl(
														view.getUrl(),
														ConfigManager
																.getInstance()
																.getInit(
																		NoticeActivity.this)
																.getNoticeUrl())) {
									// The configured title is used when the URL equals the notice
									// URL exactly, when the page title is empty, or when isSameUrl
									// matches it ignoring one trailing slash; otherwise the page's
									// own title is shown.
									contentView
											.getNetview()
											.getBarView()
											.getTitleTv()
											.setText(
													ConfigManager
															.getInstance()
															.getInit(
																	NoticeActivity.this)
															.getNoticeTitle());
								} else {
									contentView.getNetview().getBarView()
											.getTitleTv().setText(title);
								}
								// 处理返回按钮
								if (contentView.getNetview().getWebView()
										.canGoBack()
										&& !isSameUrl(view.getUrl(),
												ConfigManager.getInstance()
														.getInit(
																NoticeActivity.this)
														.getNoticeUrl())) {
									contentView.getNetview().getBarView()
											.getLeftBtnLayout()
											.setVisibility(View.VISIBLE);
								} else {
									contentView.getNetview().getBarView()
											.getLeftBtnLayout()
											.setVisibility(View.GONE);
								}

							}
						});
					}
				});

		contentView.getNetview().getBarView().getLeftBtnLayout()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Steps back one entry in WebView history; the button is only visible when
						// that history exists.
						contentView.getNetview().getWebView().goBack();
					}
				});

		// 加载地址
		contentView.getNetview().getWebView()
				.loadUrl(ConfigManager.getInstance().getInit(this).getNoticeUrl());
		// Sets the configured title right away, before the page reports a title of its own.
		contentView
				.getNetview()
				.getBarView()
				.getTitleTv()
				.setText(ConfigManager.getInstance().getInit(this).getNoticeTitle());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Flag 2 shows the right button, which reports to the callback and closes only
				// this screen, and hides rightBackBtn, which exits the app; any other flag does
				// the reverse.
				if (ConfigManager.getInstance().getInit(NoticeActivity.this)
						.getNoticeFlag() == 2) {// 公告标识为2
					contentView.getNetview().getBarView().getRightBtn()
							.setVisibility(View.VISIBLE);
					contentView.getNetview().getBarView().getRightBackBtn()
							.setVisibility(View.GONE);
				} else {
					contentView.getNetview().getBarView().getRightBtn()
							.setVisibility(View.GONE);
					contentView.getNetview().getBarView().getRightBackBtn()
							.setVisibility(View.VISIBLE);
				}
			}
		});

		contentView.getNetview().getBarView().getRightBtn()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (SuperSdkBase.getInitCallback() != null) {
							// Sends code 500 with null data to the init callback if one is
							// registered, then closes this activity.
							SuperSdkBase.getInitCallback().callback(
									500, null);
						} else {
							LogUtil.i("update", "初始化回调监听为空.");
						}
						finish();
					}
				});
		contentView.getNetview().getBarView().getRightBackBtn()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Leaves to the home screen and ends the process.
						NoticeActivity.this.exit();
					}
				});

		// 记录展示次数
		recordDisplayCount();

	}

	/**
	 * 比较两个URL
	 * 
	 * @param urla
	 * @param urlB
	 * @return 相同返回true， 不同返回false
	 */
	private boolean isSameUrl(String urla, String urlB) {
		if (StringUtil.isEmpty(urla) || StringUtil.isEmpty(urlB))
			return false;
		if (urla.endsWith("/")) {
			urla = urla.substring(0, urla.length() - 1);
		}
		if (urlB.endsWith("/")) {
			urlB = urlB.substring(0, urlB.length() - 1);
		}
		LogUtil.i("", "urla = " + urla + "\turlB = " + urlB);
		return urla.equals(urlB);
	}

	// 记录展示平台公告次数
	private void recordDisplayCount() {
		// Counting happens only for flag 2. The value is stored as the formatted date, a dash, and
		// the count.
		if (ConfigManager.getInstance().getInit(this).getNoticeFlag() == 2) {// 公告标识为2
			try {
				String currentday = DateUtil.formatDate(new Date(System.currentTimeMillis()));
				LogUtil.i("", "today = " + currentday);
				String countStr = SharedPrefs
						.getInstance(this)
						.getString(
								"DisplayPlatformAnnouncementCountFlag",
								"");
				LogUtil.i("", "count str = " + countStr);
				// A missing value or one from another day restarts at 1. If today formats as D and
				// the stored value is D-3, strs[1] is 3, so D-4 is written.
				if (StringUtil.isEmpty(countStr) || !countStr
						.startsWith(currentday)) {
					countStr = currentday + "-" + 1;
					SharedPrefs.getInstance(this).putString(
							"DisplayPlatformAnnouncementCountFlag",
							countStr);
				} else {
					String[] strs = countStr.split("-");
					int count = Integer.parseInt(strs[1]) + 1;
					countStr = currentday + "-" + (count);
					SharedPrefs.getInstance(this).putString(
							"DisplayPlatformAnnouncementCountFlag",
							countStr);
				}
			} catch (Exception e) {
				// Any exception, such as a non-numeric count, is only logged; the stored value
				// stays as it was, because the write comes after the parse.
				LogUtil.i("", "保存显示次数出错!");
			}
		}
	}

	/**
	 * 返回键回调.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event is handled here; auto-repeats from a held key fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Web history is consumed first; the flag decides only once the WebView cannot go
			// back.
			if (contentView.getNetview().getWebView().canGoBack()) {
				contentView.getNetview().getWebView().goBack();
			} else {
				if (ConfigManager.getInstance().getInit(this).getNoticeFlag() == 2) {// 公告标识为2
					if (SuperSdkBase.getInitCallback() != null) {
						SuperSdkBase.getInitCallback().callback(
								500, null);
					} else {
						Log.w("update", "初始化回调监听为空.");
					}
					finish();
				} else { // 关闭游戏
						this.exit();
				}
			}
			// Consumes the key so the default back handling does not also finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// On SDK levels above 7, the launcher is brought to the front and the process is ended
		// with System.exit(0); older levels use restartPackage on this package.
		if (Build.VERSION.SDK_INT > 7) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}
}
