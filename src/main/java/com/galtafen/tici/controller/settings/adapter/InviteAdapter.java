/*
 * Lists bound users in a ListView from SocialBean entries given through setUserList, reusing rows
 * through a Holder kept in each view's tag. Each row shows the avatar, nickname, city, an age
 * coloured by gender and the binding time.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.SocialBean;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Empty until setUserList. The setter stores the caller's list and does not notify, so the
     * caller must call notifyDataSetChanged.
     */
    private List<SocialBean> mUserList = new ArrayList<>();

    public InviteAdapter(Context context) {
        mContext = context;
    }

    public void setUserList(List<SocialBean> userList) {
        mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SocialBean userBean = mUserList.get(i);

        Holder holder;

        // A null view means a fresh inflate and lookup. Otherwise the holder comes from the
        // recycled view's tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_invite_list, null);
            holder = initView(view);

        } else {
            holder = (Holder) view.getTag();
        }

        holder.photo.setImageURI("https://media-bucket.example/" + userBean.getAvatar());
        holder.name.setText(userBean.getNickname());
        // Gender 1 uses the girl age colour. Any other value, including 0, uses the boy colour.
        // Both branches set a colour, so recycled rows never keep an old one.
        if (userBean.getGender() == 1) {
            holder.list_age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else {
            holder.list_age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }
        // The city text ends with a spaced vertical-bar separator.
        holder.location.setText(userBean.getCity() + "  |  ");
        // The age gets a 岁 suffix, and the time gets a binding-time label.
        holder.list_age.setText(userBean.getAge() + "岁");
        holder.time.setText("绑定时间:" + userBean.getAdd_time());

        view.setTag(holder);

        return view;
    }

    /**
     * 绑定view
     */
    private Holder initView(View view) {
        // Called only for newly inflated rows.
        Holder holder = new Holder();

        holder.photo = (SimpleDraweeView) view.findViewById(R.id.user_photo);
        holder.name = (TextView) view.findViewById(R.id.user_name);
        holder.location = (TextView) view.findViewById(R.id.user_location);
        holder.list_age = (TextView) view.findViewById(R.id.list_age);
        holder.time = (TextView) view.findViewById(R.id.user_time);

        return holder;
    }

    /**
     * 缓存对象
     */
    class Holder {

        SimpleDraweeView photo;

        TextView name;

        TextView location;

        TextView list_age;

        TextView time;

    }
}
