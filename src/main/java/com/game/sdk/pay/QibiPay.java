/*
 * Constructing a QibiPay object immediately pays with the SDK's own currency. The Bundle amount is
 * multiplied by TTWAppService.ttbrate and sent to the server through changeTTB with type "ptb" on
 * a background thread. Back on the main thread, the loading dialog is dismissed,
 * ChargeActivity.paymentListener is told of success or failure, and a dialog shows the outcome.
 * TTWAppService is then started with a "login_success" extra, and the dialog's button finishes the
 * Activity.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.dialog.ChargeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

public class QibiPay {
	private Context mContext = null;
	private Bundle bundle = null;
	private String roleid;
	private String serverid;
	private int charge_money;
	private String productname;
	private String productdesc;
	private String fcallbackurl;
	private String attach;
	private Dialog dialog;

	public QibiPay(Context context, Bundle b) {
		this.mContext = context;
		this.bundle = b;
		initData(bundle);

	}

	private void initData(Bundle bd) {
		roleid = bd.getString("roleid");
		serverid = bd.getString("serverid");
		// The amount is converted before it is sent; money 10 with a rate of 10 gives 100, and
		// this converted value is also what the callbacks report.
		charge_money = bd.getInt("money", 0) * TTWAppService.ttbrate;
		productname = bd.getString("productname");
		productdesc = bd.getString("productdesc");
		fcallbackurl = bd.getString("fcallbackurl");
		attach = bd.getString("attach");

		pay();
	}

	private void pay() {
		DialogUtil.showDialog(mContext, "正在充值中...");
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(mContext).changeTTB(
						"ptb", charge_money, TTWAppService.dm.imeil,
						TTWAppService.appid, TTWAppService.agentid,
						TTWAppService.userinfo.username, roleid, serverid,
						TTWAppService.gameid, productname, productdesc, attach,
						fcallbackurl);
			}

			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					// Only code 1 counts as success; any other code, and a null result, report
					// error code 0.
					if (result.code == 1) {
						showDialog("使用奇币充值成功！谢谢您的支持！");
						PaymentCallbackInfo pci = new PaymentCallbackInfo();
						pci.money = charge_money;
						pci.msg = "奇币充值成功";
						if (null != ChargeActivity.paymentListener) {
							ChargeActivity.paymentListener.paymentSuccess(pci);
						}
					} else {
						PaymentErrorMsg pem = new PaymentErrorMsg();
						pem.code = 0;
						pem.money = charge_money;
						pem.msg = "奇币充值失败";
						if (null != ChargeActivity.paymentListener) {
							ChargeActivity.paymentListener.paymentError(pem);
						}
						showDialog("充值可能失败！请联系客服\n QQ:"
								+ TTWAppService.service_qq + " \n Tel:"
								+ TTWAppService.service_tel);
					}
				} else {
					PaymentErrorMsg pem = new PaymentErrorMsg();
					pem.code = 0;
					pem.money = charge_money;
					pem.msg = "奇币充值失败";
					if (null != ChargeActivity.paymentListener) {
						ChargeActivity.paymentListener.paymentError(pem);
					}
					showDialog("充值可能失败！请联系客服\n QQ:"
							+ TTWAppService.service_qq + " \n Tel:"
							+ TTWAppService.service_tel);
				}
				// The service is started whatever the outcome of the charge.
				Intent app_intent = new Intent(mContext, TTWAppService.class);
				app_intent.putExtra("login_success", "login_success");
				mContext.startService(app_intent);
			};
		}.execute();
	}

	/**
	 * Reuses the ttw_tell_service layout: tv_qq shows msg, the other text views are hidden, and
	 * btn_sure closes the dialog.
	 */
	private void showDialog(String msg) {

		dialog = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "customDialog"));
		// With both cancel paths off, btn_sure is the only way to close the dialog and so the only
		// way this flow finishes the Activity.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(mContext).inflate(
				MResource.getIdByName(mContext, "layout", "ttw_tell_service"),
				null);
		view.findViewById(MResource.getIdByName(mContext, "id",
				"tv_tip")).setVisibility(View.GONE);
		((TextView) view.findViewById(MResource.getIdByName(mContext, "id",
				"tv_qq"))).setText(msg);

		((TextView) view.findViewById(MResource.getIdByName(mContext, "id",
				"tv_tel"))).setVisibility(View.GONE);
		((TextView) view.findViewById(MResource.getIdByName(mContext, "id",
				"tv_orderid_title"))).setVisibility(View.GONE);
		((TextView) view.findViewById(MResource.getIdByName(mContext, "id",
				"tv_orderid_title1"))).setVisibility(View.GONE);

		view.findViewById(
				MResource.getIdByName(mContext, "id", "btn_sure")).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// Clears the field so that the next showDialog call creates a new
								// dialog.
								dialog = null;
								// The pay centre closes once the result has been read.
								((Activity) mContext).finish();

							}
						});
		dialog.setContentView(view);
		dialog.show();
	}
}
