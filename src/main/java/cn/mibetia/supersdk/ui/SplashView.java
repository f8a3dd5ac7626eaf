/*
 * Shows one full-screen image decoded from a fixed path in the app's assets. FIT_XY stretches the
 * image to fill the view, so its aspect ratio is not kept. The view also sets match-parent params
 * on itself.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import cn.mibetia.supersdk.openinternal.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class SplashView extends RelativeLayout{

	private ImageView splashImage;
	public SplashView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		LogUtil.i("splashView", "packname =" + context.getPackageName());
		splashImage = new ImageView(context);
		LayoutParams bgIvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		splashImage.setLayoutParams(bgIvParams);
		splashImage.setScaleType(ScaleType.FIT_XY);
		splashImage.setImageBitmap(loadAssetBitmap("supersdk/ewan_supersdk_splash_image.png"));
		addView(splashImage);
		
		LayoutParams thisParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(thisParams);
	}
	
	/**
	 * Opens the asset, decodes it with BitmapFactory and closes the stream. On IOException it
	 * prints the trace and returns null, which leaves the ImageView empty. A stream that cannot be
	 * decoded also yields null.
	 */
	private Bitmap loadAssetBitmap(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

}
