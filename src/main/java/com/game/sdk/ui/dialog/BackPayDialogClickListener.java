/*
 * Reports a back choice as a boolean; ChargeActivity re-shows its payment view on true and
 * finishes on false.
 */
package com.game.sdk.ui.dialog;

public interface BackPayDialogClickListener {
   public void back(boolean isBack);
}
