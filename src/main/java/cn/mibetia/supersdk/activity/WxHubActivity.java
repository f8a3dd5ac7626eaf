/*
 * Turns an order returned by the backend into a payment through EWanWepay. onCreate reads the
 * order and pay type from the intent, shows a loading message, and posts a message that runs doPay
 * two seconds later if the activity is still alive. doPay picks a partner from the pay type and
 * hands over the order number and parameters. Success shows a confirmation dialog before reporting
 * onComplete; failure and cancel show a toast and report at once. Every outcome ends with
 * ActivityStack.finishAll().
 */
package cn.mibetia.supersdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.mibetia.supersdk.base.ActivityStack;
import cn.mibetia.supersdk.base.BaseActivity;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.util.PayType;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.wxpay.EWanWepay;
import cn.mibetia.wxpay.EWanWepayInfo;
import cn.mibetia.wxpay.EWanWepayListener;

public class WxHubActivity extends BaseActivity {

	private static final String tag = WxHubActivity.class.getSimpleName();

	/**
	 * Extra keys that callers must use when starting this activity.
	 */
	public static final String ResponsePayTag = "ResponsePayTag";
	public static final String WxPayTypeTag = "WxPayTypeTag";
	
	private ResponseOrder responseOrder; //响应后台的订单
	private int payType;  //微信支付类型
	
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new LinearLayout(this));
		LogUtil.i(tag, "WxHubActivity onCreate==========================");

		// Callers must supply a ResponseOrder under ResponsePayTag; payType falls back to -1 when
		// the int extra is absent.
		responseOrder = (ResponseOrder) this.getIntent().getSerializableExtra(ResponsePayTag);
		payType = getIntent().getIntExtra(WxPayTypeTag, -1);

		LogUtil.i(tag, "ResponsePay="+responseOrder.toString());
		LogUtil.i(tag, "WxType="+payType);
		// Bound to the main looper, so doPay runs on the UI thread; the check skips payment if the
		// activity was closed during the delay.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isFinishing() && !isDestroyed()){
					doPay();
				}
			}
		};
		showLoading("数据加载中...");
		// Message what 0, delivered after 2000 ms, triggers doPay.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onResume() {
		// Forces portrait on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	private void doPay() {
		LogUtil.i(tag, "call WxHubActivity function doPay..........");
		hideLoading();
		EWanWepayInfo payinfo = new EWanWepayInfo();
		payinfo.setOrdernum(responseOrder.getOrdernum());
		payinfo.setParams(responseOrder.getParameter());
		EWanWepay.WepayPartner wepayPartner;
		// Heepay is chosen only when payType equals PayType.Hfb_Weixin's type; any other value,
		// including -1, selects Nowpay.
		if (PayType.Hfb_Weixin.getType() == payType) {
			wepayPartner = EWanWepay.WepayPartner.Heepay;
		}else {
			wepayPartner = EWanWepay.WepayPartner.Nowpay;
		}
		EWanWepay.getInstance().pay(this, wepayPartner, payinfo, new EWanWepayListener() {
			@Override
			public void onSuccess() {
				WxHubActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog text includes the service phone from the init config; the pay
						// listener is told of completion only when the user presses the button.
						showCustomLayoutDialog(false, 0, "订单已提交",
								"若1-5分钟内没到账，请致电客服:" + ConfigManager.getInstance().getInit(WxHubActivity.this).getServicePhone(), "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (SuperPlatformInternal.getInstance().getPayListener() != null) {
											SuperPlatformInternal.getInstance().getPayListener()
													.onComplete();
										}
										// Closes the activities held by ActivityStack, ending the
										// payment flow.
										ActivityStack.finishAll();
									}
								}, "", null);
					}
				});
			}

			@Override
			public void onFail(int code, String message) {
				String msg = "支付失败！";
				WxHubActivity.this.showToast(msg);
				WxHubActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SuperPlatformInternal.getInstance().getPayListener() != null) {
							SuperPlatformInternal.getInstance().getPayListener()
									.onFail("支付失败！");
						}
						ActivityStack.finishAll();
					}
				});
			}

			@Override
			public void onCancel() {
				// Cancel shows the same failure toast as onFail but reports onCancel to the pay
				// listener.
				String msg = "支付失败！";
				WxHubActivity.this.showToast(msg);
				WxHubActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SuperPlatformInternal.getInstance().getPayListener() != null) {
							SuperPlatformInternal.getInstance().getPayListener()
									.onCancel();
						}
						ActivityStack.finishAll();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(tag, "onActivityResult");
		// Forwards results from activities started during payment so EWanWepay can finish its
		// flow.
		EWanWepay.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the user cannot leave while a payment is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
