/*
 * Builds a fixed three-part tip dialog body as a vertical LinearLayout. It has a title strip at
 * the top, a text area in the middle that can scroll, and a strip holding one action button at the
 * bottom. Every child is created once in initLayout, which each constructor calls, and all scaled
 * sizes come from ScreenScaler after it is initialised there. Callers reach the title, body text
 * and button through the getters to fill in text and listeners. The two-argument constructor can
 * cap the middle area's height so long text scrolls instead of stretching the dialog.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.ResourceLoader.DrawableIds;
import cn.mibetia.supersdk.res.ScreenScaler;

public class DialogView extends LinearLayout {

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Dialog size derived from the screen size and orientation; contentHeight sets the capped
	 * text-area height below.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	
	private TextView title;
	private TextView brief;
	private Button actionButton;

	public DialogView(Context context) {
		super(context);
		initLayout(context, false);
	}
	
	/**
	 * When isHasMaxHeight is true, the middle text area gets a fixed height computed from the
	 * screen, so text longer than that scrolls. Otherwise the area wraps its content.
	 */
	public DialogView(Context context, boolean isHasMaxHeight) {
		super(context);
		initLayout(context, isHasMaxHeight);
	}
	
	/**
	 * These return the views built in initLayout, so they are non-null once a constructor has run.
	 */
	public TextView getTitle() {
		return title;
	}

	public TextView getBrief() {
		return brief;
	}

	public Button getButton() {
		return actionButton;
	}

	private void initLayout(Context context, boolean isHasMaxHeight){
		// This must run before the scaleHeight calls below, which size every strip and margin.
		ScreenScaler.getInstance().init(context, DrawableIds.cwPlatformBg, 432, 265);
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Landscape uses the height as the base: a 720-pixel-high screen gives contentHeight 680
		// and contentWidth 680*5/4 = 850. Portrait uses the width: a 720-pixel-wide screen gives
		// 700 by 700*4/5 = 560. Any other orientation value leaves both at 0.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			contentHeight = screenHeight - 40;
			contentWidth = contentHeight * 5 / 4;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			contentWidth = screenWidth - 20;
			contentHeight = contentWidth * 4 / 5;
		}
		
		LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(thisParams);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(DrawableIds.cwCardTipDialogBg);
		
		/**************************顶部图片区域布局******************************/
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setId(256);
		// The top strip is a fixed scaled 90 high; the title badge sits centred at its bottom
		// edge, raised 10 scaled units.
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.getInstance().scaleHeight(90));
		topLayout.setLayoutParams(topLayoutParams);
		addView(topLayout);
		
			LinearLayout titleLayout = new LinearLayout(context);//图片
			titleLayout.setBackgroundResource(DrawableIds.cwTitleTipBg);
			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			titleLayoutParams.bottomMargin = ScreenScaler.getInstance().scaleHeight(10);
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleLayout.setLayoutParams(titleLayoutParams);
			topLayout.addView(titleLayout);
			
				title = new TextView(context);//标题
				title.setTextSize(20);
				title.setTextColor(Color.rgb(214, 174, 0));
				titleLayout.addView(title);
			
			/**************************中部文字区域布局******************************/
			int scrollviewLayoutH = (contentHeight - ScreenScaler.getInstance().scaleHeight(90) - ScreenScaler.getInstance().scaleHeight(100))- ScreenScaler.getInstance().scaleHeight(20);
			LinearLayout scrollviewLayout = new LinearLayout(context);
			scrollviewLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams scrollviewLayoutParams;
			if(isHasMaxHeight){
				scrollviewLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, scrollviewLayoutH);
			}else{
				scrollviewLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			scrollviewLayoutParams.topMargin = ScreenScaler.getInstance().scaleHeight(20);
			scrollviewLayoutParams.leftMargin = ScreenScaler.getInstance().scaleHeight(30);
			scrollviewLayoutParams.rightMargin = ScreenScaler.getInstance().scaleHeight(30);
			scrollviewLayout.setLayoutParams(scrollviewLayoutParams);
			addView(scrollviewLayout);
			
				// A ScrollView takes a single child, so the body text goes inside a vertical
				// LinearLayout.
				ScrollView scrollview = new ScrollView(context);
				LinearLayout.LayoutParams scrollviewParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				scrollview.setLayoutParams(scrollviewParams);
				scrollviewLayout.addView(scrollview);
				
					LinearLayout scrollviewContentLayout = new LinearLayout(context);//文字内容
					scrollviewContentLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams scrollviewContentLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					scrollviewContentLayout.setLayoutParams(scrollviewContentLayoutParams);
					scrollview.addView(scrollviewContentLayout);
					
						brief = new TextView(context);//内容主体
						// Opaque light-grey body text; its content comes from callers through
						// getBrief.
						brief.setTextColor(0xffeeeeee);
						brief.setTextSize(18);
						LinearLayout.LayoutParams briefParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						brief.setLayoutParams(briefParams);
						scrollviewContentLayout.addView(brief);
							
			/**************************底部按钮区域布局******************************/
			RelativeLayout buttomLayout = new RelativeLayout(context);
			buttomLayout.setId(256);
			LinearLayout.LayoutParams buttomLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.getInstance().scaleHeight(100));
			buttomLayout.setLayoutParams(buttomLayoutParams);
			addView(buttomLayout);
			
				// The normal and selected images are combined by DrawableUtil into one background
				// that switches between them by state.
				Drawable rightBtnDawableSel = context.getResources().getDrawable(DrawableIds.cwTipDialogBtnSel);
				Drawable rightBtnDawableNor = context.getResources().getDrawable(DrawableIds.cwTipDialogBtnNor);
				Drawable rightBtnBg = DrawableUtil.createStateDrawable(rightBtnDawableNor, rightBtnDawableSel);
				
				actionButton = new Button(context);//按钮
				// Padding is cleared so the label is laid out over the whole background image.
				actionButton.setPadding(0, 0, 0, 0);
				actionButton.setTextSize(20);
				actionButton.setBackground(rightBtnBg);
				// The button fills the strip's width less 100 scaled units on each side. It is 60
				// scaled high and centred in the 100-high strip.
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.getInstance().scaleHeight(60));
				buttonParams.leftMargin = ScreenScaler.getInstance().scaleHeight(100);
				buttonParams.rightMargin = ScreenScaler.getInstance().scaleHeight(100);
				buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				actionButton.setLayoutParams(buttonParams);
				buttomLayout.addView(actionButton);
				
	}
}
