/*
 * Robolectric tests of Cocos2dxVideoViewExtend.touchCloseForAFT, which puts a skip image over a
 * playing video and closes the video when the image is tapped. setUp builds a Cocos2dx activity,
 * initialises ExtendHandler and sets up the game's side: a video widget, a Lua function that
 * records each value it receives, and a video event listener that records "tag:event". Each test
 * idles the main looper after a call, because the views are only changed once the main looper
 * runs.
 */
package com.pelrevia.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.lib.Cocos2dxVideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxVideoViewExtendTest {

	private Cocos2dxActivity activity;
	private int videoTag;
	private final List<String> luaCalls = new ArrayList<String>();
	private final List<String> videoEvents = new ArrayList<String>();
	private int luaCallback;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		ExtendHandler.init();
		// The game's part: a playing video, a Lua callback and the engine's video event listener.
		videoTag = Cocos2dxVideoHelper.createVideoWidget();
		luaCallback = Cocos2dxLuaJavaBridge.registerLuaFunction(new Cocos2dxLuaJavaBridge.LuaFunction() {
			@Override
			public void call(String value) {
				luaCalls.add(value);
			}
		});
		Cocos2dxVideoHelper.setVideoEventListener(new Cocos2dxVideoView.OnVideoEventListener() {
			@Override
			public void onVideoEvent(int tag, int event) {
				videoEvents.add(tag + ":" + event);
			}
		});
	}

	@Test
	public void tapOnSkipImageRemovesVideoAndCallsGame() {
		Cocos2dxVideoViewExtend.touchCloseForAFT(10.7f, 20f, 120f, 48f, 14f, "video_skip.png", luaCallback);
		shadowOf(Looper.getMainLooper()).idle();
		// The skip image is looked up by view id 4, the same id the tests later check to be gone.
		View image = activity.findViewById(4);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
		// The x of 10.7f becomes a margin of 10, so the float is cut down, not rounded.
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(120, params.width);
		assertNotNull(Cocos2dxVideoViewExtend.getVideoView());

		image.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After one click the image and the video view are both gone, the Lua function has been
		// called once with an empty string, and the listener has seen exactly one event, 3, for
		// the video's tag.
		assertNull(activity.findViewById(4));
		assertNull(Cocos2dxVideoViewExtend.getVideoView());
		assertEquals(1, luaCalls.size());
		assertEquals("", luaCalls.get(0));
		// A second call through the bridge returns -1 because the callback is no longer registered
		// after its one use.
		assertEquals(-1, Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "again"));
		assertEquals("[" + videoTag + ":3]", videoEvents.toString());
	}

	@Test
	public void missingImageClosesVideo() {
		// When the image can't be loaded, the video is closed at once with no image shown, and the
		// Lua function is never called.
		Cocos2dxVideoViewExtend.touchCloseForAFT(0f, 0f, 50f, 50f, 14f, "no_such_image.png", luaCallback);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(4));
		assertNull(Cocos2dxVideoViewExtend.getVideoView());
		assertEquals(0, luaCalls.size());
	}
}
