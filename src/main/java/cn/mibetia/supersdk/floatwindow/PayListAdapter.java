/*
 * Backs a list of payment choices built from PayRate entries, keeping only those whose type id
 * maps to a supported PayType. Each kept entry gets a title and a pair of icons. The constructor
 * fills payTypes, mTitles, selectIcons and normalIcons in step, so position i means the same entry
 * in all four. getView draws the row at selectedIndex with the selected background and icon.
 * Entries of other types are dropped, so positions need not match indices in the input list.
 */
package cn.mibetia.supersdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.ui.IconTextLayout;
import cn.mibetia.supersdk.util.PayRate;
import cn.mibetia.supersdk.util.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayListAdapter extends BaseAdapter
{

    /**
     * Arrays sized one past payList, but only the first payTypes.size() slots are filled; getView
     * reads only those because getCount returns payTypes.size().
     */
    private String mTitles[] = null;
    private Context context;
    /**
     * Defaults to 0, so the first supported entry is highlighted until setSelected is called.
     */
    private int selectedIndex = 0;

    private List<PayType> payTypes;

    private List<PayRate> payList;

    private int[] selectIcons;
    private int[] normalIcons;

    @Override
    public Object getItem(int position)
    {
        return getPayType(position);
    }

    /**
     * Cached child views of an IconTextLayout, stored as the row's tag so reused rows skip the
     * lookups.
     */
    final class ViewHolder
    {
        TextView textView;
        ImageView imageView;

        RelativeLayout layout;
    }

    /**
     * Each matching branch adds the PayType, the PayRate's type name and its icons at index count,
     * then advances count. Example: input types alipay, an unsupported type and unionpay give
     * count 2, with slot 0 holding the alipay entry and slot 1 the unionpay one, in arrays of
     * length 4.
     */
    public PayListAdapter(Context context, List<PayRate> payList)
    {
        this.context = context;

        payTypes = new ArrayList<PayType>();

        this.payList = payList;
        mTitles = new String[this.payList.size() + 1];
        selectIcons = new int[this.payList.size() + 1];
        normalIcons = new int[this.payList.size() + 1];

        int count = 0;
        for (int i = 0; i < this.payList.size(); i++)
        {
            if (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.alipay || PayType.fromType(this.payList.get(i).getTypeId()) == PayType.whalipay)
            {
                payTypes.add(PayType.fromType(this.payList.get(i).getTypeId()));
                mTitles[count] = this.payList.get(i).getTypeName();
                selectIcons[count] = ResourceLoader.DrawableIds.payAlipaySel;
                normalIcons[count] = ResourceLoader.DrawableIds.payAlipayNor;
                count++;
            }
            else if ((PayType.fromType(this.payList.get(i).getTypeId()) == PayType.creditcard) || (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.whcreditcard) || (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.ppcreditcard))
            {
                payTypes.add(PayType.fromType(this.payList.get(i).getTypeId()));
                mTitles[count] = this.payList.get(i).getTypeName();
                selectIcons[count] = ResourceLoader.DrawableIds.payCreditcardSel;
                normalIcons[count] = ResourceLoader.DrawableIds.payCreditcardNor;
                count++;
            }
            else if (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.unionpay || PayType.fromType(this.payList.get(i).getTypeId()) == PayType.whunionpay || (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.ppsavecard))
            {
                payTypes.add(PayType.fromType(this.payList.get(i).getTypeId()));
                mTitles[count] = this.payList.get(i).getTypeName();
                selectIcons[count] = ResourceLoader.DrawableIds.payUnionpaySel;
                normalIcons[count] = ResourceLoader.DrawableIds.payUnionpayNor;
                count++;
            }
            else if (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.Hfb_Weixin)
            {
                payTypes.add(PayType.fromType(this.payList.get(i).getTypeId()));
                mTitles[count] = this.payList.get(i).getTypeName();
                selectIcons[count] = ResourceLoader.DrawableIds.payWxSel;
                // Both WeChat types use the selected icon for the normal state as well.
                normalIcons[count] = ResourceLoader.DrawableIds.payWxSel;
                count++;
            }
            else if (PayType.fromType(this.payList.get(i).getTypeId()) == PayType.Nowpay_Weixin)
            {
                payTypes.add(PayType.fromType(this.payList.get(i).getTypeId()));
                mTitles[count] = this.payList.get(i).getTypeName();
                selectIcons[count] = ResourceLoader.DrawableIds.payWxSel;
                normalIcons[count] = ResourceLoader.DrawableIds.payWxSel;
                count++;
            }
        }

    }

    /**
     * Redraws the list so the new row gets the highlight; an index outside 0 to getCount() - 1
     * leaves no row highlighted.
     */
    public void setSelected(int selectItem)
    {
        selectedIndex = selectItem;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (null != payTypes && !payTypes.isEmpty())
        {
            return payTypes.size();
        }

        return 0;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the filtered list.
     */
    public PayType getPayType(int position)
    {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row builds an IconTextLayout and caches its views; a recycled row reuses the
        // holder from its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();

            IconTextLayout itl = new IconTextLayout(context);

            holder.textView = itl.getContentTv();
            holder.imageView = itl.getContentIv();
            holder.layout = itl.getTpyeLayout();

            convertView = itl;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Both states set white text; only the background and the icon differ.
        if (position == selectedIndex)
        {
            holder.layout.setBackgroundResource(ResourceLoader.DrawableIds.paySelType);
            holder.imageView.setBackgroundResource(selectIcons[position]);
            holder.textView.setTextColor(Color.WHITE);
        }
        else
        {
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
            holder.imageView.setBackgroundResource(normalIcons[position]);
            holder.textView.setTextColor(Color.WHITE);
        }

        holder.textView.setText(mTitles[position]);
        return convertView;
    }

}
