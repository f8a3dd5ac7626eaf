/*
 * Starts a card payment through the BramelioPlugin payment plugin as soon as it is constructed.
 * The constructor fetches a signing app id in the background. On success, on the main thread, it
 * copies the order fields from the Bundle, fills the shared PreSignMessageUtil, makes an order
 * number and calls goToPay. goToPay builds the pre-sign string and sends it with the order details
 * to the server to be signed. On code 1 it appends the returned signature and hands that string,
 * with the progress dialog, to the plugin. Server and network failures dismiss the dialog and show
 * a Toast.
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

public class UnionPay {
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
	 * Only mContext is set here. The bundle and every order field stay unset until the app id
	 * request succeeds, so nothing about the order is usable right after construction. Each
	 * construction makes a new cached thread pool for this one task.
	 */
	public UnionPay(Context con, Bundle bundle) {
		mContext = con;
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

				// A null result means getSignAppId threw or returned nothing. Code 1 is success.
				// Any other code shows a Toast and ends the payment with no retry.
				if (result != null) {
					if (result.code == 1) {
						try {
							// result.data must parse as a JSON object. A missing, null or empty
							// app_id leaves an empty string, which falls to the error Toast below.
							JSONObject obj = new JSONObject(result.data);
							String app_id = "";
							if (!obj.isNull("app_id")) {
								app_id = obj.getString("app_id");
							}
							if (app_id != null && app_id.length() != 0) {
								mContext = con;
								UnionPay.this.bundle = bundle;
								initData(UnionPay.this.bundle, app_id);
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
						// Code 7723 gets a fixed message instead of the server's own msg.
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
		// A missing string key comes back null and is sent on as null. A missing money key gives
		// 0, so the order amount becomes "0".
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
	 * Order matters here. prePayMessage fills preSign, then the order number is added, and only
	 * then does goToPay turn preSign into the string that is signed. Any field set after that call
	 * would not be part of it.
	 */
	public void pay(String app_id) {
		prePayMessage(app_id);
		orderid = getOutTradeNo();
		preSign.mhtOrderNo = orderid;
		goToPay("11");
	}

	/**
	 * 组装预签名
	 */
	private void prePayMessage(String app_id) {
		preSign.appId = app_id;
		preSign.mhtCharset = "UTF-8";
		preSign.mhtCurrencyType = "156";
		// The amount goes out as charge_money times 100, so 6 becomes "600". The server call in
		// goToPay still gets the unscaled charge_money.
		preSign.mhtOrderAmt = Integer.toString((charge_money * 100));
		preSign.mhtOrderDetail = productdesc;
		preSign.mhtOrderName = productname;
		preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtOrderType = "01";
		preSign.mhtReserved = attach;
		preSign.notifyUrl = "http://pay.example/sdk/nowpay/api/notify.php";
	}

	/**
	 * 随机生成商户订单号
	 */
	private String getOutTradeNo() {
		Random random = new Random();
		// nextInt(9999) gives 0..9998, % 9000 folds that to 0..8999, and + 1000 gives a four-digit
		// suffix from 1000 to 9999. For example, 9500 % 9000 = 500, which becomes 1500. The order
		// number is the current millisecond count followed by these four digits.
		int s = random.nextInt(9999) % (9000) + 1000;
		return "" + System.currentTimeMillis() + s;
	}

	private void goToPay(final String type) {

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The dialog is shown before the network check, so the no-network branch has to dismiss
		// it.
		progressDialog = new ProgressDialog(mContext);

		progressDialog.setTitle("进度提示-商户提示框");
		progressDialog.setMessage("获取签名中...");
		progressDialog.setCancelable(false);
		progressDialog
				.setProgressStyle(progressDialog.STYLE_SPINNER);
		progressDialog.show();
		if (info != null && info.isConnected()) {
			preSign.payChannelType = type;

			// This same preSignStr is sent to the server and later has the signature appended, so
			// it must not be rebuilt between the two steps.
			preSignStr = preSign.generatePreSignMessage();
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode code = null;
					try {
						// Runs on a background thread and reads TTWAppService static fields. If
						// one of them is null, the exception is caught and code stays null, which
						// the null branch reports.
						code = GetDataImpl.getInstance(mContext).nowpayserver(
								"yinlianka", charge_money,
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
							// On code 1, result.msg carries the signature. It is appended with the
							// MD5 sign type to form the final pay string.
							String resultStr = preSignStr
									+ "&mhtSignature=" + result.msg
									+ "&mhtSignType=MD5";
							try {
								// The dialog is handed to the plugin here rather than dismissed.
								// mContext must be an Activity. If the cast or the plugin throws,
								// the exception is caught and printed, and isnowpay is not set.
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

						String msg = "服务端异常请稍候重试！";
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
