/*
 * Singleton broadcast receiver that passes network connectivity changes on to native code. init()
 * must run first, because registering and unregistering both go through the activity it captures.
 * The lifecycle callbacks register the receiver at most once, guarded by mHasCreate, and onDestroy
 * unregisters it. On each connectivity broadcast it asks for the active network's availability and
 * hands that boolean to the native didConnectivityChange. The static checks reach the activity
 * through LibMain directly, so they do not depend on init().
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

////连接
public class Connectivity extends BroadcastReceiver
{
	private static Connectivity sConnectivity = null; 
	/**
	 * Guards registration because onCreate, onStart, onRestart and onResume all call
	 * createRegisterReceviver; without it, repeated callbacks would register the same receiver
	 * again.
	 */
	private boolean mHasCreate = false;
	private Activity mActivity  = null;
	
	public static Connectivity getInstance(){
		if(sConnectivity == null){
			sConnectivity  = new Connectivity();
		}
		return sConnectivity;
	}
	
	public void init(){		
		mActivity = LibMain.getsGameActivity();
	}
	
	/*
	 * 网络连接状态检查
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which falls through to false.
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/* WIFI连接状态检查 */
	public static boolean isWifiConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks about the Wi-Fi network type specifically, regardless of which network is currently
		// active.
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isAvailable();
		}
		return false;
	}

	/* Mobile连接状态检查 */
	public static boolean isMobileConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			return mMobileNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/*内部状态通知*/
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			boolean hasNetwork = isNetworkConnected();
			
			log ( action + " hasNetwork " + hasNetwork);
			
			// Any exception from the native call is swallowed, so a failure there never escapes
			// onReceive.
			try
			{
				didConnectivityChange(hasNetwork);
			} catch (Exception e)
			{
				
			}
		}
	}

	protected void log(String log)
	{
		Log.d("Connectivity","Connectivity "+log);
	}

	public  void onCreate(){
		createRegisterReceviver();
	}
	public void onDestroy(){
		unregisterRecevier();
	}
	public void onResume(){
		createRegisterReceviver();
	}
	public void onPause(){
		
	}
	public  void onStart(){
		createRegisterReceviver();
	}
	public void onRestart(){
		createRegisterReceviver();
	}
	public void onStop(){
		
	}
	protected void createRegisterReceviver(){
		if(!mHasCreate){
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络变化
			filter.setPriority(1000);
			// mActivity is null until init() runs, so lifecycle callbacks made before init fail
			// here.
			mActivity.registerReceiver(this,filter);
			mHasCreate = true;
		}
	}
	protected void unregisterRecevier(){
		// The flag prevents unregistering a receiver that is not registered, which would otherwise
		// throw.
		if(mHasCreate){
			mActivity.unregisterReceiver(this);
			mHasCreate = false;
		}
	}
	
	// 通知c++层 网络发生改变
 	private static native void didConnectivityChange(boolean isConnected);

}
