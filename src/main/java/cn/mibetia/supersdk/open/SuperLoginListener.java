/*
 * Listener for the login flow: a login or account switch that works delivers a SuperLogin, a
 * failure delivers a message, and a cancel carries no data.
 */
package cn.mibetia.supersdk.open;

/**
 * 登录结果回调
 */
public interface SuperLoginListener {
	void onLoginSuccess(SuperLogin login);

	void onLoginFail(String msg);

	void onLoginCancel();

	void onSwitchAccountSuccess(SuperLogin login);

	/** 通知游戏回到登录界面 */
	void onNoticeGameToSwitchAccount();
}
