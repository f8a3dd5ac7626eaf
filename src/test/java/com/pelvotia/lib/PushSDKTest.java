/*
 * Robolectric tests of local pushes. The tests queue pushes through SDKCenter.push().localPush,
 * move the game to the background with LibMain.onStop, and call the service's checkPushItem
 * directly instead of waiting for its thread. Posted notifications are read back from the shadow
 * NotificationManager. setUp creates PushService and routes binds for it to this instance, then
 * initialises LibMain with an activity and idles the main looper so the bind completes.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushSDKTest {

	private Activity act;
	private PushService service;
	private NotificationManager nm;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PushService.class).create().get();
		// Any bind to PushService from the app connects to this instance's binder, so the SDK side
		// and the test both work with the same service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.onBind(null));
		act = Robolectric.buildActivity(Activity.class).setup().get();
		LibMain.init(null, act);
		LibMain.onCreate(null, act);
		shadowOf(Looper.getMainLooper()).idle();
		nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The pushes posted so far (the service's own foreground notification aside). */
	private List<Notification> posted() {
		List<Notification> list = new ArrayList<Notification>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if ((n.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
				list.add(n);
			}
		}
		return list;
	}

	@Test
	public void timerPushIsPostedInBackgroundWhenDue() {
		SDKCenter.push().localPush("energy", "体力已满", "0", PushSDK.PushTypeTimer);
		// The push with "0" is due at once, while the one with "3600" is not yet due, so only one
		// notification is posted.
		SDKCenter.push().localPush("later", "明日登录", "3600", PushSDK.PushTypeTimer);
		LibMain.onStop(act);
		service.checkPushItem();

		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		assertEquals("体力已满", shadowOf(n).getContentText());
		// The small icon must be the app's drawable resource named "icon".
		assertEquals(act.getResources().getIdentifier("icon", "drawable", act.getPackageName()),
				n.getSmallIcon().getResId());
	}

	@Test
	public void duePushIsNotPostedWhileGameIsInFront() {
		SDKCenter.push().localPush("energy", "体力已满", "0", PushSDK.PushTypeTimer);
		service.checkPushItem();
		LibMain.onStop(act);
		service.checkPushItem();

		// The check made while the game is in front does not post the due push, and the later
		// check in the background posts nothing either.
		assertEquals(0, posted().size());
	}

	@Test
	public void tappingThePushOpensTheGame() {
		SDKCenter.push().localPush("energy", "体力已满", "0", PushSDK.PushTypeTimer);
		LibMain.onStop(act);
		service.checkPushItem();

		PendingIntent tap = posted().get(0).contentIntent;
		Intent intent = shadowOf(tap).getSavedIntent();
		assertEquals(act.getClass().getName(), intent.getComponent().getClassName());
		assertTrue(shadowOf(tap).isActivity());
		// Tapping the push must start the game's activity class through an activity PendingIntent
		// that is marked immutable.
		assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
	}

	@Test
	public void destroyedServiceStopsItsThread() throws Exception {
		// A second service instance, so that its destroy can be checked apart from the one set up
		// in setUp.
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		Field field = PushService.class.getDeclaredField("mThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(controller.get());
		assertTrue(thread.isAlive());
		controller.destroy();
		thread.join(2000);
		// Reads the private mThread field by reflection; destroy must let that thread end within
		// two seconds.
		assertFalse(thread.isAlive());
	}
}
