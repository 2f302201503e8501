/*
 * Feeds a ListView with rows of users that the code's own comments call fans, follows and blocked
 * users. Each row shows an avatar, membership badge, name, city, age, a time and a follow button.
 * Rows are recycled through convertView: the views are looked up once and kept in a Holder stored
 * as the view's tag. The type set through setSocialType decides which time field shows and whether
 * the follow button appears. Taps go to the two optional listeners, and a row tap also opens the
 * user's home page. setSocialBeans and setSocialType only store their values, so the caller must
 * call notifyDataSetChanged.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.SocialBean;
import com.galtafen.tici.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class SocialAdapter extends BaseAdapter {

    private List<SocialBean> mSocialBeans = new ArrayList<>();
    private Context mContext;
    private OnItemClickedListener mItemListener;
    private OnButtonClickedListener mListener;
    /**
     * List kind: 0 and 1 show the row time and the follow button, while 2 and 3 show the separate
     * social time instead.
     */
    private int mType;

    public SocialAdapter(Context context) {
        mContext = context;
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        mListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mItemListener = listener;
    }


    public void setSocialBeans(List<SocialBean> SocialBeans) {
        mSocialBeans = SocialBeans;
    }

    public void setSocialType(int type) {
        mType = type;
    }

    @Override
    public int getCount() {
        return mSocialBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSocialBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SocialBean bean = mSocialBeans.get(position);
        Holder holder;
        // A new row is inflated and its views are looked up once; a reused row gets its Holder
        // back from the tag set at the end of the previous call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_social_list, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //体验会员和高级会员
        if (bean.getVip() == 0) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        } else if (1 == bean.getVip()) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        } else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }
        holder.photo.setImageURI("https://media.example/" + bean.getAvatar());
        holder.name.setText(bean.getNickname());
        // Gender 1 takes the girl age color; every other value, including 0, takes the boy color.
        if (1 == bean.getGender()) {
            holder.age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else {
            holder.age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }
        holder.sub.setText(bean.getCity() + "  |  ");
        holder.age.setText((bean.getAge() + "岁"));
        //粉丝
        if (mType == 0 || 1 == mType) {
            holder.time.setVisibility(View.VISIBLE);
            holder.focus.setVisibility(View.VISIBLE);
            holder.socialTime.setVisibility(View.GONE);
            holder.time.setText(bean.getAdd_time());
        } else if (2 == mType || 3 == mType) {
            //关注、拉  黑
            holder.time.setVisibility(View.GONE);
            holder.focus.setVisibility(View.GONE);
            holder.socialTime.setVisibility(View.VISIBLE);
            holder.socialTime.setText(bean.getAdd_time());
        }

        // is_watch 1 marks a seen entry, with no red dot and a white background; any other value
        // shows the dot and the new-item color.
        if (1 == bean.getIs_watch()) {
            holder.redPoint.setVisibility(View.GONE);
            holder.background.setBackgroundColor(Color.WHITE);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(R.color.socialNew);
        }

        //fans - 0/1       followed - 0/1
        //互相关注
        if (1 == bean.getIs_fans() && 1 == bean.getIs_follow()) {
            holder.focus.setBackgroundResource(R.drawable.shape_button_disable);
            holder.focus.setText("互相关注");
        } else {
            if (1 == bean.getIs_follow()) {
                holder.focus.setBackgroundResource(R.drawable.shape_button_disable);
                holder.focus.setText("已关注");
            } else {
                holder.focus.setBackgroundResource(R.drawable.shape_button_enable);
                holder.focus.setText("关注");
            }
        }

        // The listeners capture this call's position and bean and are set again on every bind, so
        // a recycled row never fires for its old item.
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCliked(position);
                }
            }
        });

        holder.thisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is passed as a string extra. The item listener is called only if one
                // is set, and only after the activity has been started.
                Intent intent = new Intent(mContext, MainHomePageActivity.class);
                intent.putExtra("userId", bean.getUserid() + "");
                mContext.startActivity(intent);
                if (mItemListener != null) {
                    mItemListener.onClicked(position);
                }
            }
        });

        convertView.setTag(holder);
        return convertView;
    }

    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.social_list_photo);
        holder.name = (TextView) convertView.findViewById(R.id.social_list_name);
        holder.sub = (TextView) convertView.findViewById(R.id.socical_list_location);
        holder.age = (TextView) convertView.findViewById(R.id.socical_list_age);
        holder.time = (TextView) convertView.findViewById(R.id.social_list_time);
        holder.focus = (Button) convertView.findViewById(R.id.social_list_button);
        holder.redPoint = convertView.findViewById(R.id.social_red_point);
        holder.background = convertView.findViewById(R.id.socail_background);
        holder.socialTime = (TextView) convertView.findViewById(R.id.social_time);
        holder.ivMemberSign = (ImageView) convertView.findViewById(R.id.iv_member_sign);
        holder.thisView = convertView;
        return holder;
    }

    class Holder {
        SimpleDraweeView photo;
        View background;
        TextView name;
        TextView sub;
        TextView age;
        TextView time;
        TextView socialTime;
        View redPoint;
        Button focus;
        View thisView;
        ImageView ivMemberSign;
    }

    public interface OnButtonClickedListener {
        void onCliked(int position);
    }

    public interface OnItemClickedListener {
        void onClicked(int position);
    }
}
