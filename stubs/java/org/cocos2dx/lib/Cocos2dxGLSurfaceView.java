/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView: the game's drawing
 * surface, with no renderer (the engine is not here). Only the members that the shell calls.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private boolean mMultiTouch = true;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setEnableMultiTouch(boolean enable) {
		mMultiTouch = enable;
	}
}
