/*
 * Carries the overlay request from the calling thread to the thread that created the handler,
 * where views can be changed. extendCocos2dxVideoView packs the seven arguments into a Bundle
 * under fixed keys and sends it to the single static instance. handleMessage reads them back under
 * the same keys and calls _touchCloseForAFT.
 */
package com.pelrevia.extend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ExtendHandler extends Handler
{
	protected static int Cocos2dxVideoViewExtendEvent = 1;
	protected static ExtendHandler s_instance = null;
	
	/**
	 * Must run before extendCocos2dxVideoView, which sends to s_instance without a null check. The
	 * no-argument Handler binds to the calling thread's Looper.
	 */
	public static void init()
	{
		if(s_instance == null)
		{
			s_instance = new ExtendHandler();
		}
	}
	
	public static void extendCocos2dxVideoView(float x, float y, float width, float height, float fontSize, String filePath, int callback)
	{
		final Message msg = new Message();
		
		msg.what = Cocos2dxVideoViewExtendEvent;
		final Bundle bundle = new Bundle();
		bundle.putFloat("x", x);
		bundle.putFloat("y", y);
		bundle.putFloat("width", width);
		bundle.putFloat("height", height);
		bundle.putFloat("fontSize", fontSize);
		bundle.putString("filePath", filePath);
		bundle.putInt("callback", callback);
		msg.setData(bundle);
		
		s_instance.sendMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		int what = msg.what;
		if(Cocos2dxVideoViewExtendEvent == what)
		{
			Bundle bundle = msg.getData();
			float x  = bundle.getFloat("x");
			float y  = bundle.getFloat("y");
			float width  = bundle.getFloat("width");
			float height  = bundle.getFloat("height");
			float fontSize  = bundle.getFloat("fontSize");
			String filePath = bundle.getString("filePath");
			int callback = bundle.getInt("callback");
			Cocos2dxVideoViewExtend._touchCloseForAFT(x, y, width, height, fontSize, filePath, callback);
		}
	}
}
