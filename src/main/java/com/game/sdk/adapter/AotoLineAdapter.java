/*
 * Lists price strings as tappable rows and keeps at most one of them marked as chosen. getView
 * inflates a fresh row per call, finds its icon, text and layout by resource name, and attaches a
 * click listener. The chosen row's layout lives in a static field shared by every instance, so
 * creating an adapter or calling setPriceLists clears it. A tap swaps the chosen background and
 * flips the icons of the old and new rows.
 */
package com.game.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AotoLineAdapter extends BaseAdapter {

	private ArrayList<String> priceLists = null;
	private Context mContext;
	/**
	 * Layout of the row last tapped, or null. Being static, it is shared by all instances of this
	 * adapter rather than held per list.
	 */
	private static View holdView;


	public AotoLineAdapter(Context context, ArrayList<String> priceLists) {
		this.priceLists = priceLists;
		this.mContext = context;
		// A new list of values starts with no row selected.
		holdView = null;
	}

	@Override
	public int getCount() {
		return priceLists == null ? 0 : priceLists.size();
	}

	@Override
	public Object getItem(int position) {

		return priceLists == null ? null : priceLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Layout and view ids are resolved by name at run time through getIdentifier against the
		// app's package, so these names must exist in that package's resources.
		int layoutId = mContext.getResources().getIdentifier("charge_item_layout", "layout",
				mContext.getPackageName());

		// The passed-in view is always replaced by a fresh inflation, so rows are not recycled and
		// the tag set below is not read back in this class.
		view = inflater.inflate(layoutId, null);
		
		int itemIconId = mContext.getResources().getIdentifier("chargeValueIcon", "id",
				mContext.getPackageName());
		holder.itemIcon = (ImageView) view.findViewById(itemIconId);

		int txtId = mContext.getResources().getIdentifier("chargeValueTxt", "id", mContext.getPackageName());

		holder.itemTxt = (TextView) view.findViewById(txtId);
		
		int layoutIdItem = mContext.getResources().getIdentifier("chargeItemLayout", "id",
				mContext.getPackageName());
		holder.chargeItemLayout = (LinearLayout) view.findViewById(layoutIdItem);

		view.setTag(holder);
		holder.itemTxt.setText(priceLists.get(position).toString());
		
		holder.chargeItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int itemIconId = mContext.getResources().getIdentifier("chargeValueIcon", "id",
						mContext.getPackageName());
				
				
				View	view0=v.findViewById(itemIconId);
					
					
					// The tapped row's icon flips between shown and gone rather than being forced
					// visible.
					if(view0.getVisibility()==View.GONE){
						view0.setVisibility(View.VISIBLE);
					}else{
						view0.setVisibility(View.GONE);
					}
					// The earlier row's icon is flipped too, and its background is reset to the
					// unselected drawable. Tapping the same row again flips its icon twice, so the
					// icon ends as it started, and its background then goes back to selected.
					if(holdView!=null){
						int tempIconId = mContext.getResources().getIdentifier("chargeValueIcon", "id",
								mContext.getPackageName());
						View view = holdView.findViewById(tempIconId);
						if(view.getVisibility()==View.GONE){
							view.setVisibility(View.VISIBLE);
						}else if(view.getVisibility()==View.VISIBLE){
							view.setVisibility(View.GONE);
						}
						int valueBgId = mContext.getResources().getIdentifier("value_item_bg_false", "drawable",
								mContext.getPackageName());
						holdView.setBackgroundResource(valueBgId);
					}
					// The tapped row becomes the selection and gets the selected background. It
					// stays the selection until another tap or a new list of values.
					holdView =holder.chargeItemLayout ;
					int valueBgId = mContext.getResources().getIdentifier("value_item_bg_true", "drawable",
							mContext.getPackageName());
					holdView.setBackgroundResource(valueBgId );
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView itemIcon;
		TextView itemTxt;
		LinearLayout chargeItemLayout;
	}


	public ArrayList<String> getPriceLists() {
		return priceLists;
	}

	public void setPriceLists(ArrayList<String> priceLists) {
		this.priceLists = priceLists;
		holdView = null;
		this.notifyDataSetChanged();
	}
	public static View getHoldView() {
		return holdView;
	}

	public static void setHoldView(View holdView) {
		AotoLineAdapter.holdView = holdView;
	}
}
