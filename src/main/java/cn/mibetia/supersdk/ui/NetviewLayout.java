/*
 * Fills its parent and centres one framed vertical box that holds a NetView filling it. The box
 * size comes from the screen size and the current orientation. Its aspect ratio is 3:2 in
 * landscape and 4:5 in portrait. getNetview gives callers the inner view.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.ResourceLoader.DrawableIds;
import cn.mibetia.supersdk.openinternal.LogUtil;

public class NetviewLayout extends RelativeLayout {
	
	private int screenWidth = 0;
	private int screenHeight = 0;

	private int layoutWidth = 0;
	private int layoutHeight = 0;


	private NetView netView;
	
	
	
	public NetView getNetview(){
		return netView;
	}
	public NetviewLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		RelativeLayout.LayoutParams thisParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(thisParams);
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		// space is subtracted as raw pixels, not converted from dip.
		int space = 36;
		Configuration mConfiguration = this.getResources().getConfiguration();
		// Landscape sizes from height: a 1080-pixel-high screen gives height 1044 and width
		// (int)(1044*1.5) = 1566. Otherwise width drives it: a 1080-wide screen gives width 1044
		// and height 1305.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutHeight = screenHeight - space;
			layoutWidth = (int) (layoutHeight*1.5);
		} else {
			layoutWidth = screenWidth - space;
			layoutHeight = (int)(layoutWidth*1.25);
		}
		LogUtil.i("", "w = " + layoutWidth + "/n" + "h = " + layoutHeight);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(DrawableIds.noticeFrame);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight);
		// CENTER_IN_PARENT works because this view's own params fill its parent.
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		addView(contentLayout);
		
		netView = new NetView(context);
		android.widget.LinearLayout.LayoutParams netviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		netView.setLayoutParams(netviewParams);
		contentLayout.addView(netView);
		
	}

}
