/*
 * Singleton cache of device and app details for the game. init() fills package, screen, IP and
 * Android ID values from the game activity and builds the handler that opens URLs. Before init the
 * strings are "" and the sizes are 0, and openURL fails because there is no handler yet. The
 * system version and device model are instead read lazily from Build on first request. openURL
 * stores the link on the handler and posts a message, so the browser launch runs on the handler's
 * thread.
 */
package com.pelvotia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class Device {

	// 成员
	private String m_uniqueIdentifier; // 设备唯一ID
	private String m_bundleVersion;// 游戏版本
	private String m_bundleIdentifier;// 游戏包名
	private String m_systemName;// 系统版本
	private String m_deviceName;// 设备型号
	private String m_displayName;// 应用显示名称

	private String m_ip;// IP地址
	private String m_channelId;// 渠道标识

	private int m_nScreenWidth; // 屏幕宽度
	private int m_nScreenHeight; // 屏幕高度

	private DeviceHandler m_handler;

	private static Device s_Instance = null;

	public static Device getInstance() {
		if (s_Instance == null)
			s_Instance = new Device();
		return s_Instance;
	}

	// GUID产生器
	public static String genUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/*-----------------------------------------------------------------------*/
	private Device() {
		// 成员初始化
		m_uniqueIdentifier = "";
		m_bundleVersion = "";
		m_bundleIdentifier = "";
		m_systemName = "";
		m_deviceName = "";
		m_displayName = "";

		m_ip = "";
		m_channelId = "";

		m_nScreenWidth = 0;
		m_nScreenHeight = 0;
	}

	public void init() {
		Activity activity = LibMain.getsGameActivity();

		initPackageInfo(activity);// 初始化包信息
		initScreenInfo(activity);// 初始化屏幕信息
		initIP(activity);// 初始化IP
		initUniqueIdentifier(activity);
		initChannelId(activity);

		// 假设我们当前在主线程中， 否则无法new 一个 Handler
		m_handler = new DeviceHandler(activity);
	}
	
	public String uniqueIdentifier(){
		return m_uniqueIdentifier;
	}
	public String  bundleVersion(){
		return m_bundleVersion;
	}
	public String bundleIdentifier(){
		return m_bundleIdentifier;
	}
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public String  sytstemVersion(){
		// The reference check matches the "" literal set in the constructor, so
		// Build.VERSION.RELEASE is read once on the first call and then cached.
		if (m_systemName == ""){
			m_systemName = Build.VERSION.RELEASE;
		}
		return m_systemName;
	}
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public String  deviceName(){
		if (m_deviceName == ""){
			m_deviceName =Build.MODEL;
		}
		return m_deviceName;
	}
	public String ip(){
		return m_ip;
	}
	
	public int  screenWidth(){
		return m_nScreenWidth;
	}
	public int  screenHeight(){
		return m_nScreenHeight;
	}
	
	public String displayName() {
		return m_displayName;
	}
	
	
	public void openURL(String strUrl){
		m_handler.setUrl(strUrl);
		// The URL travels in a handler field rather than in the Message, so two calls made before
		// the handler runs both open the second URL.
		m_handler.sendMessage(new Message());
	}
		
	public String channelId (){
		return m_channelId;
	}
	
	private void initUniqueIdentifier(Activity activity) {
		// ANDROID_ID from the secure settings, read once at init.
		m_uniqueIdentifier =Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);  
	}
	private void initPackageInfo(Activity activity){
		
		PackageManager packageManager = activity.getPackageManager();
		try {
			// If the lookup throws NameNotFoundException, the version, package name and display
			// name all stay "".
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);

			m_bundleVersion = packInfo.versionName;
			m_bundleIdentifier = packInfo.packageName;
			m_displayName = packInfo.applicationInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
	}
	private void initScreenInfo(Activity activity){
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		//获取窗口管理
		WindowManager mWindowManager = activity.getWindowManager();
		//获取默认显示
		Display mDisplay = mWindowManager.getDefaultDisplay();
		//获取窗口信息方式1
		mDisplay.getMetrics(displayMetrics);
		
		// Pixel sizes of the default display as reported when init runs; they are not refreshed
		// later.
		m_nScreenWidth = displayMetrics.widthPixels;
		m_nScreenHeight = displayMetrics.heightPixels;
	}
	
	private void initIP(Activity activity){
		
		try {
		     for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		          NetworkInterface intf = en.nextElement();
		          for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		               InetAddress inetAddress = enumIpAddr.nextElement();
		               // Each non-loopback address overwrites m_ip, so the last one enumerated
		               // wins, whether IPv4 or IPv6; if none exists or a SocketException occurs,
		               // m_ip stays "".
		               if (!inetAddress.isLoopbackAddress()) {
		            	   m_ip= inetAddress.getHostAddress().toString(); 
		               }        
		          }
		     }
		} catch (SocketException ex) {
		}
	}
	
	
	/**
	 * Empty body, so channelId() keeps returning the "" set in the constructor.
	 */
	private void initChannelId(Activity activity){
		
	}
	
	/**
	 * Inner handler bound to the looper of the thread that created it in init(); it holds the
	 * activity it uses to launch the browser.
	 */
	private class DeviceHandler extends Handler {

		protected Activity m_handlerActivity;// Activity对象，用于启动新的Activity--替换
		protected String m_url = null;

		public DeviceHandler(Activity activity) {

			m_handlerActivity = activity;
		}

		public void setUrl(String strUrl){
			m_url = strUrl; 
		}
		
		@Override
		public void handleMessage(Message msg) {

			// Launches the stock browser activity directly; where that component is absent, any
			// app that views the link opens it.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(m_url));
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			try {
				m_handlerActivity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				// Clearing the component lets the system pick any matching viewer; if that also
				// fails, the exception propagates from handleMessage.
				it.setComponent(null);
				m_handlerActivity.startActivity(it);
			}
		}
	}

}
