/*
 * Shows payment channels in a RecyclerView, with one row marked as chosen by a check image and a
 * stroked background. The constructor reads the "config" preferences and maps each channel
 * description to an icon drawable. onBindViewHolder marks the row whose description equals the
 * stored "pay_model" value. Each holder's click listener clears the previous chosen holder, then,
 * when a click listener is set, reports the position and makes itself the chosen holder.
 * currentViewHolder is the state that binding and clicks share.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.domain.ChannelMessage;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Receives the clicked row's view and its adapter position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private Context mContext;
    private List<ChannelMessage> mDataset;
    /**
     * Holds one icon resource per channel by index. A channel whose description matches none of
     * the names keeps id 0.
     */
    private int[] payIcons;
    /**
     * Holder currently shown as chosen, or null. Binding sets it for the row matching the saved
     * channel and clears it when that holder is rebound to another row; clicks replace it.
     */
    private ViewHolder currentViewHolder = null;
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Channel id of the bound row; stays -1 until onBindViewHolder runs.
         */
        public int payId = -1;
        public TextView textView;
        public ImageView checkIV;
        public ImageView imageView;
        public RelativeLayout itemLayout;


        /**
         * Reads the adapter's mContext, so holders are built through this adapter, as
         * onCreateViewHolder does.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            int txtId = mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName());
            textView = (TextView) itemView.findViewById(txtId);
            int cbId = mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName());
            checkIV = (ImageView) itemView.findViewById(cbId);
            int iconId = mContext.getResources().getIdentifier("payItemIcon", "id", mContext.getPackageName());
            imageView = (ImageView) itemView.findViewById(iconId);
            int layoutID = mContext.getResources().getIdentifier("payItemLayout", "id", mContext.getPackageName());
            itemLayout = (RelativeLayout) itemView.findViewById(layoutID);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous holder is reset only if its check is showing, which also skips
                    // the case where it has since been rebound to an unchecked row.
                    if (currentViewHolder != null && currentViewHolder.checkIV.getVisibility() == View.VISIBLE) {
                        currentViewHolder.checkIV.setVisibility(View.GONE);
                        currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_bg", "color", mContext.getPackageName()));
                    }
                    // Without a listener, the previous selection is cleared above but no new row
                    // is chosen.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(itemView, getPosition());
                        currentViewHolder = ViewHolder.this;
                        currentViewHolder.checkIV.setVisibility(View.VISIBLE);
                        currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_line_bg", "drawable", mContext.getPackageName()));
                    }
                }
            });
        }
    }
    private SharedPreferences sp = null;
    public MyAdapter(Context context, List<ChannelMessage> channelMessages) {
        this.mContext = context;
        this.mDataset = channelMessages;
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The array length is fixed from the list given here and indexed in step with mDataset, so
        // onBindViewHolder reads payIcons[position] for the same entry. For example, an entry at
        // index 2 whose description equals the fourth name checked gets bank_card_icon in
        // payIcons[2].
        payIcons = new int[channelMessages.size()];
        for(int i =0;i<channelMessages.size();i++){
            ChannelMessage cm = channelMessages.get(i);
            if(cm.channelDes.equals("支付宝")){
                payIcons[i] = mContext.getResources().getIdentifier("zhifubao_icon", "drawable", mContext.getPackageName());
            }else if(cm.channelDes.equals("奇币")){
                payIcons[i] = mContext.getResources().getIdentifier("qi_coin_icon", "drawable", mContext.getPackageName());
            }else if(cm.channelDes.equals("微信")){
                payIcons[i] = mContext.getResources().getIdentifier("weichat_icon", "drawable", mContext.getPackageName());
            }else if(cm.channelDes.equals("银联卡")){
                payIcons[i] = mContext.getResources().getIdentifier("bank_card_icon", "drawable", mContext.getPackageName());
            }else if(cm.channelDes.equals("点卡")){
                payIcons[i] = mContext.getResources().getIdentifier("dian_card_icon", "drawable", mContext.getPackageName());
            }else if(cm.channelDes.equals("充值卡")){
                payIcons[i] = mContext.getResources().getIdentifier("recharge_card_icon", "drawable", mContext.getPackageName());
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int itemLayoutId = mContext.getResources().getIdentifier("pay_item_layout", "layout", mContext.getPackageName());
        // The row is inflated with no parent, so the root layout parameters from the XML are not
        // applied.
        View view = View.inflate(viewGroup.getContext(), itemLayoutId, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.textView.setText(mDataset.get(position).channelDes);
        viewHolder.imageView.setImageResource(payIcons[position]);
        viewHolder.payId = mDataset.get(position).channelId;
        // The saved channel is read again on every bind, so a change to "pay_model" shows once
        // rows are rebound.
        String payChannel = sp.getString("pay_model", "");
        if(payChannel.equals(mDataset.get(position).channelDes)){
            viewHolder.checkIV.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_line_bg", "drawable", mContext.getPackageName()));
            currentViewHolder = viewHolder;
        } else {
            // A recycled holder may still show an earlier row's highlight and selection.
            if (currentViewHolder == viewHolder) {
                currentViewHolder = null;
            }
            viewHolder.checkIV.setVisibility(View.GONE);
            viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_bg", "color", mContext.getPackageName()));
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    /**
     * Lets callers drop or replace the chosen holder; with null, the next click clears nothing
     * before choosing.
     */
    public void setCurrentViewHolder(ViewHolder currentViewHolder){
        this.currentViewHolder = currentViewHolder;
    }
}
