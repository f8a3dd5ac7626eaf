/*
 * Looks up a resource id at run time by type and entry name in the app's own package; 0 means no
 * match.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
