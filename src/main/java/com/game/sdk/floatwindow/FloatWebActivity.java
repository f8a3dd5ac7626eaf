/*
 * Shows a web page in a full-window WebView, taking the address from the "url" intent extra and
 * the window title from "title". JavaScript is enabled, and the plain WebViewClient makes links
 * open inside this WebView instead of in a browser.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浮窗及登录页打开的网页（用户中心、充值、客服、消息、忘记密码、用户协议）
 */
public class FloatWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
