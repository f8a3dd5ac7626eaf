/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxVideoHelper: creates and removes
 * the video views in the engine's frame, by tag. The engine's native side, which hands video
 * events to the game, is replaced by a listener that the game sets. Only the members that the
 * shell and the game's part call.
 */
package org.cocos2dx.lib;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxVideoHelper {
	private static Cocos2dxVideoHelper sHelper = null;
	private static Cocos2dxVideoView.OnVideoEventListener sGameListener = null;

	private final Cocos2dxActivity mActivity;
	private final FrameLayout mLayout;
	private final SparseArray<Cocos2dxVideoView> mVideoViews = new SparseArray<Cocos2dxVideoView>();
	private int mViewTag = 0;

	Cocos2dxVideoHelper(Cocos2dxActivity activity, FrameLayout layout) {
		mActivity = activity;
		mLayout = layout;
		sHelper = this;
	}

	/** The game creates a video widget over the whole frame; returns its tag. */
	public static int createVideoWidget() {
		// Adds the view at once, so call this on the UI thread; Cocos2d-x posts the work there
		// instead.
		Cocos2dxVideoView view = new Cocos2dxVideoView(sHelper.mActivity, sHelper.mViewTag);
		sHelper.mVideoViews.put(sHelper.mViewTag, view);
		sHelper.mLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return sHelper.mViewTag++;
	}

	public static void removeVideoWidget(int tag) {
		Cocos2dxVideoView view = sHelper.mVideoViews.get(tag);
		if (view != null) {
			sHelper.mLayout.removeView(view);
			sHelper.mVideoViews.remove(tag);
		}
	}

	/** The game's listener for video events (the engine's native side). */
	public static void setVideoEventListener(Cocos2dxVideoView.OnVideoEventListener listener) {
		sGameListener = listener;
	}

	public static void nativeExecuteVideoCallback(int tag, int event) {
		if (sGameListener != null) {
			sGameListener.onVideoEvent(tag, event);
		}
	}
}
