package com.lib.sdk.key_data;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.norbetro.analysis.sdk.NorbetroKeyData;
import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.GALoginType;
import com.pelvotia.lib.GAOtherInfo;
import com.pelvotia.lib.GameAnalysisSDK;
import com.pelvotia.lib.SDKCenter;

/**
 * Connects NorbetroKeyData to GameAnalysisSDK: the device report at start, the role report when
 * the game commits a role login or register, the logout report on logout.
 */
public class KeyData extends GameAnalysisSDK {
	public static String TAG = "KeyData";
	private boolean mDebugMode = false;

	/**
	 * Read only in onCreate, so it must be set before onCreate to change the log output.
	 */
	public void setDebugMode(boolean debugMode) {
		this.mDebugMode = debugMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity act) {
		NorbetroKeyData.setLogShow(mDebugMode);
		// The analytics app id is a number; an id that is not one (such as a placeholder) is sent
		// as 0, so the reports still go out.
		int appId = 0;
		try {
			// parseInt also throws on null, so a missing id is sent as 0 too; "12345" is sent as
			// 12345.
			appId = Integer.parseInt(mAppId);
		} catch (NumberFormatException e) {
			Log.e(TAG, "app id is not a number: " + mAppId);
		}
		NorbetroKeyData.InitSDK(act, appId, mAppKey, mChannelName);
	}

	@Override
	public void commitInMainThread() {
		String type = getOtherInfo(GAOtherInfo.LoginType);
		// Any other type, or no LoginType at all, sends nothing; putting the constant first lets a
		// null type through without an exception.
		if (GALoginType.Login.equals(type) || GALoginType.Register.equals(type)) {
			// The user is the signed-in SDK account; the role fields come from the game.
			AccountSDK account = SDKCenter.account();
			// With no account SDK set, the user id is null.
			String userId = account == null ? null : account.getAccountId();
			NorbetroKeyData.setUserInfo(getGameActivity(), userId, m_accountId, m_accountName, m_level, m_server,
					m_serverName);
		}
	}

	@Override
	public void logout() {
		// Reached through SDKCenter.notifyGameAnalysisLogout.
		NorbetroKeyData.UpLoadLogoutInfo(getGameActivity());
	}
}
