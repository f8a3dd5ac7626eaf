/*
 * Loads a Drawable from a path inside the app's assets; any failure, such as a missing file or an
 * image that cannot be decoded, gives null, so callers must check for it.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 从 assets 读取图片
 */
public class ResourceHelper {

	public static Drawable getDrawable(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			Drawable d = Drawable.createFromStream(in, assetPath);
			in.close();
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
