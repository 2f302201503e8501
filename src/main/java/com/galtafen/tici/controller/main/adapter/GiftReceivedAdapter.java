/*
 * Lists received gifts in a list view, one row per GiftReceivedItemBean, showing the gift image,
 * name and total count. Rows are recycled through a Holder stored in the view's tag. The adapter
 * has no click handling, so it only displays data. The caller replaces the list through
 * setGiftReceivedList and then refreshes the list view.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.GiftReceivedItemBean;

import java.util.ArrayList;
import java.util.List;

public class GiftReceivedAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any data is set; the list is later held by
     * reference.
     */
    private List<GiftReceivedItemBean> mGiftReceivedList = new ArrayList<>();
    private Context mContext;

    public GiftReceivedAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the new gifts to
     * appear.
     */
    public void setGiftReceivedList(List<GiftReceivedItemBean> list) {
        mGiftReceivedList = list;
    }

    @Override
    public int getCount() {
        return mGiftReceivedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftReceivedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftReceivedItemBean bean = mGiftReceivedList.get(position);
        Holder holder = null;
        // A new row gets its Holder from initView; a recycled row reuses the one saved in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gift_received, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The image value is appended to a fixed base URL, so it is expected to be a relative
        // path.
        holder.mGiftLogo.setImageURI("https://cdn.example/" + bean.getImg());
        holder.mGiftName.setText(bean.getName());
        // The total is printed as a number followed by a unit suffix; for example, a total of 3
        // shows 3 and then the suffix.
        holder.mGiftNumber.setText(bean.getTotal() + "个");

        // The tag is set on every bind so that newly inflated rows carry their Holder for reuse.
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        SimpleDraweeView mGiftLogo;
        TextView mGiftName;
        TextView mGiftNumber;
    }

    private Holder initView(View view) {
        Holder holder = new Holder();
        holder.mGiftLogo = (SimpleDraweeView) view.findViewById(R.id.gift_received_logo);
        holder.mGiftName = (TextView) view.findViewById(R.id.gift_received_name);
        holder.mGiftNumber = (TextView) view.findViewById(R.id.gift_received_number);
        return holder;
    }
}
