/*
 * Lists card type names as tappable rows, with one row marked as chosen by a visible icon and
 * green text. getView inflates a new row on every call, and building row 0 marks that row as
 * chosen and stores its layout in a static field shared by all instances. A tap flips the tapped
 * row's icon and flips the earlier chosen row's icon, setting that row's text colour to match. It
 * then stores the tapped layout, reports the position and text to the listener, and records the
 * position in FlowGridView.clickItemFlag.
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

import com.game.sdk.view.FlowGridView;
import com.game.sdk.view.FlowViewItemClickListener;

import java.util.ArrayList;

public class CardTypeAdapter extends BaseAdapter {

	private ArrayList<String> cardTypes = null;
	private FlowViewItemClickListener flowViewItemClickListener;
	private Context mContext;
	/**
	 * Layout of the chosen row, shared by every instance because it is static. Neither the
	 * constructor nor setCardTypes clears it; it is set by building row 0 or by a tap.
	 */
	private static View holdView ;
	


	public CardTypeAdapter(Context context, ArrayList<String> cardTypes) {
		this.cardTypes = cardTypes;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return cardTypes == null ? 0 : cardTypes.size();
	}

	@Override
	public Object getItem(int position) {

		return cardTypes == null ? null : cardTypes.get(position);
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
		int layoutId = mContext.getResources().getIdentifier("card_item_layout", "layout", mContext.getPackageName());
		view = inflater.inflate(layoutId, null);
		int itemIconId = mContext.getResources().getIdentifier("cardTypeIcon", "id", mContext.getPackageName());
		holder.itemIcon = (ImageView) view.findViewById(itemIconId);
		int txtId = mContext.getResources().getIdentifier("cardTypeTxt", "id", mContext.getPackageName());
		holder.itemTxt = (TextView) view.findViewById(txtId);
		int layoutIdItem = mContext.getResources().getIdentifier("cardItemLayout", "id", mContext.getPackageName());
		holder.cardItemLayout = (LinearLayout) view.findViewById(layoutIdItem);

		view.setTag(holder);
		// Each time row 0 is built, including rebuilds after a data change, it becomes the chosen
		// row again, whatever was tapped before.
		if (position == 0) {
			holder.itemIcon.setVisibility(View.VISIBLE);
			holdView = holder.cardItemLayout;

			holder.itemTxt.setTextColor(mContext.getResources().getColor(
					mContext.getResources().getIdentifier("text_green", "color", mContext.getPackageName())));
		}
		holder.itemTxt.setText(cardTypes.get(position).toString());

		holder.cardItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int itemIconId = mContext.getResources().getIdentifier("cardTypeIcon", "id",
						mContext.getPackageName());

				View view0 = v.findViewById(itemIconId);

				if (view0.getVisibility() == View.GONE) {
					view0.setVisibility(View.VISIBLE);
				} else {
					view0.setVisibility(View.GONE);
				}
				// The earlier row's text colour follows its icon: shown means text_green and gone
				// means text_grace. Tapping the chosen row again flips its icon twice, so the icon
				// stays shown and the text stays green.
				if (holdView != null) {
					int tempIconId = mContext.getResources().getIdentifier("cardTypeIcon", "id",
							mContext.getPackageName());
					View view = holdView.findViewById(tempIconId);
					
					int textId = mContext.getResources().getIdentifier("cardTypeTxt", "id",mContext.getPackageName());
					TextView tv =(TextView)holdView.findViewById(textId);
					if (view.getVisibility() == View.GONE) {
						view.setVisibility(View.VISIBLE);
						tv.setTextColor(mContext.getResources().getColor(
								mContext.getResources().getIdentifier("text_green", "color", mContext.getPackageName())));
					} else if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
						tv.setTextColor(mContext.getResources().getColor(
								mContext.getResources().getIdentifier("text_grace", "color", mContext.getPackageName())));
					}
				}
				holdView = holder.cardItemLayout;
				holder.itemTxt.setTextColor(mContext.getResources().getColor(
						mContext.getResources().getIdentifier("text_green", "color", mContext.getPackageName())));
				// The text reported is read back from the row's TextView, which holds
				// cardTypes.get(position).toString().
				String itemStr = holder.itemTxt.getText().toString();

				// clickItemFlag is updated only when a listener is set, so with no listener a tap
				// changes only the row visuals.
				if (flowViewItemClickListener != null) {
					flowViewItemClickListener.itemClick(position, itemStr);
					FlowGridView.clickItemFlag =position ;
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView itemIcon;
		TextView itemTxt;
		LinearLayout cardItemLayout;
	}

	public ArrayList<String> getCardTypes() {
		return cardTypes;
	}

	public void setCardTypes(ArrayList<String> cardTypes) {
		this.cardTypes = cardTypes;
		this.notifyDataSetChanged();
	}

	public FlowViewItemClickListener getFlowViewItemClickListener() {
		return flowViewItemClickListener;
	}

	public void setFlowViewItemClickListener(FlowViewItemClickListener flowViewItemClickListener) {
		this.flowViewItemClickListener = flowViewItemClickListener;
	}

	public static View getHoldView() {
		return holdView;
	}

	public static void setHoldView(View holdView) {
		CardTypeAdapter.holdView = holdView;
	}
	
}
