/*
 * Builds an account-conversion form panel: a title tab, a hidden error line, and a scrolling
 * column with account and password fields, an agreement checkbox row and a submit button. Its size
 * is computed from the screen size and orientation. The heights of the scrolling rows drop to
 * compact values when the regular ones would not fit the space left. No listeners or validation
 * are attached here. Callers reach the fields, checkbox, agreement text, error text and button
 * through the getters and wire up behaviour themselves.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.DensityUtil;
import cn.mibetia.supersdk.res.ResourceLoader.DrawableIds;
import cn.mibetia.supersdk.res.ScreenScaler;

public class RegisterLayout extends LinearLayout {
	
	private TextView titleTv;
	
	private CheckBox accountCb;
	
	private Button middleBtn;
	

	private EditText pwdEt;
	
	private EditText accountEt;
	
	
	private TextView agreementTv;



	private int screenWidth = 0;
	private int screenHeight = 0;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	
	private TextView errorInfoTv;

	public TextView getErrorInfoTv() {
		return errorInfoTv;
	}

	public EditText getAccountEt() {
		return accountEt;
	}

	public EditText getPwdEt() {
		return pwdEt;
	}

	public CheckBox getAccountCb() {
		return accountCb;
	}

	public TextView getEwanAgreementTv() {
		return agreementTv;
	}

	public RegisterLayout(Context context) {
		super(context);
		init(context);
	}
	public Button getMiddleBtn(){
		return middleBtn;
	}

	private void init(Context context) {
		// Sets up the shared ScreenScaler with the background drawable and 432, 265 ahead of every
		// scaleHeight call in this method.
		ScreenScaler.getInstance().init(context, DrawableIds.cwPlatformBg, 432, 265);
		
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向


		// Landscape takes height from the screen and width at 5:4: screenHeight 720 gives 680 high
		// by 850 wide. Portrait takes width and sets height at 4:5: screenWidth 720 gives 700 wide
		// by 560 high. Integer division truncates, and any other orientation value leaves both at
		// 0.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			layoutHeight = screenHeight - 40;
			layoutWidth = layoutHeight * 5 / 4;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			layoutWidth = screenWidth - 20;
			layoutHeight = layoutWidth * 4 / 5;
		}
		
		setOrientation(LinearLayout.VERTICAL);
		// The panel sets fixed pixel params on itself, which is what lets RegisterContainer centre
		// it.
		android.widget.LinearLayout.LayoutParams thisParams = new LayoutParams(layoutWidth,layoutHeight);
		setLayoutParams(thisParams);
		setBackgroundResource(DrawableIds.cwPlatformBg);
	
		RelativeLayout topLayout = new RelativeLayout(context);
		// The scaled 70 here is subtracted again when scrollviewH is computed below, so the two
		// must change together.
		android.widget.LinearLayout.LayoutParams topLayoutParams =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenScaler.getInstance().scaleHeight(70));

		topLayout.setLayoutParams(topLayoutParams);
		addView(topLayout);
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setBackgroundResource(DrawableIds.cwTitleTipBg);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayout.setLayoutParams(titleLayoutParams);
	
		topLayout.addView(titleLayout);
		
		titleTv = new TextView(context);
	
			// The one-argument setTextSize takes scaled pixels (sp).
			titleTv.setTextSize(20);
		
		titleTv.setTextColor(0xffD6AE00);
		// The spaces around the title widen the wrap-content title background on both sides.
		titleTv.setText("    账号转换    ");
		titleLayout.addView(titleTv);
		
		
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Horizontal padding is also scaled by height, so all four sides follow the same factor;
		// the bottom 15 reappears in the scrollviewH sum.
		contentLayout.setPadding(ScreenScaler.getInstance().scaleHeight(20),ScreenScaler.getInstance().scaleHeight(15),ScreenScaler.getInstance().scaleHeight(20),ScreenScaler.getInstance().scaleHeight(15));
		android.widget.LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		addView(contentLayout);
		errorInfoTv = new TextView(context);
		errorInfoTv.setTextColor(0xffFF0000);
		// Placeholder text; callers set the real message through getErrorInfoTv before showing it.
		errorInfoTv.setText("用户名为空");
		errorInfoTv.setTextSize(14);
		contentLayout.addView(errorInfoTv);
		// INVISIBLE rather than GONE keeps the line's height reserved, so showing an error does
		// not shift the fields down.
		errorInfoTv.setVisibility(View.INVISIBLE);
		
		
		ScrollView scrollview = new ScrollView(context);
		RelativeLayout.LayoutParams scrollviewParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollviewParams.topMargin = DensityUtil.dip2px(context, 2);
		scrollview.setLayoutParams(scrollviewParams);

		contentLayout.addView(scrollview);
		
		LinearLayout scrollviewContentLayout = new LinearLayout(context);
		scrollviewContentLayout.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams scrollviewContentLayoutParams = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollviewContentLayout.setLayoutParams(scrollviewContentLayoutParams);

		scrollview.addView(scrollviewContentLayout);
		
		
		// Space left for the scroll content: panel height minus the scaled top bar (70), bottom
		// padding (15) and two more scaled amounts (35, 55), minus 14 pixels and the 2dp scroll
		// top margin.
		int scrollviewH = layoutHeight -ScreenScaler.getInstance().scaleHeight(35)  - ScreenScaler.getInstance().scaleHeight(55) - ScreenScaler.getInstance().scaleHeight(70) - ScreenScaler.getInstance().scaleHeight(15) - 14 - DensityUtil.dip2px(context, 2);
		
		// Regular rows total 40+10+40+12+30+25+40 = 197dp.
		int etH = DensityUtil.dip2px(context, 40);;
		int etSpace = DensityUtil.dip2px(context, 10);
		int etAgreeSpace = DensityUtil.dip2px(context, 12);
		int agreeH = DensityUtil.dip2px(context, 30);
		int btnAgreeSpzce = DensityUtil.dip2px(context, 25);
		int btnH = DensityUtil.dip2px(context, 40);;
		
		// Use the compact sizes when the regular ones do not fit
		if(scrollviewH < etH + etSpace + etH + etAgreeSpace + agreeH + btnAgreeSpzce + btnH){
			
			 // Compact rows total 30+5+30+5+25+7+35 = 137dp; there is no smaller fallback, so the
			 // ScrollView scrolls whatever still does not fit.
			 etH = DensityUtil.dip2px(context, 30);
			 etSpace = DensityUtil.dip2px(context, 5);
			 etAgreeSpace = DensityUtil.dip2px(context, 5);
			 agreeH = DensityUtil.dip2px(context, 25);
			 btnAgreeSpzce = DensityUtil.dip2px(context, 7);
			 btnH = DensityUtil.dip2px(context, 35);
		}
		
		accountEt = new EditText(context);
		accountEt.setBackgroundResource(DrawableIds.cwInputEt);
		android.widget.LinearLayout.LayoutParams accountEtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, etH);
		accountEt.setLayoutParams(accountEtParams);
		
		accountEt.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.cwAccountTip, 0, 0, 0);
		accountEt.setHint("用户名/手机号/邮箱");
		accountEt.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);

		accountEt.setTextColor(Color.BLACK);
		accountEt.setTextSize(14);
		accountEt.setSingleLine(true);
		// Caps account input at 16 characters; the password field has its own 20-character cap.
		InputFilter[] filters=new InputFilter[1];
		filters[0]=new LengthFilter(16);
		accountEt.setFilters(filters);
		scrollviewContentLayout.addView(accountEt);
		
		// One listener instance is shared by both fields and limits typed characters to its
		// accepted set.
		KeyListener keylistener = new NumberKeyListener(){
	        @Override  
	        public int getInputType() {  
	          return InputType.TYPE_MASK_VARIATION;
	        }  
	        // Characters allowed in the account and password fields
	        @Override  
	        protected char[] getAcceptedChars() {  
	          
	          return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_@-".toCharArray();  
	        }  
	      };
		accountEt.setKeyListener(keylistener);
		
		pwdEt = new EditText(context);
		pwdEt.setBackgroundResource(DrawableIds.cwInputEt);
		android.widget.LinearLayout.LayoutParams pwdEtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, etH);
		// etSpace separates the two fields and switches to its compact value together with etH.
		pwdEtParams.topMargin = etSpace;
		pwdEt.setLayoutParams(pwdEtParams);
		
		pwdEt.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.cwPwdTip, 0, 0, 0);
		pwdEt.setHint("密码(6-20字符)");
		pwdEt.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
		pwdEt.setTextColor(Color.BLACK);
		pwdEt.setTextSize(14);

		pwdEt.setSingleLine(true);
		
		// Together with the key listener, passwords are limited to 20 characters of the accepted
		// set; the 6-character minimum in the hint is left to callers.
		pwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		scrollviewContentLayout.addView(pwdEt);
		
		pwdEt.setKeyListener(keylistener);
		// After setSingleLine, which sets its own transformation: the password shows masked
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		
		LinearLayout agreementLayout = new LinearLayout(context);
		agreementLayout.setGravity(Gravity.CENTER_VERTICAL);
		agreementLayout
				.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.LinearLayout.LayoutParams agreementLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, agreeH);
		agreementLayoutParams.topMargin = etAgreeSpace;
		agreementLayout.setLayoutParams(agreementLayoutParams);
		scrollviewContentLayout.addView(agreementLayout);

		accountCb = new CheckBox(context);
		// The checkbox stays a fixed 25dp square in both size modes, while its row height agreeH
		// may shrink to 25dp.
		android.widget.LinearLayout.LayoutParams accountCbParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 25),
				DensityUtil.dip2px(context, 25));
		accountCb.setLayoutParams(accountCbParams);
		accountCb.setButtonDrawable(DrawableIds.checkChk);
		// Starts ticked; callers read its state through getAccountCb.
		accountCb.setChecked(true);
		agreementLayout.addView(accountCb);

		TextView infoTv = new TextView(context);
		android.widget.LinearLayout.LayoutParams infoTvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		infoTvParams.leftMargin = DensityUtil.dip2px(context, 3);
		infoTv.setLayoutParams(infoTvParams);
		infoTv.setMaxLines(1);
		infoTv.setTextColor(Color.rgb(0xd6, 0xd1, 0xa7));
		infoTv.setTextSize(14);
		infoTv.setText("我已阅读并同意悦享");

		agreementLayout.addView(infoTv);

		agreementTv = new TextView(context);
		agreementTv.setMaxLines(1);
		agreementTv.setTextColor(Color.rgb(0x5b, 0x5b, 0xfd));
		agreementTv.setTextSize(14);
		agreementTv.setText("用户协议");
		
		// Underlines the agreement text. No click listener is set here; getEwanAgreementTv exposes
		// the view so callers can add one.
		agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementLayout.addView(agreementTv);

		
		middleBtn = new Button(context);
		middleBtn.setPadding(0, 0, 0, 0);
		middleBtn.setTextColor(Color.WHITE);
		middleBtn.setTextSize(18);
		middleBtn.setText("转   换");
		Drawable rightBtnDawableSel = context.getResources().getDrawable(DrawableIds.cwYellowSel);
		// DrawableUtil combines the normal and selected drawables into one state-based background.
		Drawable rightBtnBg = DrawableUtil.createStateDrawable(context.getResources().getDrawable(DrawableIds.cwYellowNor),rightBtnDawableSel);
		// setBackground exists only from API level 16.
		middleBtn.setBackground(rightBtnBg);
		android.widget.LinearLayout.LayoutParams middleBtnParams =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnH);
		// btnAgreeSpzce and btnH also follow the compact switch, so the button shrinks from 40dp
		// to 35dp when space is short.
		middleBtnParams.topMargin = btnAgreeSpzce;
		middleBtn.setLayoutParams(middleBtnParams);
		scrollviewContentLayout.addView(middleBtn);
	}
}
