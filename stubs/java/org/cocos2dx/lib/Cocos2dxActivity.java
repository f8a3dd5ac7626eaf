/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity. The engine and the
 * game's native library are not here: this only builds the engine's frame (a GL surface view with
 * the video views above it), keeps the running activity, and runs "GL thread" work on the UI
 * thread. Only the members that the shell calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext = null;

	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private Cocos2dxVideoHelper mVideoHelper;
	private Handler mGLHandler;

	public static Cocos2dxActivity getActivity() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLHandler = new Handler(Looper.getMainLooper());

		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(Color.BLACK);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		frameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frameLayout);

		mVideoHelper = new Cocos2dxVideoHelper(this, frameLayout);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public Cocos2dxVideoHelper getCocos2dxVideoHelper() {
		return mVideoHelper;
	}

	/** Runs the work later, as the engine's GL thread would; here on the UI thread. */
	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
