package com.pelvotia.lib;

import android.os.Handler;
import android.os.Message;

/**
 * Brings an HttpTask's finish and progress from the HttpSession thread to the thread that built
 * this handler (the UI thread, through LibMain.init).
 */
public class HttpSessionHandler extends Handler
{
	protected static final int FinishMsg = 1;
	protected static final int ProgressMsg = 2;

	public void sendFinishMsg(HttpTask task)
	{
		sendMessage(obtainMessage(FinishMsg, task));
	}

	public void sendProgressMsg(HttpTask task, long curBytes, long totalBytes)
	{
		// curBytes and totalBytes are boxed to Long and handleMessage casts them back, so the
		// array order must stay task, current, total.
		sendMessage(obtainMessage(ProgressMsg, new Object[] { task, curBytes, totalBytes }));
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages with any other what are ignored.
		if (msg.what == FinishMsg)
		{
			((HttpTask) msg.obj).didTaskFinish();
		}
		else if (msg.what == ProgressMsg)
		{
			Object[] args = (Object[]) msg.obj;
			((HttpTask) args[0]).didProgress((Long) args[1], (Long) args[2]);
		}
	}
}
