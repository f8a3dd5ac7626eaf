/*
 * Shows a menu panel as its own window through WindowManager, placed just right of the floating
 * button whose position FloatView holds, with entries that open pages in FloatWebActivity.
 * getInstance creates one instance on first use. showView recomputes the position from
 * FloatView.wmParams and adds the panel, hideView removes it, and isShowing records the last of
 * the two. Clicks open a page where the entry has one, hide the panel and call FloatView's free.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Md5Util;

public class FloatRightView {
	private Context mContext;
	/**
	 * Static and reassigned by each construction, so all instances share the latest window
	 * manager, params and layout.
	 */
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams wmParams;
	private static LinearLayout mFloatLayout;
	private static FloatRightView instance = null;
	public static boolean isShowing= false;
	private LinearLayout float_item_user_lay, float_item_gift_lay,float_item_server_lay,
			float_item_libao_lay, float_item_message_lay;
	private ImageView messageTishiIcon;

	public FloatRightView(Context context) {
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		createFloatView();
	}

	/**
	 * The context given on the first call is kept for the life of the instance; later arguments
	 * are ignored.
	 */
	public static synchronized FloatRightView getInstance(Context context) {
		if (instance == null) {
			instance = new FloatRightView(context);
		}
		return instance;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		wmParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		wmParams.format = PixelFormat.RGBA_8888; // 背景透明
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts the panel at the button's right edge; FloatView.wmParams must already be set, and
		// showView recomputes both coordinates.
		wmParams.x = FloatView.wmParams.x + FloatView.floatLayoutWidth;
		wmParams.y = FloatView.wmParams.y;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mFloatLayout = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "float_right"), null);

		// Removing a layout that was never added throws; the exception is dropped.
		try {
			mWindowManager.removeViewImmediate(mFloatLayout);
		} catch (Exception e) {
		}
		initWidget();
	}

	public void showView() {
		try {
			// Detaching first lets showView be called while already showing, since adding an
			// attached view again would throw.
			mWindowManager.removeViewImmediate(mFloatLayout);
		} catch (Exception e) {
		}
		// Overlaps the button by 10dp: button x 0, floatLayoutWidth 120 and 10dp = 30px give 0 +
		// 120 - 30 = 90.
		wmParams.x = FloatView.wmParams.x + FloatView.floatLayoutWidth - DensityUtil.dip2px(mContext, 10.0F);
		wmParams.y = FloatView.wmParams.y;
		mWindowManager.addView(mFloatLayout, wmParams);

		mFloatLayout.setVisibility(View.VISIBLE);
		mFloatLayout.startAnimation(AnimationUtils.loadAnimation(mContext,
				mContext.getResources().getIdentifier("float_appear_left_to_right", "anim", mContext.getPackageName())));

		isShowing=true;
		// The message dot is set from TTWSDKManager.hasMessage on every show, not kept from the
		// last one.
		if(TTWSDKManager.hasMessage){
			messageTishiIcon.setVisibility(View.VISIBLE);
		}else {
			messageTishiIcon.setVisibility(View.GONE);
		}
	}

	public void hideView() {
		try {
			mWindowManager.removeViewImmediate(mFloatLayout);
		} catch (Exception e) {
		}
		mFloatLayout.setVisibility(View.GONE);
		mFloatLayout.clearAnimation();
		isShowing=false;
		
	}

	private void initWidget() {
		float_item_user_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
		float_item_libao_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_libao_lay"));
		float_item_message_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_message_lay"));
		messageTishiIcon = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "messageTishiIcon"));

		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		float_item_user_lay.setOnClickListener(onclick);
		float_item_libao_lay.setOnClickListener(onclick);
		float_item_message_lay.setOnClickListener(onclick);
	}

	/**
	 * Each entry is tested in its own if; the gift-bag entry only hides the panel, and the free
	 * call at the end runs for every click.
	 */
	private OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == float_item_user_lay.getId()) {
				web("用户中心", url("http://my.sdk.example/cysdkfloat/ps-user.php"));
				hideView();

			}
			if (v.getId() == float_item_gift_lay.getId()) {
				web("奇币充值", url("http://my.sdk.example/cysdkfloat/pay.php"));
				hideView();

			}
			if (v.getId() == float_item_libao_lay.getId()) {
				hideView();

			}

			if (v.getId() == float_item_message_lay.getId()) {

				// The message page is used only when a message is flagged and its URL is
				// non-empty; otherwise the list page opens. Clearing the flag keeps the dot hidden
				// on the next show of either panel.
				if (TTWSDKManager.hasMessage && TTWSDKManager.messageUrl.length() > 0) {
					web("消息", TTWSDKManager.messageUrl);
				} else {
					web("消息", TTWSDKManager.listUrl);
				}
				messageTishiIcon.setVisibility(View.GONE);
				TTWSDKManager.hasMessage = false;

				hideView();

			}

			if (v.getId() == float_item_server_lay.getId()) {
				web("客服中心", "http://my.sdk.example/cysdkfloat/kefu.php");
				hideView();

			}

			FloatView.getInstance(mContext).free();

		}
	};

	public String url(String url) {
		String appkey="YOUR_APP_KEY";
		String time = String.valueOf(System.currentTimeMillis());
		// Dropping the last three digits turns milliseconds into seconds, e.g. "1234567890123"
		// becomes "1234567890".
		String timeStr = time.substring(0, time.length() - 3);
		// The app key enters only the MD5 input, not the returned query.
		String sign = "username=" + TTWAppService.userinfo.username + "&appkey=" + appkey + "&logintime="
		+ timeStr;
		sign = Md5Util.md5(sign);
		String result = url + "?gameid=" + TTWAppService.gameid + "&username=" + TTWAppService.userinfo.username
				+ "&logintime=" + timeStr + "&sign=" + sign;
		// the signed query is a login credential, so only the base address is logged
		Logger.msg("result_float_url=" + url);
		return result;
	}

	public void web(String name, String url) {

		Intent intent_view = new Intent(mContext, FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title", name);
		// NEW_TASK lets the start succeed when mContext is not an Activity.
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_view);
	}
}
