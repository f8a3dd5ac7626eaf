/*
 * Robolectric tests of Device and Connectivity after LibMain.init has been given a plain Activity.
 * The first test checks the device facts against the activity's own package and resources,
 * switches the network off through the shadow ConnectivityManager, and checks that openURL starts
 * a view intent aimed at the stock browser's activity. The second test makes Robolectric check
 * started activities and registers only another app's browser, and then expects the link to be
 * sent with no component set.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void deviceFactsNetworkAndOpenURL() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LibMain.init(null, act);
		// LibMain sets up Device once per process; a later game activity reads it again.
		Device device = Device.getInstance();
		device.init();

		assertEquals("com.example.supersdk200.sdk7723", device.bundleIdentifier());
		assertEquals(act.getString(act.getApplicationInfo().labelRes), device.displayName());
		assertEquals(act.getResources().getDisplayMetrics().widthPixels, device.screenWidth());
		assertTrue(device.screenHeight() > 0);

		// Robolectric reports a connected active network by default, so clearing the active
		// network info is enough to make isNetworkConnected false.
		assertTrue(Connectivity.isNetworkConnected());
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Connectivity.isNetworkConnected());

		device.openURL("http://www.game.example/news");
		// Runs any task openURL posted to the main looper before the started intent is read back.
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.game.example/news", it.getDataString());
		// With activity checks off, Robolectric records the intent even though no stock browser is
		// installed, so its explicit class name can be asserted.
		assertEquals("com.android.browser.BrowserActivity", it.getComponent().getClassName());
	}

	@Test
	public void openURLWithoutTheStockBrowserOpensTheLinkElsewhere() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LibMain.init(null, act);
		Device device = Device.getInstance();
		device.init();
		// a device whose only browser is another app's
		shadowOf(act.getApplication()).checkActivities(true);
		PackageManager pm = act.getPackageManager();
		ComponentName browser = new ComponentName("org.other.browser", "org.other.browser.Main");
		shadowOf(pm).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		// An ACTION_VIEW filter with the DEFAULT category and the http scheme is what an implicit
		// intent for an http link needs in order to resolve to this browser.
		shadowOf(pm).addIntentFilterForActivity(browser, filter);

		device.openURL("http://www.game.example/news");
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.game.example/news", it.getDataString());
		// The recorded intent has no component, so the system chooses the activity that handles it
		// by its action and data.
		assertNull(it.getComponent());
	}
}
