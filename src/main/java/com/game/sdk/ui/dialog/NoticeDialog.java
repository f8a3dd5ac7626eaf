/*
 * Dialog in the given theme whose whole content is a WebView loading the given url. The
 * WebViewClient keeps link navigation inside the dialog, and JavaScript stays at the WebView
 * default, off.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公告对话框，显示公告网页
 */
public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, int theme, String url) {
		super(context, theme);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}
}
