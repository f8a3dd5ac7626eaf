/*
 * Lists strings in rows where only the first is visible. Each call to getView inflates a fresh
 * row, sets its text, and hides the row with GONE when its position is 1 or more.
 */
package com.game.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SlideApdate extends BaseAdapter {

	private ArrayList<String> items = null;
	private Context mContext;


	public SlideApdate(Context context, ArrayList<String> items) {
		this.items = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		int layoutId = mContext.getResources().getIdentifier("item_layout", "layout",
				mContext.getPackageName());

		view = inflater.inflate(layoutId, null);
		
		int txtId = mContext.getResources().getIdentifier("itemTxt", "id", mContext.getPackageName());
		holder.itemTxt = (TextView) view.findViewById(txtId);
		
		// items.get(position) must be non-null, since toString is called on it.
		holder.itemTxt.setText(items.get(position).toString());

		// Hidden rows still count in getCount, so a list of 3 gives 3 rows of which only position
		// 0 is visible.
		if (position >= 1) {
			view.setVisibility(View.GONE);
		}

		return view;
	}

	private class ViewHolder{
		TextView itemTxt;
		
	}

}
