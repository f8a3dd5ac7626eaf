/*
 * Shows one floating icon window through WindowManager, starting at the left edge a third of the
 * way down the screen. Touches on the icon are split between dragging and tapping. A drag moves
 * the window with the finger and snaps it to the nearer side on release. A tap toggles a menu:
 * FloatLeftView when the icon is on the right half, otherwise FloatRightView. The single instance
 * is built by the first getInstance and cleared by removeFloatView; the next getInstance then adds
 * a fresh icon at the starting position.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.MResource;

/**
 * 登录后显示的悬浮图标：点击按所在一侧打开左侧或右侧菜单，可拖动，松手后贴边
 */
public class FloatView {

	/**
	 * Public and static, so these fields describe the icon of the most recently created instance
	 * and are replaced whenever createFloatView runs.
	 */
	public static WindowManager.LayoutParams wmParams;
	public static int floatLayoutWidth;

	private static FloatView instance;
	private Context mContext;
	private WindowManager mWindowManager;
	private ImageView mFloatIcon;
	/**
	 * Tracks only what this class opened; when a menu closes itself, free must be called, or the
	 * next tap would hide instead of show.
	 */
	private boolean isMenuShowing = false;
	private float downX, downY;
	private boolean moved;

	private FloatView(Context context) {
		mContext = context;
		createFloatView();
	}

	public static synchronized FloatView getInstance(Context context) {
		if (instance == null) {
			// The context from the first call is kept and used for the window and both menus;
			// contexts from later calls are ignored.
			instance = new FloatView(context);
		}
		return instance;
	}

	private void createFloatView() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the window beneath the icon.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.x = 0;
		// The starting y is one third of the display height, for example 640 on a 1920-pixel-high
		// screen.
		wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 3;
		mFloatIcon = new ImageView(mContext);
		mFloatIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "ttw_float_icon"));
		// 48 dp in pixels, for example 96 at density 2; it is also used to centre the icon under
		// the finger while dragging.
		floatLayoutWidth = DensityUtil.dip2px(mContext, 48.0F);
		mFloatIcon.setMinimumWidth(floatLayoutWidth);
		mFloatIcon.setMinimumHeight(floatLayoutWidth);
		mFloatIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onIconTouch(event);
			}
		});
		mFloatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		mWindowManager.addView(mFloatIcon, wmParams);
	}

	private boolean onIconTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view itself moves during the drag.
			downX = event.getRawX();
			downY = event.getRawY();
			// Returning false for the down event lets the view's own handling continue, so a tap
			// still reaches the click listener.
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move of 10 pixels or less on both axes counts as a tap: 8 right and 5 down leaves
			// moved false.
			if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
				moved = true;
				hideMenus();
				// Centres the icon on the finger: with floatLayoutWidth 96, a finger at (500, 300)
				// puts the window at (452, 252).
				wmParams.x = (int) event.getRawX() - floatLayoutWidth / 2;
				wmParams.y = (int) event.getRawY() - floatLayoutWidth / 2;
				mWindowManager.updateViewLayout(mFloatIcon, wmParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// 贴到较近的一边
				int width = mWindowManager.getDefaultDisplay().getWidth();
				// On a 1080-pixel-wide display, a release at x 600 sets x to 1080, and a release
				// at 400 sets it to 0.
				wmParams.x = event.getRawX() > width / 2 ? width : 0;
				mWindowManager.updateViewLayout(mFloatIcon, wmParams);
				// Consuming the up event after a drag stops the click listener from firing, so a
				// drag never toggles a menu.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean isRightSide() {
		// After a right-side snap x equals the display width, so this returns true; the starting x
		// of 0 gives false.
		return wmParams.x > mWindowManager.getDefaultDisplay().getWidth() / 2;
	}

	private void toggleMenu() {
		if (isMenuShowing) {
			hideMenus();
		} else if (isRightSide()) {
			FloatLeftView.getInstance(mContext).showView();
			isMenuShowing = true;
		} else {
			FloatRightView.getInstance(mContext).showView();
			isMenuShowing = true;
		}
	}

	private void hideMenus() {
		if (FloatLeftView.isShowing) {
			FloatLeftView.getInstance(mContext).hideView();
		}
		if (FloatRightView.isShowing) {
			FloatRightView.getInstance(mContext).hideView();
		}
		isMenuShowing = false;
	}

	/** 菜单项点击后菜单已关闭 */
	public void free() {
		isMenuShowing = false;
	}

	public void removeFloatView() {
		hideMenus();
		try {
			mWindowManager.removeViewImmediate(mFloatIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (FloatView.class) {
			// Clearing the singleton lets the next getInstance build a new icon and new wmParams.
			instance = null;
		}
	}
}
