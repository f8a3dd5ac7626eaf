/*
 * Builds a two-state background that shows the pressed drawable while the view is pressed and the
 * normal drawable at all other times.
 */
package cn.mibetia.supersdk.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按下与平常两种状态的背景
 */
class DrawableUtil {

	static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		// The empty state set matches any state, and StateListDrawable uses the first entry that
		// matches, so this entry must stay after the pressed one.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
