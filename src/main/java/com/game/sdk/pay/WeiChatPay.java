/*
 * Starts a payment through the BramelioPlugin payment plugin on channel type "13", and labels it
 * "weixin" for the server. Construction starts a background request for a signing app id. On
 * success, on the main thread, initData copies the order fields from the Bundle and runs pay. pay
 * fills the shared PreSignMessageUtil and an order number, then goToPay has the server sign the
 * pre-sign string. When code 1 comes back, the signed string and the progress dialog go to the
 * plugin. Server errors and a missing network dismiss the dialog and show a Toast.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.dialog.ChargeActivity;
import com.game.sdk.util.GetDataImpl;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.utils.PreSignMessageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiChatPay {
	private Context mContext = null;
	private Bundle bundle = null;

	private String productname, productdesc, attach, fcallbackurl, orderid;
	private int charge_money;
	private String roleid;
	private String serverid;
	/** This payment's own dialog, so an overlapping payment does not replace it. */
	ProgressDialog progressDialog;
	/** This payment's own pre-sign string, the one its signature is appended to. */
	private String preSignStr = null;
	private PreSignMessageUtil preSign = new PreSignMessageUtil();

	/**
	 * Only the context is stored now. The bundle is saved and read only after the app id arrives,
	 * so the order fields stay unset until then. Each instance makes its own cached thread pool
	 * for this request.
	 */
	public WeiChatPay(Context context, Bundle bundle) {
		mContext = context;
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode code = null;
				try {
					code = GetDataImpl.getInstance(mContext).getSignAppId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				// Outcomes: a null result means the request threw or returned nothing. Code 1 with
				// a non-empty app_id continues the payment. Code 7723, any other code, a missing
				// or empty app_id, or bad JSON each shows a Toast and stops there.
				if (result != null) {
					if (result.code == 1) {
						try {
							JSONObject obj = new JSONObject(result.data);
							String app_id = "";
							if (!obj.isNull("app_id")) {
								app_id = obj.getString("app_id");
							}
							if (app_id != null && app_id.length() != 0) {
								mContext = context;
								WeiChatPay.this.bundle = bundle;
								initData(WeiChatPay.this.bundle, app_id);
							} else {
								Toast.makeText(mContext, "获取SignAppId出错！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "获取SignAppId时，json解析出错！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (result.code == 7723) {
							String msg = "获取异常请稍候重试！";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							String msg = result.msg;
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					String msg = "服务端异常请稍候重试！";
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@SuppressWarnings("deprecation")
	private void initData(Bundle b, String app_id) {
		// Missing string keys give null, and null is passed through to the server and preSign. A
		// missing money key defaults to 0.
		roleid = b.getString("roleid");
		serverid = b.getString("serverid");
		charge_money = b.getInt("money", 0);
		productname = b.getString("productname");
		productdesc = b.getString("productdesc");
		fcallbackurl = b.getString("fcallbackurl");
		attach = b.getString("attach");
		pay(app_id);
	}

	/**
	 * prePayMessage must run before the order number is set, and both must run before goToPay.
	 * generatePreSignMessage there reads preSign only once.
	 */
	private void pay(String app_id) {
		prePayMessage(app_id);
		orderid = getOutTradeNo();
		preSign.mhtOrderNo = orderid;
		goToPay("13");// 微信支付渠道
	}

	private void prePayMessage(String app_id) {
		preSign.appId = app_id;
		preSign.mhtCharset = "UTF-8";

		preSign.mhtCurrencyType = "156";// 商户提交货币类型
		// Scaled by 100 for the signed amount, so 12 becomes "1200". The server request sends
		// charge_money unscaled.
		preSign.mhtOrderAmt = Integer.toString((charge_money * 100));

		preSign.mhtOrderDetail = productdesc;
		preSign.mhtOrderName = productname;
		preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());

		preSign.mhtOrderTimeOut = "3600";

		preSign.mhtOrderType = "01";// 商户提交订单类型

		preSign.mhtReserved = attach;// 透传字段

		preSign.notifyUrl = "http://pay.example/sdk/nowpay/api/notify.php";

	}

	private String getOutTradeNo() {
		Random random = new Random();
		// The suffix is always 1000..9999: nextInt(9999) yields 0..9998, and % 9000 maps that to
		// 0..8999 before + 1000. For example, 9998 % 9000 = 998, which becomes 1998. It is
		// appended to the millisecond timestamp as text.
		int s = random.nextInt(9999) % (9000) + 1000;
		return "" + System.currentTimeMillis() + s;
	}

	private void goToPay(final String type) {

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// The dialog appears before connectivity is checked, which is why the else branch
		// dismisses it.
		progressDialog = new ProgressDialog(mContext);

		progressDialog.setTitle("进度提示-商户提示框");
		progressDialog.setMessage("获取签名中...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
		progressDialog.show();

		if (info != null && info.isConnected()) {
			preSign.payChannelType = type;
			// The string built here is both the one sent for signing and the one the signature is
			// appended to, so the two always match.
			preSignStr = preSign.generatePreSignMessage();

			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode code = null;
					try {
						// Runs off the main thread and reads TTWAppService statics. Any exception,
						// including a null field, is caught and leaves code null, and the null
						// branch turns that into a server-error Toast.
						code = GetDataImpl.getInstance(mContext).nowpayserver(
								"weixin", charge_money,
								TTWAppService.userinfo.username, roleid,
								serverid, TTWAppService.gameid, orderid,
								TTWAppService.dm.imeil,TTWAppService.appid,TTWAppService.agentid,
								productname, productdesc, fcallbackurl, attach,
								preSignStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return code;
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					super.onPostExecute(result);

					if (result != null) {
						if (result.code == 1) {// 签名获得正确结果
							// result.msg holds the signature when code is 1. It is appended with
							// the MD5 sign type to make the plugin's pay string.
							String resultStr = preSignStr
									+ "&mhtSignature=" + result.msg
									+ "&mhtSignType=MD5";
							try {
								// The plugin receives the dialog instead of this code dismissing
								// it. The cast needs mContext to be an Activity. Any exception
								// here is only printed, and isnowpay is then left unset.
								BramelioPlugin.setPayLoading(progressDialog);
								BramelioPlugin.pay((Activity) mContext,
										resultStr);
								ChargeActivity.isnowpay = "1";
							} catch (Exception e) {

								e.printStackTrace();
							}
						} else {
							if (result.code == 7723) {
								progressDialog.dismiss();

								String msg = "服务端异常请稍候重试！";
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							} else {
								progressDialog.dismiss();

								String msg = result.msg;
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						progressDialog.dismiss();

						String msg = "服务端异常,请稍候重试！";
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}

			}.execute();

		} else {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Toast.makeText(mContext, "网络连接出错，请检查网络！",
					Toast.LENGTH_LONG).show();

		}
	}
}
