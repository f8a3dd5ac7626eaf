/*
 * A FlowGridView whose addView makes each child visible before passing it to the parent.
 */
package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动换行的流式布局：FlowGridView 的全部子项都显示，按宽度换行
 */
public class FlowLayout extends FlowGridView {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child) {
		child.setVisibility(VISIBLE);
		super.addView(child);
	}
}
