/*
 * Constructing an AliPay object immediately starts an Alipay charge. It reads the order fields
 * from the Bundle, shows a loading dialog and fetches the partner id, RSA key and seller account
 * from the server on a background thread. When all three are non-empty, a second background task
 * creates an order number and registers the order with the server. Only a code of 1 from that call
 * leads to payTask, which signs the order string and runs Alipay's PayTask on a pool thread. The
 * result comes back through the Handler, which notifies ChargeActivity.paymentListener and
 * finishes the hosting Activity.
 */
package com.game.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.dialog.ChargeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.Rsa;
import com.game.sdk.util.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {
	private Context mContext = null;
	/**
	 * Message code that payTask sends and the Handler switches on to recognise the Alipay result.
	 */
	private static final int RQF_PAY = 1000;
	private Bundle bundle = null;
	private String roleid;
	private String serverid;
	private int charge_money;
	private String productname;
	private String productdesc;
	private String fcallbackurl;
	private String attach;
	private String orderid;
	/**
	 * These fields are static, so every instance shares them and each key fetch in pay()
	 * overwrites them; payTask and getNewOrderInfo read them later.
	 */
	private static String signKEY = "";
	private static String account = "";
	private static String accountID = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that creates the AliPay, so
		// this method runs on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				String result = (String) msg.obj;
				if (result != null) {

					// The result must hold at least two ';'-separated parts, each with its value
					// in braces. For example "resultStatus={9000};memo={ok};..." gives status 9000
					// and memo "ok".
					String result_obj[] = result.split(";");

					int resultStatus = Integer.parseInt(result_obj[0].substring(
							result_obj[0].indexOf("{") + 1,
							result_obj[0].lastIndexOf("}")));

					String memo = result_obj[1].substring(result_obj[1].indexOf("{") + 1, result_obj[1].lastIndexOf("}"));

					// Only status 9000 is reported as success; any other status is passed on
					// unchanged as the error code.
					if (resultStatus == 9000) {
						PaymentCallbackInfo pci = new PaymentCallbackInfo();
						pci.money = charge_money;
						pci.msg = memo;
						if (null != ChargeActivity.paymentListener) {
							ChargeActivity.paymentListener.paymentSuccess(pci);
						}
					} else {
						PaymentErrorMsg msg_e = new PaymentErrorMsg();
						msg_e.code = resultStatus;
						msg_e.msg = memo;
						msg_e.money = charge_money;
						if (null != ChargeActivity.paymentListener) {
							ChargeActivity.paymentListener.paymentError(msg_e);
						}

					}
				} else {
					// A null result gets a fixed error code, so the listener is still told the
					// outcome.
					PaymentErrorMsg msg_e = new PaymentErrorMsg();
					msg_e.code = 88888888;
					msg_e.msg = "无法判别充值是否成功！具体请查看后台数据";
					msg_e.money = charge_money;
					if (null != ChargeActivity.paymentListener) {
						ChargeActivity.paymentListener.paymentError(msg_e);
					}
				}
				((Activity) mContext).finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The constructor starts network work, so it must run on a thread with a Looper, normally the
	 * UI thread.
	 */
	public AliPay(Context context, Bundle b) {
		this.mContext = context;
		this.bundle = b;
		initData(bundle);

	}

	private void initData(Bundle bd) {
		roleid = bd.getString("roleid");
		serverid = bd.getString("serverid");
		// A missing "money" key gives 0.
		charge_money = bd.getInt("money", 0);
		productname = bd.getString("productname");
		productdesc = bd.getString("productdesc");
		fcallbackurl = bd.getString("fcallbackurl");
		attach = bd.getString("attach");

		pay();
	}

	public void pay() {
		DialogUtil.showDialog(mContext, "正在努力的加载...");
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode result = null;
				try {

					// Any exception leaves result null, which is handled below as a server error.
					result = GetDataImpl.getInstance(mContext).getAlipayKey();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.code == 1) {// 获取支付秘钥返回数据成功

						try {
							JSONObject json = new JSONObject(result.data);
							accountID = json.isNull("partner") ? "" : json
									.getString("partner");
							signKEY = json.isNull("rsa_private_key") ? ""
									: json.getString("rsa_private_key");
							account = json.isNull("seller_email") ? ""
									: json.getString("seller_email");
							// All three values are required for signing; if one is empty, the
							// dialog is closed and the flow stops.
							if (accountID.length() == 0 || signKEY.length() == 0
									|| account.length() == 0) {
								Toast.makeText(mContext, "支付宝签名key不能为空！",
										Toast.LENGTH_SHORT).show();
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}

							new AsyncTask<Void, Void, ResultCode>() {

								@Override
								protected ResultCode doInBackground(
										Void... params) {

									// orderid is set here, before the order is registered, so the
									// number sent to the server is the same one getNewOrderInfo
									// later signs.
									orderid = getOutTradeNo();

									ResultCode result = null;
									try {

										result = GetDataImpl
												.getInstance(mContext)
												.alipay2server(
														"zfb",
														charge_money,
														TTWAppService.userinfo.username,
														roleid,
														serverid,
														TTWAppService.gameid,
														orderid,
														TTWAppService.dm.imeil,
														TTWAppService.appid,
														TTWAppService.agentid,
														productname,
														productdesc,
														fcallbackurl, attach);

									} catch (Exception e) {
										e.printStackTrace();
									}
									return result;
								}

								protected void onPostExecute(ResultCode result) {
									super.onPostExecute(result);
									if (result != null) {
										if (result.code == 1) {
											// payTask only queues the Alipay call, so the loading
											// dialog below is dismissed right after it.
											payTask();
										} else {
											Toast.makeText(mContext,
													result.msg,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										String msg = "服务端异常,请稍候重试！";
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}

									try {
										DialogUtil.dismissDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.executeOnExecutor(Executors
									.newCachedThreadPool());

						} catch (JSONException e1) {
							e1.printStackTrace();
							try {
								DialogUtil.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						String msg = "";
						// Codes of zero or below show the server's own message; positive codes
						// other than 1 show a generic message.
						if (result.code <= 0) {
							msg = result.msg;
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
							.show();
						} else {
							msg = "服务器内部错误，请您联系客服";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
							.show();
						}
						try {
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String msg = "服务器内部错误，请您联系客服";
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}

			};
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	private String getOutTradeNo() {
		Random rd = new Random();
		// nextInt(9999) gives 0 to 9998; "% 9000 + 1000" maps that to 1000 to 9999. For example,
		// 8500 gives 9500 and 9500 gives 1500, so the suffix after the millisecond timestamp
		// always has four digits.
		int rdNUM = rd.nextInt(9999);
		rdNUM = rdNUM % 9000 + 1000;
		return System.currentTimeMillis() + "" + rdNUM;
	}

	/**
	 * 
	 * 客户端调取支付宝支付控件
	 */
	private void payTask() {
		try {
			String info = getNewOrderInfo();
			// The signature covers only the order fields; it is added after signing and
			// URL-encoded with the one-argument URLEncoder.encode, which uses the platform default
			// charset.
			String sign = Rsa.sign(info, signKEY);
			sign = URLEncoder.encode(sign);

			info += "&sign=\"" + sign + "\"&" + getSignType();

			Logger.msg("ExternalPartner start pay");
			Logger.msg("info = " + info);
			final String orderInfo = info;
			// PayTask.pay blocks until Alipay returns, so it runs on a pool thread and hands its
			// result string to the Handler.
			ThreadPoolManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask((Activity) mContext);
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, "支付失败！" + ex, Toast.LENGTH_SHORT).show();
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Builds key="value" pairs joined by '&'. The product name and description are Uri-decoded,
	 * the notify URL is UTF-8 URL-encoded and total_fee is the raw integer amount.
	 */
	private String getNewOrderInfo() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(accountID);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderid);
		sb.append("\"&subject=\"");
		sb.append(Uri.decode(productname));
		sb.append("\"&body=\"");
		sb.append(Uri.decode(productdesc));
		sb.append("\"&total_fee=\"");
		sb.append(charge_money);
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(
				"http://pay.example/sdk/alipay/notify_url.php", "UTF-8"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(account);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	};

}
