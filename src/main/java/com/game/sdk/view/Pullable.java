/*
 * The contract a view implements to say whether a pull down or a pull up may start now.
 */
package com.game.sdk.view;

/**
 * 可下拉、上拉的控件
 */
public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
