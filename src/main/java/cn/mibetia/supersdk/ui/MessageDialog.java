/*
 * A one-button message dialog that cannot be cancelled; its content is a DialogView filled with
 * the title, brief and button text at construction. Pressing the button dismisses the dialog first
 * and then, if one was given, runs the caller's listener with the clicked view. The two
 * constructors differ only in which DialogView constructor they call.
 */
package cn.mibetia.supersdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class MessageDialog extends Dialog {

	private DialogView dialogView;
	
	View.OnClickListener clickListener;

	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);     
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(dialogView);  
	} 
	
	/**
	 * isHasMaxHeight is passed straight to DialogView; buttonListener may be null.
	 */
	public MessageDialog(Context context,String title,String brief,boolean isHasMaxHeight,String buttonTv,final View.OnClickListener buttonListener) {
		super(context);
		dialogView = new DialogView(context,isHasMaxHeight);
		dialogView.getTitle().setText(title);
		dialogView.getBrief().setText(brief);
		dialogView.getButton().setText(buttonTv);
		dialogView.getButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				if(buttonListener != null){
					buttonListener.onClick(arg0);
				}
			}
		});
		
		// With both flags off, neither the back key nor a touch outside closes it, so the button
		// is the only way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	public MessageDialog(Context context,String title,String brief,String buttonTv,final View.OnClickListener buttonListener) {
		super(context);
		dialogView = new DialogView(context);
		dialogView.getTitle().setText(title);
		dialogView.getBrief().setText(brief);
		dialogView.getButton().setText(buttonTv);
		dialogView.getButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				if(buttonListener != null){
					buttonListener.onClick(arg0);
				}
			}
		});
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

}
