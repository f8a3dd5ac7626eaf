/*
 * Callback contract reporting a clicked item's position and its string value.
 */
package com.game.sdk.view;

public interface FlowViewItemClickListener {
    public void itemClick(int position,String item);
}
