package com.pelvotia.lib;

import android.app.Activity;

/**
 * Log of the framework's HTTP work. LibMain opens it whenever the game comes to the front and
 * closes it whenever the game leaves (both may repeat). Nothing in the shell writes to it, so
 * opening and closing keep no state.
 */
public class HttpLog
{
	/**
	 * Empty body: calling it again, or without close, changes nothing.
	 */
	public static void init(Activity act)
	{
	}

	public static void close()
	{
	}
}
