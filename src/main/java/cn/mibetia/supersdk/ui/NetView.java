/*
 * Stacks a vertical page from three children: a BarView title bar, a thin progress strip, then a
 * WebView with JavaScript enabled. The class wires no listeners itself. Callers fetch the child
 * views through the getters to set the title, handle the buttons, load pages and size the strip.
 * The strip starts hidden and zero wide, and getProgressWidth gives the width that counts as full,
 * so a caller scales from it: 50% progress on a 1080-pixel view means 540 pixels.
 */
package cn.mibetia.supersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页界面：标题栏、加载进度条和网页
 */
public class NetView extends LinearLayout {
	private BarView barView;
	private View progressTv;
	private WebView webView;

	public NetView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		barView = new BarView(context);
		addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progressTv = new View(context);
		progressTv.setBackgroundColor(Color.rgb(0x33, 0x99, 0xff));
		progressTv.setVisibility(View.GONE);
		// Width 0 and height 6 pixels: the strip shows nothing until a caller sets a width derived
		// from getProgressWidth.
		addView(progressTv, new LayoutParams(0, 6));
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Height 0 with weight 1 gives the WebView all the height left below the bar and the
		// strip.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public BarView getBarView() {
		return barView;
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Returns the bar's centred title view; there is no separate content view.
	 */
	public TextView getContentTv() {
		return barView.getTitleTv();
	}

	/**
	 * Returns the bar's right-hand "关闭" button; the left back area and the "退出" button are reached
	 * through the BarView getters.
	 */
	public Button getBackBtn() {
		return barView.getRightBtn();
	}

	public View getProgressTv() {
		return progressTv;
	}

	/** 进度条满格时的宽度 */
	public int getProgressWidth() {
		// Before layout getWidth() is 0, so the screen width in pixels takes its place.
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 标题栏：左边返回，中间标题，右边关闭(rightBtn)或退出(rightBackBtn)
	 */
	public static class BarView extends LinearLayout {
		private LinearLayout leftBtnLayout;
		private TextView titleTv;
		private Button rightBtn;
		private Button rightBackBtn;

		public BarView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(Color.rgb(0x2b, 0x57, 0x9a));
			leftBtnLayout = new LinearLayout(context);
			TextView back = new TextView(context);
			back.setText("返回");
			back.setTextColor(Color.WHITE);
			back.setPadding(20, 20, 20, 20);
			leftBtnLayout.addView(back);
			// INVISIBLE still reserves the back area's width, so showing it later does not shift
			// the title.
			leftBtnLayout.setVisibility(View.INVISIBLE);
			addView(leftBtnLayout);
			titleTv = new TextView(context);
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(18);
			titleTv.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives the title all the space between the left area and the
			// two right buttons.
			addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			rightBtn = new Button(context);
			rightBtn.setText("关闭");
			addView(rightBtn);
			rightBackBtn = new Button(context);
			rightBackBtn.setText("退出");
			addView(rightBackBtn);
		}

		public LinearLayout getLeftBtnLayout() {
			return leftBtnLayout;
		}

		public TextView getTitleTv() {
			return titleTv;
		}

		public Button getRightBtn() {
			return rightBtn;
		}

		public Button getRightBackBtn() {
			return rightBackBtn;
		}
	}
}
