/*
 * Six starting positions for the floating icon: left or right edge, each at top, center or bottom.
 */
package cn.mibetia.supersdk.floatwindow;

/**
 * 浮标的初始位置
 */
public enum FloatPlace {
	PLACE_LEFT_TOP, PLACE_LEFT_CENTER, PLACE_LEFT_BOTTOM, PLACE_RIGHT_TOP, PLACE_RIGHT_CENTER, PLACE_RIGHT_BOTTOM
}
