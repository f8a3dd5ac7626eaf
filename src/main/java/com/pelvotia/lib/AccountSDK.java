package com.pelvotia.lib;

import java.util.HashMap;

/**
 * Base of the account (sign-in) SDKs. The game calls login(), logout() and, when
 * hasExitWindow() is true, defaultSDKExitWindow() on SDKCenter.account(); the SDK stores the
 * session it gets and reports back through the notif and notify methods, which reach the game's
 * SDKCenter.Delegate.
 */
public class AccountSDK extends ISDK
{
	public static final int LogoutManual = 0;// 玩家主动注销
	public static final int LogoutAuto   = 1;// SDK要求重新登录(切换帐号)

	/**
	 * A subclass sets it true when its SDK runs its own exit flow; hasExitWindow reports it.
	 */
	protected boolean mHasExitWindow = false;// SDK自带退出流程
	/**
	 * Sent as it stands by notifyLogoutFinished. Nothing here sets it back, so a subclass that
	 * sets LogoutAuto must restore LogoutManual itself.
	 */
	protected int mLogoutFrom = LogoutManual;

	protected String mSessionId;
	protected String mAccountId;
	/**
	 * One value per key: setting a key again replaces its value, and an unknown key reads null.
	 */
	protected HashMap<String, String> mSyncParams = new HashMap<String, String>();

	/**
	 * Does nothing here; each account SDK overrides it.
	 */
	public void login()
	{
	}

	public void logout()
	{
	}

	public void defaultSDKExitWindow()
	{
	}

	public void showToolbar(boolean show)
	{
	}

	public boolean hasExitWindow()
	{
		return mHasExitWindow;
	}

	public void setSessionId(String sessionId)
	{
		mSessionId = sessionId;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	public void setAccountId(String accountId)
	{
		mAccountId = accountId;
	}

	public String getAccountId()
	{
		return mAccountId;
	}

	public void setSyncParam(String key, String value)
	{
		mSyncParams.put(key, value);
	}

	public String getSyncParam(String key)
	{
		return mSyncParams.get(key);
	}

	/**
	 * Tells the game that a login ended: null on success, otherwise the reason.
	 */
	protected void notifLoginFinished(String error)
	{
		// With no delegate set, the result is dropped.
		SDKCenter.Delegate delegate = SDKCenter.getDelegate();
		if (delegate != null)
			delegate.didLoginFinished(this, error);
	}

	protected void notifLoginCancel()
	{
		SDKCenter.Delegate delegate = SDKCenter.getDelegate();
		if (delegate != null)
			delegate.didLoginCancel(this);
	}

	/**
	 * Tells the game that the account is logged out, and who asked for it (LogoutManual or
	 * LogoutAuto).
	 */
	protected void notifyLogoutFinished()
	{
		SDKCenter.Delegate delegate = SDKCenter.getDelegate();
		if (delegate != null)
			delegate.didLogoutFinished(this, mLogoutFrom);
	}
}
