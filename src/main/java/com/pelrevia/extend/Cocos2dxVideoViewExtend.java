/*
 * Lets Lua script place a tappable image over the Cocos2d-x video player and react when it is
 * tapped. touchCloseForAFT hands its arguments to ExtendHandler, which calls _touchCloseForAFT
 * back on the handler's thread. That method finds the video view, loads the image from assets and
 * adds it at the given position and size. A tap removes the video widget and the image, then, on
 * the GL thread, calls the Lua callback with an empty string and reports a completed event. When
 * the video finishes on its own, the image is removed and the event is passed on too.
 */
package com.pelrevia.extend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.lib.Cocos2dxVideoView;

public class Cocos2dxVideoViewExtend 
{	
	private static int TopFrameLayoutTag = 1;
	private static int TextViewTag = 2;
	/**
	 * Compared with the event codes from the video view and sent to native code as the completed
	 * event when the image is tapped.
	 */
	private static int EventCompleted = 3;	
	/**
	 * Used as the image's view id, so removeUnuseView can find it again with findViewById.
	 */
	private static int ImageViewTag = 4;	

	
	/**
	 * Cocos2dx调用此方法,把参数转交给Java处理
	 * 
	 * @param filePath
	 * @param callback
	 */
	public static void touchCloseForAFT(final float x, final float y, final float width, final float height, final float fontSize, final String filePath, final int callback) {
		// Only forwards; views are touched later, when ExtendHandler delivers the message on its
		// own thread.
		ExtendHandler.extendCocos2dxVideoView(x, y, width, height, fontSize,  filePath, callback);				
	}
	
	/**
	 * 真正在Android.Java层来处理方法
	 * 
	 * @param imageFilePath
	 * @param lua_callback
	 */
	protected static void _touchCloseForAFT(float x, float y, float width, float height, float fontSize, String imageFilePath, final int lua_callback) {			
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity(); 
		Cocos2dxVideoHelper helper = activity.getCocos2dxVideoHelper();
		// Without a video helper, nothing is added and the Lua callback is not called.
		if (helper == null) {
			return; 
		}
		Cocos2dxVideoView firstViedoView = getVideoView(); 
		if(firstViedoView != null)
		{
			final Cocos2dxActivity fActivity = activity;
			
			// Replaces the video view's completion listener: on the completed event the image is
			// removed first, and every event, completed or not, still reaches native code on the
			// GL thread.
			firstViedoView.setOnCompletionListener(new Cocos2dxVideoView.OnVideoEventListener() {
				@Override
				public void onVideoEvent(int tag, int event) {
					if(event == EventCompleted)
						removeUnuseView();
					
					fActivity.runOnGLThread(new VideoEventRunnable(tag, event));
				}
			});
			firstViedoView.setZOrderMediaOverlay(true); 

			// 需要从Asset中读取图片 
			ImageView image = new ImageView(activity); 
			image.setId(ImageViewTag); 
			
			Bitmap bitmap; 
			try {
				// The path is relative to the assets folder; if opening or reading throws, the
				// video widget itself is removed and no image is added.
				InputStream fis = activity.getAssets().open(imageFilePath); 
				bitmap = BitmapFactory.decodeStream(fis); 
				fis.close();
			} catch (Exception e) {
				if(firstViedoView != null){
					Cocos2dxVideoHelper.removeVideoWidget(firstViedoView.getViewTag()); 
				}
				return;
			}
			image.setImageBitmap(bitmap); 
			image.setOnClickListener(new VideoMaskClickListener(lua_callback));
			image.setImageBitmap(bitmap); 
			// Example: x=40, y=60, width=200.7, height=80 places the image 40 px right and 60 px
			// down from the top-left, sized 200 by 80 px, since the casts drop fractions.
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); 
			imageParams.gravity = Gravity.LEFT | Gravity.TOP;
			imageParams.leftMargin = (int)x; 
			imageParams.topMargin = (int)y; 
			imageParams.width = (int)width; 
			imageParams.height = (int)height; 
			activity.addContentView(image, imageParams); 
			
		}
	}
	
	/**
	 * Searches only two levels: the first FrameLayout child of the content view, then that
	 * layout's children. If it holds several video views, the last one wins; null is returned when
	 * none is found.
	 */
	protected static Cocos2dxVideoView getVideoView()
	{
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		View view = activity.findViewById(android.R.id.content);
		
        Cocos2dxVideoView firstViedoView = null;
		if(view instanceof FrameLayout)
		{
			FrameLayout frameLayout = (FrameLayout)view;
			FrameLayout cocosFrameLayout = null;
			int nFrameCount = frameLayout.getChildCount();
			for(int i = 0; i < nFrameCount; i++)
			{
				View child = frameLayout.getChildAt(i);
				if(child instanceof FrameLayout)
				{
					cocosFrameLayout = (FrameLayout)child;
					break;
				}
			}
			
			if(cocosFrameLayout != null)
			{
				int childCount = cocosFrameLayout.getChildCount();
				for(int i = 0; i < childCount; i++)
				{
					View cocosChild = cocosFrameLayout.getChildAt(i);
					if(cocosChild instanceof Cocos2dxVideoView)
					{
						firstViedoView = (Cocos2dxVideoView)cocosChild;
					}
				}
			}
		}
		return firstViedoView;
	}
	
	
	
	/**
	 * Detaches the image found by ImageViewTag from its parent and does nothing if it was never
	 * added or is already gone, so a second call changes nothing.
	 */
	protected static void removeUnuseView()
	{
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		View view = activity.getWindow().getDecorView();
		
		if(view instanceof ViewGroup)
		{
			View imageView = activity.findViewById(ImageViewTag); 
			if(imageView != null)
			{
				ViewParent parent = imageView.getParent(); 
				if(parent instanceof ViewGroup)
				{
					ViewGroup group = ((ViewGroup)parent); 
					group.removeView(imageView);
				}
			}
		}
	}

	/**
	 * The Lua function is released right after it is called, so each callback id is used once.
	 */
	private static class VideoSkipRunnable implements Runnable {
		private int mCallback;
		private String mResutl;
		
		public VideoSkipRunnable(int luaCallback, String result){
			mCallback = luaCallback; 
			mResutl = result; 
		}
		
		@Override
		public void run() {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mCallback, mResutl); 
			
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mCallback);
		}
	}
	
	/**
	 * Always posted through runOnGLThread, so native code gets the tag and event on the GL thread.
	 */
	private static class VideoEventRunnable implements Runnable {
		private int	mVideoEvent;
		private int mVideoTag;

		public VideoEventRunnable(int videoTag, int videoEvent) {
			mVideoTag = videoTag;
			mVideoEvent = videoEvent;
		}

		@Override
		public void run() {
			Cocos2dxVideoHelper.nativeExecuteVideoCallback(mVideoTag, mVideoEvent);
		}
	}
	
	private static class VideoMaskClickListener implements android.view.View.OnClickListener
	{
		private int mCallback = 0; 
		
		public VideoMaskClickListener(int callback)
		{
			mCallback = callback; 
		}

		@Override
		public void onClick(View v) {
			Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
			Cocos2dxVideoHelper helper = activity.getCocos2dxVideoHelper();
			if (helper == null) {
				return; 
			}
			Cocos2dxVideoView firstViedoView = getVideoView(); 
			
			// Stays -1 when no video view is found, so no completed event is sent.
			int videoTagId = -1; 
			if(firstViedoView != null)
	        {
				videoTagId = firstViedoView.getViewTag();
	        	Cocos2dxVideoHelper.removeVideoWidget(videoTagId); 
	        }
			
			// The image is removed even when no video view is left.
			removeUnuseView(); 
			
			// An id of zero or less counts as no Lua callback, so nothing is called or released.
			if(mCallback > 0){
				activity.runOnGLThread(new VideoSkipRunnable(mCallback, ""));
			}
			
			if(videoTagId >= 0){
				activity.runOnGLThread(new VideoEventRunnable(videoTagId, EventCompleted));
			}
		}
		
	}
}
