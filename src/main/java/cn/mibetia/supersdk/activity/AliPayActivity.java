/*
 * Shows a full-screen web payment page and turns its outcome into pay-listener callbacks. The
 * launching intent supplies the target URL, parameters, HTTP method and callback URL, and
 * setupView loads the page by GET or POST. Navigation stays inside the WebView until a requested
 * URL contains the callback URL, which brings up an "order submitted" dialog. Confirming that
 * dialog reports onComplete and closes every activity in ActivityStack. Leaving by the close
 * button or the Back key asks for confirmation first and then reports onCancel.
 */
package cn.mibetia.supersdk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.mibetia.supersdk.base.ActivityStack;
import cn.mibetia.supersdk.base.BaseActivity;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.ui.NetView;
import cn.mibetia.supersdk.openinternal.LogUtil;

import java.io.UnsupportedEncodingException;

public class AliPayActivity extends BaseActivity {
	/**
	 * Intent extra keys that the launcher fills and setupView reads; a method value equal to "get"
	 * in any letter case selects GET, and anything else selects POST.
	 */
	public static final String url_key = "url", param_key = "param",
			method_key = "method", callback_key = "callback",
			orderno_key = "orderno";
	private static final String TAG = AliPayActivity.class.getSimpleName();
	private WebView webView;
	/**
	 * Matched against every navigation to detect the end of payment.
	 */
	private String callbackUrl;
	private String orderNo;
	private NetView payLayout;
	private Button backButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No Title AND No Notification
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A zero layout id means ResourceLoader has not been initialised yet, so init runs here
		// before any resource is used.
		if (ResourceLoader.LayoutIds.activityPayCenter == 0) {
			ResourceLoader.init(this);
		}
		if (ResourceLoader.LayoutIds.activityPayCenter <= 0) {
			finish();
		}
		// Registering here lets ActivityStack.finishAll in the dialogs close this screen along
		// with the rest of the stack; onDestroy unregisters it.
		ActivityStack.addActivity(this);
		// setupView must run first because it creates payLayout, backButton and webView, which
		// setContentView and bindListeners both use.
		setupView();
		setContentView(payLayout);
		bindListeners();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// "确认退出" dismisses the dialog, reports onCancel if a pay listener is registered and closes
		// the whole stack, while "继续支付" only dismisses it.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPayExitDialog("确认退出支付", "交易未完成，是否结束支付？", "确认退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (SuperPlatformInternal.getInstance()
										.getPayListener() != null) {
									SuperPlatformInternal.getInstance()
											.getPayListener().onCancel();
								}
								ActivityStack.finishAll();
							}
						}, "继续支付", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		});
		// This button only steps back in WebView history; onPageFinished shows it only when there
		// is history to return to.
		payLayout.getBarView().getLeftBtnLayout()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						}
					}
				});
	}

	/**
	 * 构建activity内容视图
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setupView() {
		payLayout = new NetView(this);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		payLayout.setLayoutParams(layout);
		payLayout.getContentTv().setText("支付宝");
		payLayout.getBarView().getRightBackBtn().setVisibility(View.GONE);
		backButton = payLayout.getBackBtn();
		webView = payLayout.getWebView();
		final String url, params, method;
		url = this.getIntent().getStringExtra(url_key);
		params = this.getIntent().getStringExtra(param_key);
		callbackUrl = this.getIntent().getStringExtra(callback_key);
		orderNo = this.getIntent().getStringExtra(orderno_key);
		method = this.getIntent().getStringExtra(method_key);

		webView.setWebViewClient(new WebViewClient() {
			// 在webview中继续加载url链接，而不打开新的webview窗口
			// 拦截回调url，提示订单已提交
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "shouldOverrideUrlLoading=" + url);
				if (url.startsWith(callbackUrl) || url.contains(callbackUrl)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The check runs on the UI thread so that no dialog is attached to an
							// activity that is already closing.
							if (isFinishing()) {
								LogUtil.i(TAG, "当前activity已经关闭！");
								return;
							} else {
							// Success is reported only when the user confirms this dialog, and the
							// service phone shown in it comes from the init config.
							showCustomLayoutDialog(
									false,
									0,
									"订单已提交",
									"若1-5分钟内没到账，请致电客服:"
											+ ConfigManager
													.getInstance()
													.getInit(
															AliPayActivity.this)
													.getServicePhone(), "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 通过回调处理
											if (SuperPlatformInternal
													.getInstance()
													.getPayListener() != null) {
												SuperPlatformInternal
														.getInstance()
														.getPayListener()
														.onComplete();
											}
											ActivityStack.finishAll();
										}
									}, "", null);
							}
						}
					});
				} else {
					// Every other URL loads in this same WebView and true is returned, so links
					// never leave the page.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE rather than GONE keeps the button's space in the bar when there is no
				// history.
				if (webView.canGoBack()) {
					payLayout.getBarView().getLeftBtnLayout()
							.setVisibility(View.VISIBLE);
				} else {
					payLayout.getBarView().getLeftBtnLayout()
							.setVisibility(View.INVISIBLE);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.i(TAG, "error=" + error.toString());
				// On any SSL error the load is cancelled instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i(TAG, "onPageStarted=" + url);
				super.onPageStarted(view, url, favicon);
			}
		});
		if (method.toLowerCase().equals("get")) {
			webView.loadUrl(url + "?" + params);
		} else {
			try {
				// Java guarantees UTF-8 support, so the encoding lookup itself does not fail.
				webView.postUrl(url, params.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks back through web history, and only on the first page does it ask to
		// quit. Returning true consumes the key, so the default handling never finishes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				showPayExitDialog("确认退出支付", "交易未完成，是否结束支付？", "确认退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (SuperPlatformInternal.getInstance()
										.getPayListener() != null) {
									SuperPlatformInternal.getInstance()
											.getPayListener().onCancel();
								}
								ActivityStack.finishAll();
							}
						}, "继续支付", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
