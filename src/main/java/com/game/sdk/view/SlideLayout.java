/*
 * A linear layout with one child per adapter item that shows only the child at the current index
 * and hides the rest as GONE; hide() moves the index on cyclically.
 */
package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 登录方式选择：子项来自适配器，只显示当前选中的一项，点击切换到下一项
 */
public class SlideLayout extends LinearLayout {

	private int currentFlag;

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// Reapplies the stored index to the new children; an index past the count leaves every
		// child hidden.
		setCurrentFlag(currentFlag);
	}

	public void setCurrentFlag(int flag) {
		currentFlag = flag;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == flag ? VISIBLE : GONE);
		}
	}

	/** 切换到下一项，返回它的序号 */
	public int hide() {
		// With 3 children, index 2 goes to (2+1)%3 = 0; with none the index stays 0, which avoids
		// a modulo by zero.
		setCurrentFlag(getChildCount() == 0 ? 0 : (currentFlag + 1) % getChildCount());
		return currentFlag;
	}
}
