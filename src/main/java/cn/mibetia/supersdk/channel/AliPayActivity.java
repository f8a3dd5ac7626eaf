/*
 * Shows a payment web page in a full-screen NetView and reports the result to the pay listener
 * held by SuperThirdSdk. The page address, request body, callback address and HTTP method come
 * from intent extras. The WebViewClient checks each navigation, and when a URL contains the
 * callback address it sets payCompleted, calls onComplete and finishes. The on-screen back button
 * and the system back key share payCompleted: they report onComplete if the callback was reached
 * and onFail with a cancel message otherwise. SdkResources must hold a positive login layout id
 * before the view is built, or the activity finishes at once.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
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

import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.ui.NetView;

import java.io.UnsupportedEncodingException;

/** 支付宝支付界面
 */
public class AliPayActivity extends Activity {

	private static final String TAG=AliPayActivity.class.getSimpleName();
	private NetView payLayout;
	private WebView webView;
	private Button backButton;
	
	/**
	 * Intent extra keys the launcher must fill in; initPayView reads all five before loading
	 * anything.
	 */
	public static final String url_key="url";
	public static final String param_key="param";
	public static final String callback_key="callback";
	public static final String orderno_key="orderno";
	public static final String method_key="method";
	
	private String callbackUrl;
	
	private String orderNo;
	
	/**
	 * Set only when a navigation reaches the callback address; both back handlers read it to
	 * choose between onComplete and onFail.
	 */
	private boolean payCompleted=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		// 资源尚未加载时先初始化
		if(SdkResources.LayoutRes.loginLayout==0)
		{
			SdkResources.init(this);
		}
		// The login layout id tells whether resources are loaded; if init still leaves it zero or
		// negative, no view is built.
		if(SdkResources.LayoutRes.loginLayout<=0)
		{
			finish();
			exit();
			return;
		}
		initPayView();
		setContentView(payLayout);
		
		bindBackButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exit();
	}
	
	

	private void bindBackButton()
	{
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SuperThirdSdk.getInstance().getPayListener()!=null)
				{
					LogUtil.i(TAG,"点击了界面返回按钮！");
					if(payCompleted)
					{
						SuperThirdSdk.getInstance().getPayListener().onComplete();
					}
					else
					{
						SuperThirdSdk.getInstance().getPayListener().onFail("取消支付");
					}
				}
				AliPayActivity.this.finish();
				exit();
			}
		});
	}

	private void initPayView()
	{
		payLayout=new NetView(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		payLayout.setLayoutParams(params);
		payLayout.getContentTv().setText("支付宝");
		
		backButton  = payLayout.getBackBtn();
		
		webView = payLayout.getWebView();
		
		final String payUrl=getIntent().getStringExtra(url_key);
		final String param=getIntent().getStringExtra(param_key);
		callbackUrl=getIntent().getStringExtra(callback_key);
		orderNo=getIntent().getStringExtra(orderno_key);
		final String method=getIntent().getStringExtra(method_key);
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				boolean flag=true;
				LogUtil.i(TAG,"Url = "+url);
				// The contains test already covers startsWith, so the callback address matching
				// anywhere in the URL counts as a finished payment.
				if(url.startsWith(callbackUrl)||url.contains(callbackUrl))
				{
					payCompleted=true;
					// Posted to the UI thread; isFinishing keeps the listener from being called if
					// the activity is already closing, for example after a back press.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(isFinishing())
							{
								LogUtil.i(TAG,"当前activity已经关闭！");
							}
							else
							{
								LogUtil.i(TAG,"当前activity还在活动！");
								if(SuperThirdSdk.getInstance().getPayListener()!=null)
								{
									LogUtil.i(TAG,"回调数据！");
									SuperThirdSdk.getInstance().getPayListener().onComplete();
								}
							}
							LogUtil.i(TAG,"网页关闭！");
							AliPayActivity.this.finish();
							exit();
						}
					});
					// For the callback address the default WebViewClient result (false) is
					// returned, while every other URL is loaded explicitly into this WebView and
					// true is returned, so navigation never leaves it.
					flag=super.shouldOverrideUrlLoading(view, url);
				}
				else
				{
					view.loadUrl(url);
				}
				return flag;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.i(TAG,"error="+error.toString());
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
		});
				
		// GET appends param as a query string after '?', while any other method posts the same
		// param as the request body.
		if(method.toLowerCase().equals("get"))
		{
			webView.loadUrl(payUrl+"?"+param);
		}
		else
		{
			try {
				webView.postUrl(payUrl, param.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void  doPayResult(String r)
	{
		
	}
	
	private void exit()
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){ 
		// The back key is consumed (true) after reporting and finishing; every other key goes to
		// the default handling.
		boolean flag=false;
		//如果是返回键, 
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			if(SuperThirdSdk.getInstance().getPayListener()!=null)
			{
				LogUtil.i(TAG,"点击了系统返回按钮！");
				if(payCompleted)
				{
					SuperThirdSdk.getInstance().getPayListener().onComplete();
				}
				else
				{
					SuperThirdSdk.getInstance().getPayListener().onFail("取消支付");
				}
			}
			AliPayActivity.this.finish();
			exit();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
