/*
 * Builds a title bar on a background image. It has a back button at the left, a centred
 * single-line title with a decorative icon on each side, and a close button at the top right.
 * Every constructor calls init, so the bar is complete whether it is built in code or inflated
 * from XML. The children sit in an inner RelativeLayout that fills the bar. Callers use the
 * getters to set the title text and the button listeners.
 */
package cn.mibetia.supersdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.DensityUtil;
import cn.mibetia.supersdk.res.ResourceLoader.DrawableIds;

/**
 * 
 * 添加标题图片样式
 * 
 */
public class ImageTitleBarView extends RelativeLayout {

	/**
	 * View ids inside the inner layout; TITLE_ID is the anchor the two icons are placed against.
	 */
	private static final int TITLE_ID = 265;
	private static final int LEFT_BTN_ID = 264;

	private ImageView leftIv;
	private Button rightBtn;
	private TextView titleTv;
	
	private Button leftBtn;
	private ImageView rightIv;

	public ImageTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ImageTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageTitleBarView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		
		setBackgroundResource(DrawableIds.titleBg);
		
		// Picks the icon gap and the back button's minimum width from the screen. Screens wider
		// than 480 pixels keep 40 and 60 dp, except exactly 960 by 640, which uses 15 and 40.
		// Screens 480 or narrower also use 15 and 40. For example, 1280 wide gives 40 and 60, and
		// 480 wide gives 15 and 40.
		int width = DeviceInfo.getScreenWidth(context);
		int marginBetween = 40;
		int btnwidth = 60;
		if (width > 480) {
			 if (width == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
					marginBetween = 15;
					btnwidth = 40;
			} 
		} else {
			marginBetween = 15;
			btnwidth = 40;
		}
			
		RelativeLayout bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);

		// 设置左侧按钮属性
		leftBtn = new Button(context);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 25),
				DensityUtil.dip2px(context, 25)); // 25 25
		// A 25 dp square back button, 15 dp in from the left and centred vertically.
		leftParams.leftMargin = DensityUtil.dip2px(context, 15);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setBackgroundResource(DrawableIds.platformTitleBackBtn);
		leftBtn.setPadding(10, 0, 0, 0);
		leftBtn.setTextColor(0xffd6d1a7);
		leftBtn.setId(LEFT_BTN_ID);
		leftBtn.setMinWidth(DensityUtil.dip2px(context, btnwidth));
		bgLayout.addView(leftBtn);

		titleTv = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleTv.setTextColor(0xfffdae13);
		titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
		// The title is held to 220 dp on one line, and longer text is cut with an ellipsis at the
		// end rather than wrapping.
		titleTv.setMaxWidth(DensityUtil.dip2px(context, 220));
		titleTv.setSingleLine(true);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		// The icons below are positioned against this id through LEFT_OF and RIGHT_OF, so it must
		// match TITLE_ID in their rules.
		titleTv.setId(TITLE_ID);
		bgLayout.addView(titleTv);
		
		leftIv = new ImageView(context);
		RelativeLayout.LayoutParams leftIvParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// This icon sits just left of the title with marginBetween between them; the right icon
		// mirrors it on the other side.
		leftIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftIvParams.addRule(RelativeLayout.LEFT_OF, TITLE_ID);
		leftIvParams.setMargins(0, 0, marginBetween, 0);
		leftIv.setLayoutParams(leftIvParams);
		leftIv.setBackgroundResource(DrawableIds.titleLeftIcon);
		bgLayout.addView(leftIv);
		
		rightIv = new ImageView(context);
		RelativeLayout.LayoutParams rightIvParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rightIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightIvParams.addRule(RelativeLayout.RIGHT_OF, TITLE_ID);
		rightIvParams.setMargins(marginBetween, 0, 0, 0);
		rightIv.setLayoutParams(rightIvParams);
		rightIv.setBackgroundResource(DrawableIds.titleRightIcon);
		bgLayout.addView(rightIv);

		// 设置右侧按钮属性
		rightBtn = new Button(context);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 25),
				DensityUtil.dip2px(context, 25));
		// The close button is 25 dp square, pinned to the right edge and 10 dp down from the top,
		// rather than centred like the back button.
		rightParams.topMargin = DensityUtil.dip2px(context, 10);
		rightParams.rightMargin = DensityUtil.dip2px(context, 15);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.ALIGN_TOP, -1);
		rightBtn.setLayoutParams(rightParams);
		rightBtn.setMinWidth(DensityUtil.dip2px(context, 70));
		rightBtn.setBackgroundResource(DrawableIds.platformCloseBtn);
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

	public ImageView getLeftIv() {
		return leftIv;
	}

	public ImageView getRightIv() {
		return rightIv;
	}
}
