/*
 * Starts a SuperPlatform payment for the current product and maps its three outcomes to
 * notifyPurchaseFinish. Completion passes null, cancel passes "purchase cancel" and failure passes
 * the SDK's message. The order reference sent with the payment comes from getCpOrder.
 */
package com.lib.sdk.ewan;

import android.app.Activity;
import android.util.Log;

import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.pelvotia.lib.PurchaseSDK;
import com.pelvotia.lib.SDKCenter;
import com.norbetro.analysis.sdk.NorbetroKeyData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EwanPurchase extends PurchaseSDK {
	private boolean mHasInitPayMent = false;
	private EwanAccount mVivoAccount = null;
	private boolean IsExcutePayMent = false;
	private boolean mIsDebug = false;

	@Override
	public void onDestroy(Activity act) {
	}

	@Override
	public void startPurchase() {
		PayInfo payinfo = new PayInfo();
		// The price is divided by 100 for the SDK, so 600 becomes 6.0; one unit of the product is
		// bought.
		payinfo.setPrice(mPrice / 100.0F);
		payinfo.setServerId(mGameUserServer);
		payinfo.setProductName(mName);
		payinfo.setProductNumber(1);
		// Requires the active account SDK to be an EwanAccount, since the cast fails otherwise.
		EwanAccount loginRet = (EwanAccount) SDKCenter
				.account();
		String cpOrder = EwanPurchase.getCpOrder(mGameUserId,
				mGameUserServer, loginRet.getChannelId(),
				NorbetroKeyData.getChannel(), mProductId);
		payinfo.setCutsomInfo(cpOrder);
		SuperPlatform.getInstance().pay(getGameActivity(), payinfo,
				new SuperPayListener() {

					@Override
					public void onComplete() {
						Log.d(EwanAccount.TAG,
								"\u652f\u4ed8\u6210\u529f\uff01");
						notifyPurchaseFinish(null);
					}

					@Override
					public void onCancel() {
						Log.d(EwanAccount.TAG,
								"\u652f\u4ed8\u53d6\u6d88\uff01");
						notifyPurchaseFinish("purchase cancel");
					}

					@Override
					public void onFail(String msg) {
						Log.d(EwanAccount.TAG,
								"\u652f\u4ed8\u5931\u8d25\uff01");
						notifyPurchaseFinish(msg);
					}
				});
	}

	/**
	 * Joins seven fields with "--": account id, server id, channel id, a local timestamp, channel
	 * flag, a random number and product id.
	 */
	public static String getCpOrder(String _accountId, String _serverId,
			String _channelId, String _channelFlag, String productId) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
		String date = sDateFormat.format(new Date());
		// Math.random() lies in [0, 1), so the product lies in [0, 8999), truncates to 0..8998 and
		// shifts to 1000..9998, always four digits.
		int pow = (int) (Math.random() * 8999.0) + 1000;
		return String.format(
				"%s--%s--%s--%s--%s--%s--%s", _accountId,
				_serverId, "" + _channelId, date, _channelFlag, "" + pow,
				productId);
	}

	public void setDebug(boolean debug) {
		this.mIsDebug = debug;
	}
}
