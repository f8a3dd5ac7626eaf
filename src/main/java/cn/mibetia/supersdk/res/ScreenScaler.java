/*
 * Lazily created singleton that maps design-space sizes onto the pixel size of one decoded bitmap.
 * init records both sizes once.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScreenScaler {
	private static ScreenScaler instance = null;
	private int designWidth;
	private int designHeight;
	private boolean initialized = false;
	private int bitmapWidth;
	private int bitmapHeight;
	
	private ScreenScaler() {
		initialized = false;
	}
	
	public static synchronized ScreenScaler getInstance() {
		if(instance == null) {
			instance = new ScreenScaler();
		}
		return instance;
	}
	
	public void init(Context context, int resId, int width, int height) {
		// Later calls are ignored, so the first resource and design size stay in effect.
		if (initialized) {
			return;
		}
		designWidth = width;
		designHeight = height;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
		bitmapWidth = b.getWidth();
		bitmapHeight = b.getHeight();
		initialized = true;
	}
	
    public int scaleWidth(int width) {
        // For a bitmap width of 300 and a design width of 600, scaleWidth(100) = 300*100/600 = 50.
        // The product is formed first, then truncated by integer division.
        return bitmapWidth * width / designWidth;
    }

    public int scaleHeight(int height) {
        return bitmapHeight * height / designHeight;
    }
}
