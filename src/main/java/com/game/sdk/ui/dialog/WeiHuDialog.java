/*
 * Shows a notice dialog from the dialog_weihu layout that cannot be dismissed by touching outside
 * or pressing back; setWeiHuTiShiStr sets its message, and closing it is left to the caller.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class WeiHuDialog extends Dialog{
	
	private TextView weiHuTiShiTxt;
	
	public WeiHuDialog(Context context , int theme){
		super(context , theme);
		
		init(context);
	}
	
	private void init(Context mContext){
		int layout_id = mContext.getResources().getIdentifier("dialog_weihu", "layout", mContext.getPackageName());
		setContentView(layout_id);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		weiHuTiShiTxt = (TextView) findViewById(getContext().getResources().getIdentifier("weiHuTiShiTxt", "id", getContext().getPackageName()));
	}
	
	public void setWeiHuTiShiStr(String txt){
		weiHuTiShiTxt.setText(txt);
	}
}
