/*
 * Backs a ListView of search results, recycling row views through a Holder stored as each view's
 * tag. Every row shows an avatar loaded into a SimpleDraweeView, the nickname, city, age text
 * coloured by gender, the dateline, and a member badge chosen from the vip code. The list comes
 * from setSearchList and is read directly by getCount, getItem and getView.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Replaced by setSearchList; a null list makes getCount throw.
     */
    private List<SearchBean> mSearchList = new ArrayList<>();
    private Context mContext;


    public SearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setSearchList(List<SearchBean> searchList) {
        this.mSearchList = searchList;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        SearchBean bean = mSearchList.get(position);
        // New rows get a fresh Holder; recycled rows reuse the one tagged on them by an earlier
        // getView call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_search, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Vip 0 shows ic_pvip, 1 shows ic_gvip, any other value such as 2 hides the badge; each
        // branch sets visibility so a recycled row never keeps the previous state.
        if (bean.getVip() == 0) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        } else if (1 == bean.getVip()) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        }else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }
        holder.mPhoto.setImageURI("https://oss.example/" + bean.getAvatar());
        holder.mName.setText(bean.getNickname());
        holder.mInfo.setText(bean.getCity());
        // E.g. age 25 is shown as "25岁".
        holder.tv_age.setText(bean.getAge() + "岁");
        // Gender 1 uses girl_age_color, 2 uses boy_age_color, anything else three_text; the colour
        // is set every time because the view may be recycled.
        if (bean.getGender() == 1) {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else if (bean.getGender() == 2) {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        } else {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.three_text));
        }
        holder.mTime.setText(bean.getDateline());

        // Re-tagging on every call ensures the next reuse of this view finds its holder.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Looks up each child view once per inflated row so later binds skip findViewById.
     */
    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.mPhoto = (SimpleDraweeView) convertView.findViewById(R.id.search_list_photo);
        holder.mName = (TextView) convertView.findViewById(R.id.search_list_name);
        holder.mInfo = (TextView) convertView.findViewById(R.id.search_list_location);
        holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
        holder.mTime = (TextView) convertView.findViewById(R.id.search_list_time);
        holder.ivMemberSign = (ImageView) convertView.findViewById(R.id.iv_member_sign);
        return holder;
    }

    class Holder {
        private SimpleDraweeView mPhoto;
        private TextView mName, mInfo, tv_age, mTime;
        ImageView ivMemberSign;
    }
}
