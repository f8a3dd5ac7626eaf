package com.pelvotia.lib;

/**
 * Base of the purchase SDKs. The game calls startPurchase(productId, name, price, userId, server)
 * on SDKCenter.purchase(); the SDK pays through its channel and reports back through
 * notifyPurchaseFinish, which reaches the game's SDKCenter.Delegate.
 */
public class PurchaseSDK extends ISDK
{
	/**
	 * In fen: 6 yuan is 600.
	 */
	protected int mPrice;// 价格,单位:分
	protected String mProductId;
	protected String mName;// 商品名称
	protected String mGameUserId;// 角色ID
	protected String mGameUserServer;// 服务器ID

	/**
	 * Stores the order and starts the purchase on the UI thread.
	 */
	public void startPurchase(String productId, String name, int price, String gameUserId, String gameUserServer)
	{
		mProductId = productId;
		mName = name;
		mPrice = price;
		mGameUserId = gameUserId;
		mGameUserServer = gameUserServer;
		// The order is stored before the post, so the no-argument startPurchase on the UI thread
		// reads this call's values. A later call made before it runs overwrites them.
		getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startPurchase();
			}
		});
	}

	public void startPurchase()
	{
	}

	/**
	 * Tells the game that a purchase ended: null on success, otherwise the reason.
	 */
	protected void notifyPurchaseFinish(String error)
	{
		// With no delegate set, the result is dropped.
		SDKCenter.Delegate delegate = SDKCenter.getDelegate();
		if (delegate != null)
			delegate.didPurchaseFinished(this, error);
	}
}
