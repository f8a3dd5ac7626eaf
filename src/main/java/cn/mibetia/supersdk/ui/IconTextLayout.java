/*
 * Builds a compound view of an icon and a caption inside an inner RelativeLayout. The arrangement
 * depends on GlobalConfig.layoutMode, read once during construction. In mode 0 the icon sits at
 * the left with the caption to its right, both centred vertically. In mode 1 the icon is centred
 * at the top with the caption below it. Callers fill in the image and text through the getters,
 * since init only sets sizes, positions, text size and colour.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.res.DensityUtil;
import cn.mibetia.supersdk.res.GlobalConfig;

public class IconTextLayout extends RelativeLayout {

	/**
	 * Fixed id given to the icon so the caption's RIGHT_OF or BELOW rule can point to it inside
	 * the same RelativeLayout.
	 */
	private static final int ICON_ID = 0x200;
	private RelativeLayout typeLayout;
	private ImageView contentIv;
	private TextView contentTv;

	public IconTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IconTextLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		typeLayout = new RelativeLayout(context);
		LayoutParams tpyeLayoutParams = null;
		// Mode 0 lets the inner layout fill this view; mode 1 fixes its height at 60dp, converted
		// to pixels by DensityUtil.
		if(GlobalConfig.layoutMode == 0){
			tpyeLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
		}else if(GlobalConfig.layoutMode == 1){
			tpyeLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
			
		}
		// Passing -1 (RelativeLayout.TRUE) switches on a rule that takes no anchor view.
		tpyeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		typeLayout.setGravity(Gravity.CENTER_VERTICAL);
		typeLayout.setLayoutParams(tpyeLayoutParams);
		addView(typeLayout);

		contentIv = new ImageView(context);
		RelativeLayout.LayoutParams contentIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if(GlobalConfig.layoutMode == 0){
			contentIvParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			contentIvParams.leftMargin = DensityUtil.dip2px(context, 20);
		}else if(GlobalConfig.layoutMode == 1){
			contentIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		}
		contentIv.setLayoutParams(contentIvParams);

		// Both children share typeLayout as parent, which RelativeLayout needs for the caption's
		// sibling rule to find this id.
		contentIv.setId(ICON_ID);
		typeLayout.addView(contentIv);

		contentTv = new TextView(context);
		LayoutParams contentTvParams = null;
		if(GlobalConfig.layoutMode == 0){
			contentTvParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 40));
			contentTvParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
			contentTvParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			contentTvParams.leftMargin = DensityUtil.dip2px(context, 10);
		}else if(GlobalConfig.layoutMode == 1){
			contentTvParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentTvParams.addRule(RelativeLayout.BELOW, ICON_ID);
			contentTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		}
		contentTv.setLayoutParams(contentTvParams);
		
		// Mode 0 uses 16dp text centred vertically in a 40dp-high box; mode 1 uses smaller 13dp
		// text centred horizontally under the icon.
		if(GlobalConfig.layoutMode == 0){
			contentTv.setGravity(Gravity.CENTER_VERTICAL);
			contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}else if(GlobalConfig.layoutMode == 1){
			contentTv.setGravity(Gravity.CENTER_HORIZONTAL);
			contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
		contentTv.setTextColor(0xff525252);

		typeLayout.addView(contentTv);
	}

	public TextView getContentTv() {
		return contentTv;
	}

	public ImageView getContentIv() {
		return contentIv;
	}

	/**
	 * Returns the inner container that holds both children, not this view itself.
	 */
	public RelativeLayout getTpyeLayout() {
		return typeLayout;
	}
}
