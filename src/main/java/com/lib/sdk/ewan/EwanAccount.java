/*
 * Connects the game's account layer to the SuperPlatform SDK. onCreate starts SDK init, and login
 * coordinates with it through three flags. A login requested before init finishes is remembered
 * and replayed by the init success callback, while an init failure reports the pending login and
 * lets the next login retry init. Login results set the session id, account id and "sign" sync
 * parameter before notifying the game. Exit goes through defaultSDKExitWindow to the SDK's logout
 * listener, and lifecycle events are forwarded to SuperPlatform.
 */
package com.lib.sdk.ewan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.SDKCenter;

public class EwanAccount extends AccountSDK {
	public static String TAG = "EwanAccount";
	/**
	 * Set when login is asked for before init completes; each init callback clears it and then
	 * either runs or fails that login.
	 */
	private boolean mHasLoginTaskBeforeInit = false;
	private boolean mHasInit = false;
	private boolean mHasInitFailed = false;
	private boolean mIsLogin = false;
	private boolean mIsShowToolbar = false;
	private String mCpId = "";
	private String mPacketId;
	private String mSignKey;

	@Override
	public void onCreate(Bundle savedInstanceState, Activity act) {
		this.mHasExitWindow = true;
		SuperPlatform.getInstance().onCreate(getGameActivity());
		// initYiwanSdk reads the packet id and sign key, so setPacketId and setSignKey must be
		// called before onCreate.
		initYiwanSdk();
	}

	private void initYiwanSdk() {
		InitInfo initInfo = new InitInfo();
		initInfo.setAppId(mAppId);
		initInfo.setSignKey(mSignKey);
		initInfo.setPacketid(mPacketId);
		SuperPlatform.getInstance().init(getGameActivity(), initInfo, new SuperInitListener() {
			@Override
			public void onSuccess() {
				Log.e(EwanAccount.TAG, "\u521d\u59cb\u5316\u6210\u529f\uff01");
				EwanAccount.this.mHasInit = true;
				// Replays the login recorded while init was running; with mHasInit now true it
				// takes the SDK login branch.
				if (EwanAccount.this.mHasLoginTaskBeforeInit) {
					EwanAccount.this.mHasLoginTaskBeforeInit = false;
					EwanAccount.this.login();
				}
			}

			@Override
			public void onFail(final String msg) {
				// After a failed init mHasInit stays false: a waiting login is told of the failure,
				// and the next login call runs init again.
				Log.e(EwanAccount.TAG, "\u521d\u59cb\u5316\u5931\u8d25\uff01");
				EwanAccount.this.mHasInitFailed = true;
				if (EwanAccount.this.mHasLoginTaskBeforeInit) {
					EwanAccount.this.mHasLoginTaskBeforeInit = false;
					EwanAccount.this.notifLoginFinished(msg);
				}
			}
		});
	}

	@Override
	public void login() {
		// Before init this only records the request, so several early calls lead to a single
		// login. After a failed init it runs init again.
		if (!this.mHasInit) {
			this.mHasLoginTaskBeforeInit = true;
			if (this.mHasInitFailed) {
				this.mHasInitFailed = false;
				initYiwanSdk();
			}
		} else {
			SuperPlatform.getInstance().login(getGameActivity(), new SuperLoginListener() {
				@Override
				public void onLoginSuccess(final SuperLogin superLogin) {
					Log.i(EwanAccount.TAG, "\u767b\u5165\u6210\u529f  \u52a0\u8f7d\u6570\u636e\u89d2\u8272\uff01");
					superLogin.getSign();
					Log.i(EwanAccount.TAG, "openid = " + superLogin.getOpenid());
					Log.i(EwanAccount.TAG, "username = " + superLogin.getUsername());
					Log.i(EwanAccount.TAG, "area id = " + superLogin.getAreaId());
					// The token becomes the session id and the openid the account id; all three
					// values are stored before notifLoginFinished(null) reports success.
					EwanAccount.this.setSessionId(superLogin.getToken());
					EwanAccount.this.setAccountId(superLogin.getOpenid());
					EwanAccount.this.setSyncParam("sign", superLogin.getSign());
					EwanAccount.this.mIsLogin = true;
					EwanAccount.this.notifLoginFinished(null);
				}

				@Override
				public void onLoginFail(final String msg) {
					// Failure reaches the game with its message, cancel as a login cancel.
					Log.i(EwanAccount.TAG, "\u767b\u5165\u5931\u8d25 \nmsg = " + msg);
					EwanAccount.this.notifLoginFinished(msg);
				}

				@Override
				public void onLoginCancel() {
					Log.i(EwanAccount.TAG, "\u53d6\u6d88\u767b\u5165");
					EwanAccount.this.onAccountLoginCancled();
				}

				@Override
				public void onNoticeGameToSwitchAccount() {
					Log.i(EwanAccount.TAG, "\u6e38\u620f\u5f39\u51fa\u767b\u5165\u9875\u9762");
					// An SDK request to switch account is reported to the game as an automatic
					// logout, after which the login flag is cleared.
					EwanAccount.this.mLogoutFrom = AccountSDK.LogoutAuto;
					EwanAccount.this.notifyLogoutFinished();
					EwanAccount.this.mIsLogin = false;
					EwanAccount.this.showToolbar(false);
				}

				@Override
				public void onSwitchAccountSuccess(final SuperLogin superLogin) {
					// The new account's session reaches the game as a login does.
					Log.i(EwanAccount.TAG,
							"\u5207\u6362\u5e10\u53f7\u6210\u529f\n\u5148\u91ca\u653e\u65e7\u89d2\u8272\uff0c\u518d\u91cd\u65b0\u52a0\u8f7d\u6e38\u620f\u89d2\u8272\uff01");
					Log.i(EwanAccount.TAG, "\u5207\u6362\u6210\u529f");
					Log.i(EwanAccount.TAG, "openid = " + superLogin.getOpenid());
					Log.i(EwanAccount.TAG, "username = " + superLogin.getUsername());
					Log.i(EwanAccount.TAG, "area id = " + superLogin.getAreaId());
					// This onLoginSuccess is the listener's own method, not a method of
					// EwanAccount.
					onLoginSuccess(superLogin);
				}
			});
		}
	}

	@Override
	public void logout() {
		// Only tells the analytics side about the logout; no SuperPlatform call is made here.
		SDKCenter.notifyGameAnalysisLogout();
	}

	private void sdkPreLogout() {
		SuperPlatform.getInstance().logout(getGameActivity(), new SuperLogoutListener() {
			@Override
			public void onGamePopExitDialog() {
				// The SDK hands the exit prompt to the game: confirming exits the SDK and then
				// finishes the game activity, while cancelling only logs.
				DialogUtil.getInstance().showDialog(EwanAccount.this.getGameActivity(), new DialogUtil.DialogInterface() {
					@Override
					public void sureClick() {
						Log.i(EwanAccount.TAG, "sureClick");
						SuperPlatform.getInstance().exit(EwanAccount.this.getGameActivity());
						EwanAccount.this.getGameActivity().finish();
					}

					@Override
					public void cancelClick() {
						Log.i(EwanAccount.TAG, "cancelClick");
					}
				});
			}

			@Override
			public void onGameExit() {
				// Here the game exits at once without a prompt, SDK first and activity second.
				SuperPlatform.getInstance().exit(EwanAccount.this.getGameActivity());
				EwanAccount.this.getGameActivity().finish();
			}
		});
	}

	@Override
	public void defaultSDKExitWindow() {
		sdkPreLogout();
	}

	private void onAccountLoginCancled() {
		notifLoginCancel();
	}

	private void onAccountRemove(final boolean paramBoolean) {
	}

	@Override
	public void onNewIntent(final Intent intent) {
		// Each lifecycle forward passes getGameActivity() to SuperPlatform and ignores the act
		// argument.
		SuperPlatform.getInstance().onNewIntent(getGameActivity(), intent);
	}

	@Override
	public void onResume(Activity act) {
		SuperPlatform.getInstance().onResume(getGameActivity());
	}

	@Override
	public void onRestart(Activity act) {
		SuperPlatform.getInstance().onRestart(getGameActivity());
	}

	@Override
	public void onPause(Activity act) {
		SuperPlatform.getInstance().onPause(getGameActivity());
	}

	@Override
	public void onDestroy(Activity act) {
		SuperPlatform.getInstance().onDestroy(getGameActivity());
	}

	@Override
	public void onStart(Activity act) {
		SuperPlatform.getInstance().onStart(getGameActivity());
	}

	@Override
	public void onStop(Activity act) {
		SuperPlatform.getInstance().onStop(getGameActivity());
	}

	@Override
	public void showToolbar(boolean show) {
	}

	public String getCpId() {
		// Returns an empty string until setCpId is called.
		return this.mCpId;
	}

	public void setCpId(String mCpId) {
		this.mCpId = mCpId;
	}

	public void setPacketId(String packetId) {
		this.mPacketId = packetId;
	}

	public void setSignKey(String signKey) {
		this.mSignKey = signKey;
	}
}
