package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every SDK that SDKCenter holds. SDKCenter forwards the game activity's lifecycle to each
 * one; the methods here do nothing unless a subclass overrides them.
 */
public class ISDK
{
	protected String mAppId;
	protected String mAppKey;
	protected String mChannelId;
	protected String mChannelName;

	/**
	 * True only for the framework's own default of a kind, such as the base PushSDK.
	 */
	public boolean isDefault()
	{
		// Overridden to return true by the framework's own defaults.
		return false;
	}

	public Activity getGameActivity()
	{
		// Every SDK gets the same activity, the one LibMain holds.
		return LibMain.getsGameActivity();
	}

	public void setAppId(String appId)
	{
		mAppId = appId;
	}

	public void setAppKey(String appKey)
	{
		mAppKey = appKey;
	}

	public void setChannelId(String channelId)
	{
		mChannelId = channelId;
	}

	public String getChannelId()
	{
		return mChannelId;
	}

	public void setChannelName(String channelName)
	{
		mChannelName = channelName;
	}

	public void onCreate(Bundle savedInstanceState, Activity act)
	{
	}

	public void onStart(Activity act)
	{
	}

	public void onRestart(Activity act)
	{
	}

	public void onResume(Activity act)
	{
	}

	public void onPause(Activity act)
	{
	}

	public void onStop(Activity act)
	{
	}

	public void onDestroy(Activity act)
	{
	}

	/**
	 * Not an Activity callback; SDKCenter.finish forwards it like the lifecycle calls.
	 */
	public void finish(Activity act)
	{
	}

	public void onNewIntent(Intent intent)
	{
	}

	/**
	 * Same arguments as Activity.onActivityResult, with the game activity added last.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act)
	{
	}
}
