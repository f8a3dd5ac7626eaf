/*
 * Implements the channel partner interface with partner id 1 and local screens. Login and account
 * switching open LoginActivity with a type extra; payment opens AliPayActivity with the URL,
 * parameters, callback, order number and method of the order. Init succeeds at once and logout
 * asks the game to show its own exit dialog, while lifecycle, data and most sharing hooks do
 * nothing. The listeners passed to login and pay are kept in fields exposed by getters, and the
 * static instance is reset to this object by the constructor and by each of init, login,
 * switchAccount and pay.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;
import cn.mibetia.supersdk.openinternal.ChannelType;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.openinternal.SdkOfThirdPartner;

/**
 * 模拟联运方：登录、切换帐号用模拟登录界面，支付打开订单的支付页面，没有平台、分享和附近用户
 */
public class SuperThirdSdk implements SdkOfThirdPartner {
	/**
	 * Points to the object most recently constructed or used through init, login, switchAccount or
	 * pay; getInstance returns it.
	 */
	private static SuperThirdSdk instance;
	private InitInfo initInfo;
	private SuperLoginListener loginListener;
	private SuperPayListener payListener;

	public SuperThirdSdk() {
		instance = this;
	}

	/** 平台创建的实例 */
	public static synchronized SuperThirdSdk getInstance() {
		if (instance == null) {
			instance = new SuperThirdSdk();
		}
		return instance;
	}

	public InitInfo getInitInfo() {
		return initInfo;
	}

	public SuperLoginListener getLoginListener() {
		return loginListener;
	}

	public SuperPayListener getPayListener() {
		return payListener;
	}

	@Override
	public int getThirdPartnerId() {
		return 1;
	}

	@Override
	public String getThirdPartnerName() {
		return "模拟";
	}

	@Override
	public ChannelType getChannelType() {
		return ChannelType.NORMAL;
	}

	@Override
	public void init(Activity act, InitInfo info, SuperInitListener listener) {
		instance = this;
		initInfo = info;
		// Success is reported synchronously before init returns; listener must be non-null.
		listener.onSuccess();
	}

	@Override
	public void login(Activity act, SuperLoginListener listener) {
		instance = this;
		loginListener = listener;
		// Type 0 marks a normal login; switchAccount passes 1.
		openLogin(act, 0);
	}

	@Override
	public void switchAccount(Activity act) {
		instance = this;
		// The login listener is not replaced here; the one from the last login() stays in place.
		openLogin(act, 1);
	}

	private void openLogin(Activity act, int type) {
		// Resource ids are resolved before the activity starts so the login screen can use them.
		SdkResources.init(act);
		Intent intent = new Intent(act, LoginActivity.class);
		intent.putExtra(LoginActivity.LOGIN_TYPE_TAG, type);
		act.startActivity(intent);
	}

	@Override
	public void pay(Activity act, PayInfo info, SuperPayListener listener) {
		instance = this;
		payListener = listener;
		// The order object must be a ResponseOrder, otherwise the cast throws ClassCastException.
		ResponseOrder order = (ResponseOrder) info.getObject();
		Intent intent = new Intent(act, AliPayActivity.class);
		intent.putExtra(AliPayActivity.url_key, order.getUrl());
		intent.putExtra(AliPayActivity.param_key, order.getParameter());
		intent.putExtra(AliPayActivity.callback_key, order.getCallback());
		intent.putExtra(AliPayActivity.orderno_key, order.getOrdernum());
		intent.putExtra(AliPayActivity.method_key, order.getMethod());
		act.startActivity(intent);
	}

	/** 模拟联运方没有退出框，由游戏弹出自己的退出框 */
	@Override
	public void logout(Activity act, SuperLogoutListener listener) {
		listener.onGamePopExitDialog();
	}

	@Override
	public void enterPlatform(Activity act) {
	}

	@Override
	public void exit(Activity act) {
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
	}

	@Override
	public void updateRoleData(Activity act, CollectInfo info) {
	}

	@Override
	public boolean isHasPlatform() {
		return false;
	}

	@Override
	public boolean isHasSwitchAccount() {
		// Of the five capability flags, switching account is the only one reported as available.
		return true;
	}

	@Override
	public boolean isSupportFloat() {
		return false;
	}

	@Override
	public boolean isHasShareBoard() {
		return false;
	}

	@Override
	public boolean isHasThirdNearbyUser() {
		return false;
	}

	@Override
	public void enterShareBoardView(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		// Share requests fail at once with a message; the listener must be non-null.
		listener.onFail("不支持分享");
	}

	@Override
	public void registerShareShake(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		listener.onFail("不支持摇一摇");
	}

	@Override
	public void unregisterShareShake(Context ctx) {
	}

	@Override
	public void entryThirdNearbyUser(Context ctx, SuperNearbyUserListener listener) {
		// Reports the nearby-user view as closed right away.
		listener.onCloseView();
	}

	@Override
	public void setSharePic(Bitmap bitmap) {
	}

	@Override
	public void setQQSharePic(String picUrl) {
	}

	@Override
	public void setShareContent(String content) {
	}

	@Override
	public void onCreate(Context ctx) {
	}

	@Override
	public void onResume(Context ctx) {
	}

	@Override
	public void onPause(Context ctx) {
	}

	@Override
	public void onStart(Context ctx) {
	}

	@Override
	public void onRestart(Context ctx) {
	}

	@Override
	public void onStop(Context ctx) {
	}

	@Override
	public void onDestroy(Context ctx) {
	}

	@Override
	public void onNewIntent(Context ctx, Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void commonApi1(Object... objects) {
	}

	@Override
	public void commonApi2(Object... objects) {
	}
}
