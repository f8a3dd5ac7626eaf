/*
 * Static entry point that forwards the host Activity's lifecycle callbacks to the library's
 * singletons and to HttpLog. init must run first: it stores the activity and initializes
 * Connectivity, HttpSession, Device and SDKCenter once, and most later callbacks do nothing until
 * that flag is set. onCreate and finish forward even before init.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LibMain 
{
	/**
	 * Set once by init and never reset, so later init calls only replace the stored activity.
	 */
	private static boolean sIsInit = false;
	private static Activity sGameActivity = null;

	public static void init(Bundle savedInstanceState,Activity act)
	{
		// Stored on every call, including repeats, so the latest activity is the one returned by
		// getsGameActivity.
		sGameActivity = act;
		if (!sIsInit)
		{
			Connectivity.getInstance().init();
			HttpSession.getInstance().init();
			Device.getInstance().init();
			SDKCenter.getInstance().init();
			HttpLog.init(act);
			sIsInit = true;
		}		
	}
	
	public static Activity  getsGameActivity() {
		return sGameActivity;
	}

	/**
	 * Runs without the sIsInit check, unlike the other lifecycle callbacks.
	 */
	public static void onCreate(Bundle savedInstanceState,Activity act)
	{
		Connectivity.getInstance().onCreate();
		HttpLog.init(act);
		SDKCenter.onCreate(savedInstanceState, act);
	}

	public static void onDestroy(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onDestroy();
			// HttpLog is closed in onPause, onStop and onDestroy and reopened in onStart and
			// onResume.
			HttpLog.close();
			SDKCenter.onDestroy(act);
		}
	}	
	
	public static void onResume(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onResume();
			HttpLog.init(act);
			SDKCenter.onResume(act);
		}
	}	
	
	public static void onPause(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onPause();
			HttpLog.close();
			SDKCenter.onPause(act);
		}
	}	
	
	public static void onStart(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onStart();
			HttpLog.init(act);
			SDKCenter.onStart(act);
		}
	}	
	
	public static void onRestart(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onRestart();
			SDKCenter.onReStart(act);
		}
	}	
	
	public static void onStop(Activity act)
	{
		if (sIsInit)
		{
			Connectivity.getInstance().onStop();
			HttpLog.close();
			SDKCenter.onStop(act);
		}
	}	

	public static void finish(Activity act)
	{
        SDKCenter.finish(act);
	}
	public static void onNewIntent(Intent intent)
	{
		if (sIsInit)
		{
			SDKCenter.onNewIntent(intent);
		}
	}
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data,Activity act) 
	{
		if (sIsInit)
		{
			SDKCenter.onActivityResult(requestCode, resultCode, data,act);
		}
	} 	
}
