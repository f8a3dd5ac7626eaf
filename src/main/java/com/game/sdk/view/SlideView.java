/*
 * A selector whose SlideLayout list is filled from GetDataImpl.loginType() in background tasks.
 * Construction starts a fetch behind a loading dialog; a click first checks the network, then
 * refetches if no adapter exists yet, and otherwise lets slideLayout.hide() pick the new
 * selection, kept in the static currentFlag. getLoginTypeData refetches without the dialog. Each
 * fetch swaps in a new SlideApdate only when the list is non-empty.
 */
package com.game.sdk.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.adapter.SlideApdate;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SlideView extends LinearLayout {

	/** 上下文 */
	private Context mContext;
	/** 显示控件 */
	private SlideLayout slideLayout;
	/** 数据适配器 */
	private SlideApdate apdate;

	private ImageView arrowIcon;
	
	private LinearLayout slideViewLayout;
	
	/**
	 * Static, so all SlideView instances share one selection value.
	 */
	public static int currentFlag = 1;

	/**
	 * Updates both the shared flag and the inner slideLayout so they agree.
	 */
	public void setCurrentFlag(int currentFlag) {
		SlideView.currentFlag = currentFlag;
		this.slideLayout.setCurrentFlag(currentFlag);
	}

	public SlideLayout getSlideLayout() {
		return slideLayout;
	}

	public void setSlideLayout(SlideLayout slideLayout) {
		this.slideLayout = slideLayout;
	}

	public SlideView(Context context) {
		super(context);
		init(context);
	}

	public SlideView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public SlideView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		init(context);
	}

	/**
	 * 初始化View
	 * @param context
	 */
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated straight into this view, and its child views are looked up by
		// resource name at runtime.
		View v = inflater.inflate(mContext.getResources().getIdentifier("slide_view_layout", "layout", mContext.getPackageName()), this);
		this.slideViewLayout=(LinearLayout) v.findViewById(mContext.getResources().getIdentifier("slideViewLayout", "id", mContext.getPackageName()));
		this.arrowIcon = (ImageView) v.findViewById(mContext.getResources().getIdentifier("arrowIcon", "id", mContext.getPackageName()));
		this.arrowIcon.setTag("down");
		this.slideLayout = (SlideLayout) v.findViewById(mContext.getResources().getIdentifier("slideLayout", "id", mContext.getPackageName()));
		// Each fetch gets a fresh cached thread pool, so fetches are not queued behind other
		// AsyncTasks.
		new AsyncTask<Void, Void, ArrayList<String>>() { 
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				// The dialog is opened in the background step and closed in onPostExecute, where
				// errors from dismissal are caught and printed.
				DialogUtil.showDialog(mContext, "正在加载...");
				return GetDataImpl.getInstance(mContext).loginType();
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				// An empty list leaves apdate null, so the next click retries the fetch.
				if (result.size() > 0) {
					apdate = new SlideApdate(mContext, result);
					// 为下拉列表设置适配器
					slideLayout.setAdapter(apdate);
				}
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
		this.slideViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a network connection a toast is shown and nothing else happens.
				if (!NetworkImpl.isNetWorkConneted(mContext)) {
					Toast.makeText(
							mContext,
							"网络连接错误，请检查当前网络状态！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (null == apdate) {
					new AsyncTask<Void, Void, ArrayList<String>>() {
						@Override
						protected ArrayList<String> doInBackground(
								Void... params) {
							DialogUtil.showDialog(mContext, "正在加载...");
							return GetDataImpl.getInstance(mContext).loginType();
						}

						@Override
						protected void onPostExecute(ArrayList<String> result) {
							if (result.size() > 0) {
								apdate = new SlideApdate(mContext, result);
								// 为下拉列表设置适配器
								slideLayout.setAdapter(apdate);
							}
							try {
								DialogUtil.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					if (apdate.getCount() > 1) {// 下拉列表中多于一项时才切换
						// The value returned by hide() becomes the shared currentFlag and is
						// logged.
						currentFlag = slideLayout.hide();
						Logger.msg("login currentFlag:" + currentFlag);
					}
				}
			}
		});
	}
	
	/**
	 * 获取登陆类型数据
	 */
	public void getLoginTypeData(){
		new AsyncTask<Void, Void, ArrayList<String>>() { 
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				// Unlike the fetches in init, no loading dialog is shown here.
				return GetDataImpl.getInstance(mContext).loginType();
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (result.size() > 0) {
					apdate = new SlideApdate(mContext, result);
					// 为下拉列表设置适配器
					slideLayout.setAdapter(apdate);
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	public LinearLayout getSlideViewLayout() {
		return slideViewLayout;
	}

	public void setSlideViewLayout(LinearLayout slideViewLayout) {
		this.slideViewLayout = slideViewLayout;
	}

}
