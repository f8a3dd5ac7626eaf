/*
 * Abstract base activity that registers each instance with ActivityStack for as long as it exists
 * and makes sure ResourceLoader ids are resolved before use. It also provides helpers for toasts,
 * a loading dialog, several confirm and alert dialogs, swapping tab content inside an
 * ActivityGroup, hiding the keyboard and checking the SIM. The loading helpers run their work
 * through runOnUiThread, so they can be called from any thread. The `dialog` field holds the last
 * dialog built here and is dismissed in onDestroy. `host` starts as the activity itself and
 * showLoading may replace it with the parent activity.
 */
package cn.mibetia.supersdk.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.dialog.ConfirmDialog;
import cn.mibetia.supersdk.dialog.MessageDialog;
import cn.mibetia.supersdk.dialog.LoadingProgressDialog;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.ResourceLoader.DrawableIds;
import cn.mibetia.supersdk.res.ResourceLoader.LayoutIds;
import cn.mibetia.supersdk.res.ResourceLoader.StringIds;
import cn.mibetia.supersdk.res.ResourceLoader.StyleIds;
import cn.mibetia.supersdk.res.ResourceLoader.ViewIds;
import cn.mibetia.supersdk.openinternal.LogUtil;

public abstract class BaseActivity extends android.app.Activity{
	/**
	 * Holds the most recently created alert or custom-layout dialog; each new one overwrites it,
	 * so onDestroy can only dismiss the latest.
	 */
	private Dialog dialog;//窗口
	private Toast toast;//提示框
	private Dialog waitDialog;
	/**
	 * Activity that dialogs attach to; set in onCreate and switched to the parent by showLoading
	 * when this activity is a child.
	 */
	private Activity host;
	private WindowManager.LayoutParams windowParams;
	private LoadingProgressDialog loadingDialog;
	private ProgressDialog progressDialog;//加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在开启前加入管理器
		ActivityStack.addActivity(this);
		host = this;
		// A zero id means the resource ids have not been resolved yet, so ResourceLoader is
		// initialised once, on the first activity created.
		if(LayoutIds.activityPayCenter == 0){
			ResourceLoader.init(host);
		}

		// If the id is still not positive after init, the layout could not be found, so the
		// activity closes instead of running without its resources.
		if(LayoutIds.activityPayCenter <= 0){
			host.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// dismissed here.
		if (dialog != null && dialog.isShowing()) {
			LogUtil.e("DIALOG", "onStop dialog dismiss");
			dialog.dismiss();
			dialog = null;
		}
		// Pairs with addActivity in onCreate.
		ActivityStack.removeActivity(this);	
	}
	/**
	 * app提示框
	 */
	protected synchronized void showToast(String string){
		// One Toast is created and reused. Despite the indentation, setText and show run on every
		// call, so quick repeated calls change the text of the same toast instead of queueing new
		// ones.
		if(toast == null)
			toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			toast.setText(string);
			toast.show();
	}
	protected void showToastById(int msgId) {
		showToast(getResources().getString(msgId));
	}
	/**
	 * app 加载框
	 */
	protected void showLoading(final String tips){
		// An earlier loading dialog is removed first; both steps go through runOnUiThread, so the
		// hide always runs before the new show.
		hideLoading();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A child activity (for example one inside an ActivityGroup) cannot own a dialog
				// window, so the parent is used. The swap is permanent, and later dialogs also
				// attach to the parent.
				if(host.isChild()){
					host = host.getParent();
				}
				if(host != null && !host.isFinishing() && !host.isChild()){
					// This activity's window is centred with no dimming and full opacity while the
					// loading dialog shows.
					windowParams = getWindow().getAttributes();
					windowParams.gravity = Gravity.CENTER;
					windowParams.dimAmount = 0f;//在没有焦点时，去掉黑色区域
					windowParams.alpha = 1f;
					getWindow().setAttributes(windowParams);
					loadingDialog = new LoadingProgressDialog(host, 260, 180, LayoutIds.layoutLoadingProgressdialog, StyleIds.loadingDialog);
					loadingDialog.setCancelable(false);
					// Host state is checked again just before show, after the dialog has been
					// built.
					if(host != null && !host.isFinishing() && !host.isChild()){
						loadingDialog.show();
					}
				}
			}
		});
	}
	protected void hideLoading(){
		// Dismisses and clears loadingDialog if there is one, otherwise waitDialog. Any exception
		// is caught and printed, so hiding never crashes the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
				if(host != null || !host.isFinishing() || !host.isChild()){
					if(loadingDialog!=null){
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = null;
					}else if(waitDialog != null){
						if (waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						waitDialog = null;
					}
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The loading dialog does not outlive the activity being hidden.
		hideLoading();
	}
	/**
	 * app内方法
	 * 显示提示框，用于重要提示,并永远只执行确定操作。
	 * @param tip 需要显示的文本
	 */
	protected void showMessage(final String tip){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The empty listener only closes the dialog; the button gets no further action.
				showConfirm(tip, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							
					}
				} );	
			}
		});
	}

	/**
	 * app内方法
	 * 选择提示或者警告框
	 * @param tip 需要显示的文本
	 */
	protected void showAlert(final String tip){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Button and title text come from string resources resolved by ResourceLoader.
				String sure = BaseActivity.this.getString(StringIds.sure).toString();
				String prompt = BaseActivity.this.getString(StringIds.promt).toString();
				showAlertDialog(prompt, tip, sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} );
			}
		});
	}

	/**
	 * 显示确认框,包含确认和取消
	 * @param text
	 * @param positive
	 * @param listener
	 */
	protected void showConfirm(String text , String positive ,DialogInterface.OnClickListener listener){
		// The "取消" label and its dismiss listener fill showIconDialog's positive slot, and the
		// caller's label and listener fill its negative slot. In the custom layout this puts the
		// caller's action on dialogCancelNegativeButton.
		showIconDialog(0, "提示", text , "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, positive, listener);
	}
	/**
	 * 显示提示框
	 * @param icon 图标
	 * @param title 标题
	 * @param text 提示信息
	 * @param positiveText 确定按钮
	 * @param positive 确定响应
	 * @param negativeText 取消按钮
	 * @param negative 取消响应
	 */
	protected void showIconDialog(int icon, String title,String text, String positiveText, final DialogInterface.OnClickListener positive,String negativeText, final DialogInterface.OnClickListener negative) {
		// Always builds a non-cancelable dialog from the custom layout.
		showCustomLayoutDialog(false,icon,title,text,positiveText,positive,negativeText,negative);
	}
	protected void buildAlertDialog(boolean cancelable,int icon, String title,String text, String positiveText, final DialogInterface.OnClickListener positive,String negativeText, final DialogInterface.OnClickListener negative) {
		// Returns without building anything when the host is finishing, because a dialog cannot be
		// shown on a closing activity.
		if(host.isFinishing()){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		// An icon id of zero or less falls back to DrawableIds.info.
		if(icon > 0){
			builder.setIcon(icon);
		}else{
			builder.setIcon(DrawableIds.info);
		}
		builder.setTitle(title);
		builder.setMessage(text);
		if(positive != null && positiveText != null){
			builder.setNegativeButton(positiveText, positive);
		}
		if(negative != null && negativeText != null){
			builder.setPositiveButton(negativeText, negative);
		}
		builder.setCancelable(cancelable);
		dialog = builder.create();
		dialog.show();
	}
	protected void showCustomLayoutDialog(boolean cancelable,int icon, String title,String text, String positiveText, final DialogInterface.OnClickListener positive,String negativeText, final DialogInterface.OnClickListener negative) {
		// Nothing is shown once the host is finishing.
		if(host.isFinishing()){
			return;
		}
        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.dialogForCancel, null);
        
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		// The buttons close the dialog they belong to, even after a later dialog replaces the field.
		final Dialog[] shown = new Dialog[1];
		// Messages of 15 characters or more are left-aligned and shorter ones are centred; a
		// 20-character tip is left-aligned. text must not be null. The message view scrolls, so
		// long text stays inside the dialog.
		if(text.length() >= 15){
			((TextView)layout.findViewById(ViewIds.dialogCancelMessage)).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}else{
			((TextView)layout.findViewById(ViewIds.dialogCancelMessage)).setGravity(Gravity.CENTER);
		}
		((TextView)layout.findViewById(ViewIds.dialogCancelMessage)).setText(text);
		((TextView)layout.findViewById(ViewIds.dialogCancelMessage)).setMovementMethod(new ScrollingMovementMethod());
		// A button is shown only when both its label and its listener are non-null; otherwise it
		// is removed from the layout with GONE.
		if(positive != null && positiveText != null){
			((Button)layout.findViewById(ViewIds.dialogCancelPositiveButton)).setText(positiveText);
			((Button)layout.findViewById(ViewIds.dialogCancelPositiveButton)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's listener runs before the dialog is dismissed, so it still
					// receives a showing dialog.
					positive.onClick(shown[0], DialogInterface.BUTTON_POSITIVE);
					shown[0].dismiss();
				}
			});
		}else{
			(layout.findViewById(ViewIds.dialogCancelPositiveButton)).setVisibility(View.GONE);
		}
		if(negative != null && negativeText != null){
			((Button)layout.findViewById(ViewIds.dialogCancelNegativeButton)).setText(negativeText);
			((Button)layout.findViewById(ViewIds.dialogCancelNegativeButton)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negative.onClick(shown[0], DialogInterface.BUTTON_NEGATIVE);
					shown[0].dismiss();
				}
			});
		}else{
			(layout.findViewById(ViewIds.dialogCancelNegativeButton)).setVisibility(View.GONE);
		}
		builder.setCancelable(cancelable);
		// shown[0] is set before the dialog is shown, so it is in place before any button can be
		// clicked.
		dialog = shown[0] = builder.create();
		dialog.show();
		// The content is replaced only after show, when the dialog window exists, and the inflated
		// layout becomes the whole dialog.
		dialog.getWindow().setContentView(layout);
	}
	protected void startTabActivity(Activity context, Class clz) {
		startTabActivity(context, clz, null);
	}
	/**
	 * context's parent must be an ActivityGroup whose window contains the android.R.id.tabcontent
	 * FrameLayout; otherwise the casts or lookups fail. Only one embedded activity is kept at a
	 * time: the old views and local activities are cleared before clz starts under its simple
	 * name, and its decor view is placed in the frame.
	 */
	protected void startTabActivity(Activity context, Class clz, Bundle bundle) {
		FrameLayout fl = (FrameLayout)((ActivityGroup)context.getParent()).getWindow().findViewById(android.R.id.tabcontent);
		fl.removeAllViews();
		final Intent intent = new Intent(context, clz);
		// bundle is optional; null means no extras are added.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((ActivityGroup)context.getParent()).getLocalActivityManager().removeAllActivities();
		Window window = ((ActivityGroup)context.getParent()).getLocalActivityManager().startActivity(clz.getSimpleName(), intent);
		View view = window.getDecorView();
		fl.addView(view);
	}
	protected void hideSoftKeyboard() {
		// Nothing happens when no view has focus, because there is no window token to hide the
		// keyboard from.
		if (host.getCurrentFocus() != null) {
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Uses the prompt string as the title and shows a single-button MessageDialog through
	 * showAlertDialog.
	 */
	public void showCustomDialog(String text, String positiveText, final DialogInterface.OnClickListener positive) {
		String prompt = BaseActivity.this.getString(StringIds.promt).toString();
		showAlertDialog(prompt, text, positiveText, positive );
	}
	
	public void showAlertDialog(String title,String text, String positiveText, final DialogInterface.OnClickListener positive) {
		
		MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(this);
		dialog.setMessage(text);
		dialog.setTitle(title);
		dialog.setPositiveButton(positiveText, positive);
		dialog.create().show();
	}
	
	/**
	 * Two-button variant built with ConfirmDialog; each label is paired with its own listener.
	 */
	public void showPayExitDialog(String title,String text, String positiveText, final DialogInterface.OnClickListener positive,String NegativeText,final DialogInterface.OnClickListener nagetive) {

		ConfirmDialog.ConfirmDialogBuilder dialog = new ConfirmDialog.ConfirmDialogBuilder(this);
		dialog.setMessage(text);
		dialog.setTitle(title);
		dialog.setPositiveButton(positiveText, positive);
		dialog.setNegativeButton(NegativeText, nagetive);
		dialog.create().show();
	}
	
	/**
	 * Returns true only when the SIM state is READY. Any exception while reading it, such as a
	 * missing telephony service, yields false.
	 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
