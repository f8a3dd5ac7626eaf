/*
 * Schedules local notifications for the game through a bound PushService. onCreate binds the
 * service; once it connects, the lifecycle callbacks keep it told whether the app is in the
 * background, which decides whether a due item is shown. localPush cancels any notification
 * already posted under the same key, then for the timer type queues an item due a given number of
 * seconds from now, with an id taken from a static counter. While the service is not connected,
 * notification drops the item but localPush still records the key.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PushSDK extends ISDK 
{
	public static final int PushTypeTimer      = 1;//定时推送
	public static final int PushTypeServerPush = 2;//服务器推送
	public static final int PushTypeOnTime     = 3;//定点推送
	public static final int PushTypeComeBack   = 4;//运营数据

	/**
	 * Static counter starting at 10000, shared by all instances and advanced once per scheduled
	 * item.
	 */
	public static int PushId = 10000;																												
	private PushService mPushService;   

	/**
	 * Drawable resource name looked up for the small icon; getIdentifier returns 0 when no
	 * drawable has this name.
	 */
	public String drawableIconName = "icon";//推送图标  
    private PushService.PushBinder mPushBinder; 

    /**
     * Kept here as well so the current state can be handed to the service when it connects.
     */
    protected boolean mOnBackgroud = false;

    /**
     * Maps each push key to the notification id last scheduled for it, so localPush can cancel it.
     */
    HashMap<String,Integer> mPushMap = new HashMap<String, Integer>(); 

    @Override
    public boolean isDefault() {
    	// True only when the runtime class is exactly this one, so any subclass reports false.
    	return getClass().getName().equals("com.pelvotia.lib.PushSDK");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState,Activity act)
	{
    	mOnBackgroud = false;
    	try
    	{
			 Intent bindIntent = new Intent(act, PushService.class);
			 // BIND_AUTO_CREATE starts the service if needed; the binding result arrives later
			 // through mServiceConn.
			 act.bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	
    	} catch (Exception e) 
    	{
			e.printStackTrace();
		}
	}

    @Override
    public void onRestart(Activity act)
    {
    	mOnBackgroud = false;
    	if (null != mPushService)
    	{
        	mPushService.setOnBackground(mOnBackgroud);
    	}
    }

    @Override
    public void onStop(Activity act)
    {
    	mOnBackgroud = true;
    	if (null != mPushService)
    	{
        	mPushService.setOnBackground(mOnBackgroud);
    	}
    }    

    @Override
    public void onDestroy(Activity act)
    {
    	mOnBackgroud = true;
    	if (null != mPushService)
    	{
    		mPushService.setOnBackground(mOnBackgroud);
    	}
    }

    @Override
    public void onPause(Activity act)
    {
    	mOnBackgroud = true;
    	if (null != mPushService)
    	{
        	mPushService.setOnBackground(mOnBackgroud);
    	}
    }
    
    public void notification(String key,int pushId, String content, long time)
    {
    	if (null != mPushService)
    	{
    		Activity act = getGameActivity();
    		// iconId starts as the app icon and is replaced by the named drawable's id; if an
    		// earlier step throws, it keeps the app icon.
    		ApplicationInfo info = act.getApplicationInfo();
    		int iconId = info.icon;
    		String appName = "";
    		try {
    			PackageManager pm = act.getPackageManager();
    			// If the label is not a String the cast throws, the error is logged and appName
    			// stays empty.
    			appName = (String) pm.getApplicationLabel(info);
    			iconId = act.getResources().getIdentifier(drawableIconName, "drawable", act.getPackageName());
    		} catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
    		mPushService.notification(key,pushId, iconId, appName, content, time);
    	}
    }
    
    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The cast holds because the service runs in this process and returns its PushBinder
        	// from onBind.
        	mPushBinder = (PushService.PushBinder) service;
        	mPushService = mPushBinder.getService();
            if(null != mPushService) {
            	// Lifecycle changes before connection only updated the local flag, so the current
            	// value is passed on here.
            	mPushService.setOnBackground(mOnBackgroud);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
   };  
   
   public void localPush(String key,String content,String time,int pushType)
   {
		Integer pushIdInt = mPushMap.get(key);
	   	if(null != pushIdInt)
	   	{
	   		NotificationManager nm = (NotificationManager)getGameActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	    	// The id is the one given to NotificationManager.notify by PushService, so this
	    	// removes a notification already shown.
	    	nm.cancel(pushIdInt);
	    	mPushMap.remove(key);
	   	}
	   	// Only the timer type is scheduled; for any other type the old notification is cancelled
	   	// and nothing new is queued.
	   	if(PushTypeTimer == pushType)
	   	{
	   		pushTimer(key,content,time);
	   	}
   }
   

   
   private void pushTimer(String key,String content,String time)
   {
	   try
	   {
		   // time is seconds as a decimal string, e.g. "60" at now = 1,000,000 ms gives 1,060,000;
		   // a non-number throws, is logged, and PushId is unchanged.
		   long pushTime = System.currentTimeMillis() + (Long.parseLong(time) * 1000);
		   notification(key,PushId, content, pushTime);
		   // The key is recorded even when notification dropped the item because the service was
		   // not connected.
		   mPushMap.put(key, PushId);
		   PushId++;
	   }catch(Exception e)
	   {
		   e.printStackTrace();
	   }
   }
   
   private void pushOnTime(String key,String content,String time)
   {
	   Date today = new Date();
	   SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd"+time);
	   String dateStr = sf.format(today);
	   sf = new SimpleDateFormat("yyyy:MM:dd:hh:mm:ss");
	   long pushTime = 0;
	   notification(key,PushId, content, pushTime);
	   mPushMap.put(key, PushId);
	   PushId++;
   }
}
