/*
 * Feeds a list view with user rows built from UserInfoBean records, showing the avatar, nickname,
 * city, age, a member badge and a time string. getView recycles rows through a Holder kept in the
 * row's tag and refills every field on each bind, so reused rows carry no stale data. A tap on the
 * row's background layout hands the bean itself to an optional OnClickItemListener. setUserList
 * replaces the list wholesale, after which the caller must notify the list view.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GenderUserAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; starts empty so the list view shows no rows before
     * setUserList is called.
     */
    private List<UserInfoBean> mUserList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mOnClickItemListener;

    public GenderUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards for the rows to redraw.
     */
    public void setUserList(List<UserInfoBean> list) {
        mUserList = list;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfoBean bean = mUserList.get(position);
        Holder holder = null;
        // A new row gets a fresh Holder; a recycled row takes back the Holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_user_gender, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Vip 0 and 1 each show their own badge drawable, and any other value hides it, so a
        // recycled row never keeps a badge from a previous user.
        if (bean.getVip() == 0) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        } else if (1 == bean.getVip()) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        } else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }
        // The avatar value is appended to a fixed base URL, so the bean is expected to hold a
        // relative path.
        holder.photo.setImageURI("https://cdn.example/" + bean.getAvatar());
        holder.name.setText(bean.getNickname());
        holder.location.setText(bean.getCity());
        holder.tv_age.setText(bean.getAge() + "岁");

        // There are three cases for the age colour: gender 1 and gender 2 each get their own
        // colour, and any other value gets the neutral three_text colour.
        if (bean.getGender() == 1) {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else if (bean.getGender() == 2) {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        } else {
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.three_text));
        }

        holder.time.setText(bean.getDateline());
        // The bean captured here belongs to this bind, so a recycled row reports its current user
        // rather than an earlier one.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItemListener(bean);
                }
            }
        });
        // Storing the Holder here lets later getView calls on this row skip initView.
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        SimpleDraweeView photo;
        TextView name;
        TextView location;
        TextView tv_age;
        TextView time;
        RelativeLayout rlItem;
        ImageView ivMemberSign;
    }

    private Holder initView(View view) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.user_photo);
        holder.name = (TextView) view.findViewById(R.id.user_name);
        holder.location = (TextView) view.findViewById(R.id.user_location);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
        holder.time = (TextView) view.findViewById(R.id.user_time);
        holder.rlItem = (RelativeLayout) view.findViewById(R.id.user_background);
        // No reference to the root view is kept, so clicks are taken only from the user_background
        // layout.
        holder.ivMemberSign = (ImageView) view.findViewById(R.id.iv_member_sign);
        return holder;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItemListener(UserInfoBean bean);
    }
}
