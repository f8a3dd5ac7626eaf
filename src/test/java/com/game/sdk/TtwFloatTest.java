/*
 * Checks the float icon that login adds through the activity's window manager. Tapping the icon
 * opens the right-hand menu while the icon sits on the left, and the left-hand menu after it is
 * dragged to the right. Each menu item starts FloatWebActivity with its own url, and recycle logs
 * out and removes the icon. Windows are read from Robolectric's ShadowWindowManagerImpl, and
 * opened pages from the application's started-activity queue.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.floatwindow.FloatLeftView;
import com.game.sdk.floatwindow.FloatRightView;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import static com.game.sdk.TtwTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float icon and its menus. */
@RunWith(RobolectricTestRunner.class)
public class TtwFloatTest extends TtwTestSupport {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = newActivity();
	}

	private List<View> windows() {
		// Every view added through the activity's window manager. The icon is the first ImageView
		// among them, and menu items are searched by resource name in each window.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	private ImageView icon() {
		for (View v : windows()) {
			if (v instanceof ImageView) {
				return (ImageView) v;
			}
		}
		return null;
	}

	private View shownMenuItem(String id) {
		for (View v : windows()) {
			if (v.findViewById(id(activity, id)) != null) {
				return v.findViewById(id(activity, id));
			}
		}
		return null;
	}

	private Intent opened() {
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment, and the final 0 is the meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void iconOpensMenusByItsSideAndLeavesOnLogout() throws Exception {
		assertNull(icon());
		final String name = newAccount(activity, "secret12");
		login(activity, name, "secret12");
		// Waits until the message flag is set so the work that follows login has run before the
		// icon is looked up.
		waitFor("messages", new Callable<Boolean>() {
			public Boolean call() {
				return TTWSDKManager.hasMessage;
			}
		});
		ImageView icon = icon();
		assertNotNull("the icon shows after login", icon);
		// Drains the intents that login started, so opened() afterwards returns only what the menu
		// items start.
		while (opened() != null) {
			// skip what login opened
		}

		icon.performClick();
		assertTrue("on the left side the menu opens to the right", FloatRightView.isShowing);
		shownMenuItem("float_item_user_lay").performClick();
		Intent user = opened();
		assertEquals(FloatWebActivity.class.getName(), user.getComponent().getClassName());
		String url = user.getStringExtra("url");
		// Cuts logintime out of the url: it starts 10 characters after "logintime=" and ends
		// before "&sign=". The expected url is rebuilt with sign set to the md5 of the username,
		// the app key and that time.
		String time = url.substring(url.indexOf("logintime=") + 10, url.indexOf("&sign="));
		assertEquals("http://my.sdk.example/cysdkfloat/ps-user.php?gameid=2001&username=" + name + "&logintime="
				+ time + "&sign=" + Md5Util.md5("username=" + name + "&appkey=YOUR_APP_KEY&logintime=" + time), url);
		assertFalse(FloatRightView.isShowing);

		// A drag from x=10 to x=400 at y=300 moves the icon to the right-hand side, so the next
		// tap opens the left-hand menu.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
		touch(icon, MotionEvent.ACTION_MOVE, 400, 300);
		touch(icon, MotionEvent.ACTION_UP, 400, 300);
		icon.performClick();
		assertTrue("dragged to the right side the menu opens to the left", FloatLeftView.isShowing);
		shownMenuItem("float_item_message_lay_left").performClick();
		assertEquals(TTWSDKManager.messageUrl, opened().getStringExtra("url"));
		// Opening the message page clears the unread flag.
		assertFalse(TTWSDKManager.hasMessage);

		icon.performClick();
		shownMenuItem("float_item_gift_lay_left").performClick();
		assertTrue(opened().getStringExtra("url").startsWith("http://my.sdk.example/cysdkfloat/pay.php?gameid=2001"));
		icon.performClick();
		shownMenuItem("float_item_server_lay_left").performClick();
		assertEquals("http://my.sdk.example/cysdkfloat/kefu.php", opened().getStringExtra("url"));

		// A one-element array so that the anonymous listener can set the flag.
		final boolean[] out = new boolean[1];
		TTWSDKManager.getInstance(activity).recycle(new OnLogoutListener() {
			@Override
			public void logoutEvent() {
				out[0] = true;
			}
		});
		waitFor("logout", new Callable<Boolean>() {
			public Boolean call() {
				return out[0];
			}
		});
		assertNull("logout removes the icon", icon());
	}
}
