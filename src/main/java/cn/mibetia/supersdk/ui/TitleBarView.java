/*
 * Builds a simpler title bar: a text back button on the left, a centred title and a small close
 * button on the right. All of them sit inside an inner RelativeLayout. The background and close
 * icon are loaded through ResourceHelper from path strings. Callers set the title and listeners
 * through the getters.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.res.DensityUtil;
import cn.mibetia.supersdk.res.ResourceHelper;

/**
 * 
 * @desc   标题栏的样式
 */
public class TitleBarView extends RelativeLayout {

	private Button leftBtn;
	private Button rightBtn;
	private TextView titleTv;
	
	
	/**
	 * Unlike the Context-only constructor, this one does not call init, so no children are built
	 * and the getters return null.
	 */
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * As above, init is not called here, so the getters return null.
	 */
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {

		RelativeLayout bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bgLayoutParams 
			= new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundDrawable(ResourceHelper.getDrawable(context, "supersdk/ewan_supersdk_title_bg.9.png"));

		// 设置左侧按钮属性
		leftBtn = new Button(context);
		// The back button wraps its "返回" label. It is 35 dp tall, at least 70 dp wide, and 10 dp
		// in from the left.
		RelativeLayout.LayoutParams leftParams 
			= new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 35));
		leftParams.leftMargin = DensityUtil.dip2px(context, 10);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setShadowLayer(1, 0, +1, 0xff76e2f6);
		leftBtn.setText("返回");
		leftBtn.setTextColor(0xff013c6b);
		leftBtn.setMinWidth(DensityUtil.dip2px(context, 70));
		bgLayout.addView(leftBtn);
		
		// 设置标题属性
		titleTv = new TextView(context);
		RelativeLayout.LayoutParams titleParams 
			= new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(18);
		titleTv.setTextColor(0xff013c6b);
		titleTv.setShadowLayer(1, 0, +1, 0xff76e2f6);
		bgLayout.addView(titleTv);

		// 设置右侧按钮属性
		rightBtn = new Button(context);
		// A 20 dp square close button, 10 dp from the right edge. The -1 passed with
		// CENTER_VERTICAL is RelativeLayout.TRUE, so the rule centres the button vertically.
		RelativeLayout.LayoutParams rightParams 
			= new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20)); // 20,20
		rightParams.rightMargin = DensityUtil.dip2px(context, 10);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		rightBtn.setLayoutParams(rightParams);
		rightBtn.setMinWidth(DensityUtil.dip2px(context, 70));
		rightBtn.setBackgroundDrawable(ResourceHelper.getDrawable(context, "supersdk/ewan_supersdk_close.png"));
		rightBtn.setShadowLayer(1, 0, +1, 0xff76e2f6);
		rightBtn.setTextColor(0xff013c6b);
		bgLayout.addView(rightBtn);

				
		addView(bgLayout);
	} 
	
	
	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

}
