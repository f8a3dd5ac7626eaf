/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxVideoView: a video's surface in the
 * engine's frame, known by its tag. No media is played here. Only the members that the shell
 * calls.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxVideoView extends SurfaceView {
	public interface OnVideoEventListener {
		void onVideoEvent(int tag, int event);
	}

	private final int mViewTag;
	private OnVideoEventListener mOnVideoEventListener;

	public Cocos2dxVideoView(Context context, int tag) {
		super(context);
		mViewTag = tag;
	}

	public int getViewTag() {
		return mViewTag;
	}

	public void setOnCompletionListener(OnVideoEventListener listener) {
		mOnVideoEventListener = listener;
	}
}
