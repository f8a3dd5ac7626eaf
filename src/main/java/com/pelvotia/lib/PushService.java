/*
 * Bound service that keeps pending local notifications keyed by push key and shows them when due.
 * notification stores or replaces an item; a background thread wakes every HeartBeat and
 * checkPushItem removes each item whose time has passed, posting it only while the app is flagged
 * as in the background. Due items found while in the foreground are removed without being shown.
 * The map is guarded by synchronizing on this, since binder callers and the thread both use it.
 */
package com.pelvotia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushService extends Service 
{
	/**
	 * 10,000 ms, so an item can be shown up to ten seconds after its due time.
	 */
	private static final long HeartBeat = 1000 * 10;	//心跳
	private PushThread mThread = null;
	private PushBinder mPushBinder = new PushBinder();
	/**
	 * Written by PushSDK through setOnBackground and read on the push thread.
	 */
	protected boolean mOnBackgroud = false;
	
	/**
	 * One entry per push key; a newer item for the same key replaces the older one.
	 */
	protected HashMap<String,NotificationItem> mNotificationMap = new HashMap<String,NotificationItem>();
	//notification item
	protected class NotificationItem
	{
		 int pushId;
		 int icon;
		 String title;
		 String content;
		 long pushTime;
	}
	
	protected class PushThread extends Thread
	{
		@Override
		public void run()
		{
			// The loop ends only when an interrupt hits sleep; an interrupt during checkPushItem
			// leaves the flag set, so the next sleep throws at once.
			while(true)
			{
				try
				{
				   Thread.sleep(HeartBeat);
				   checkPushItem();
				}catch(InterruptedException e)
				{
					break;	// interrupted by onDestroy
				}catch(Exception e)
				{
					// Any other error is logged and the loop keeps running.
					e.printStackTrace();
				}
			}
		}
	}
	
	public class PushBinder extends Binder
	{
		public PushService getService() {
			return PushService.this;
		}
	}
	
	public void setOnBackground(boolean able)
	{
		mOnBackgroud = able;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return mPushBinder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		startForeground(0, new Notification());
		mThread = new PushThread();
		mThread.start();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Interrupting the thread ends its loop.
		mThread.interrupt();
		stopForeground(true);
	}
	
	public void notification(String pushKey,int pushId, int icon,String title, String content, long time)
	{
		synchronized (this) 
		{
			NotificationItem newItem = new NotificationItem();
			newItem.pushId = pushId;
			newItem.icon = icon;
			newItem.title = title;
			newItem.content = content;
			newItem.pushTime = time; 	
			mNotificationMap.remove(pushKey);
			mNotificationMap.put(pushKey, newItem);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sendNotification( int pushId, int icon,String title, String content, long time)
	{
		// Uses the activity stored by LibMain.init as the builder's context, so init must have
		// run.
		Activity activity = LibMain.getsGameActivity();
		Notification.Builder builder = new Notification.Builder(activity);
		builder.setAutoCancel(true);
		builder.setSmallIcon(icon);
		try {   
			Drawable drawableIcon = getApplicationInfo().loadIcon(getPackageManager());
			// If the app icon is not a BitmapDrawable the cast throws, is caught, and no large
			// icon is set.
			BitmapDrawable iconBit = (BitmapDrawable)drawableIcon;
			builder.setLargeIcon(iconBit.getBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setContentTitle(title);
		builder.setContentText(content);
		// Shows the scheduled time, not the time the notification was posted.
		builder.setWhen(time);
		Intent intent = new Intent(this, activity.getClass());
		// Tapping reopens the game's activity class; SINGLE_TOP reuses the instance already at the
		// top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The push id is the notification id, so a later notify with the same id replaces it and
		// PushSDK can cancel it.
		nm.notify(pushId, builder.build());
	}
	
	protected void checkPushItem()
	{
		synchronized (this)
		{
			// Time is sampled once, so every item in one pass is checked against the same moment.
			long time = System.currentTimeMillis();
			Iterator<Map.Entry<String, NotificationItem>> iter = mNotificationMap.entrySet().iterator();
			while (iter.hasNext()) 
			{
				Map.Entry<String, NotificationItem> entry = iter.next();
				NotificationItem item = entry.getValue();
				if (time >= item.pushTime)
				{
					// Removing through the iterator avoids ConcurrentModificationException while
					// walking the map.
					iter.remove();
					// In the foreground a due item is dropped without being shown.
					if(mOnBackgroud)
					{
						sendNotification(item.pushId, item.icon, item.title, item.content, item.pushTime);
					}	
				}
			}	
		}
	}
}
