/*
 * Backs a list view of user rows from a list of SocialBean records. getView inflates a new row or
 * reuses a recycled one, keeps the row's child views in a Holder stored as the row's tag, and
 * fills them from the bean at that position. A tap on the row's button is reported to an optional
 * OnButtonClickedListener with the position and the user id as a string. A tap anywhere else on
 * the row opens MainHomePageActivity for that user.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.content.Intent;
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

public class BlackAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; starts empty so getCount returns 0 until setSocialBeans is
     * called.
     */
    private List<SocialBean> mSocialBeans = new ArrayList<>();
    private Context mContext;
    private OnButtonClickedListener mListener;

    public BlackAdapter(Context context) {
        mContext = context;
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        mListener = listener;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards so the list
     * view re-reads getCount and redraws.
     */
    public void setSocialBeans(List<SocialBean> socialBeans) {
        mSocialBeans = socialBeans;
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
        // The position doubles as the id, so ids are not stable and shift whenever the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SocialBean bean = mSocialBeans.get(position);
        Holder holder = null;
        // A new row gets a fresh Holder; a recycled row reuses the Holder that an earlier call
        // saved in its tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_black_list, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every branch sets visibility explicitly because a recycled row may still show another
        // user's badge: vip 0 and 1 each pick their own drawable, and any other value hides the
        // badge.
        if (bean.getVip() == 0) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        } else if (1 == bean.getVip()) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        } else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }

        holder.photo.setImageURI("https://cdn.example/" + bean.getAvatar());
        holder.name.setText(bean.getNickname());
        // Gender 1 picks one age colour; every other value, including unset ones, falls to the
        // other colour.
        if (bean.getGender() == 1) {
            holder.age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else {
            holder.age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }
        holder.sub.setText(bean.getCity() + "  |  ");
        holder.age.setText(bean.getAge() + "岁");
        holder.time.setText(bean.getCreate_time());

        // Listeners are reattached on each bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The id is re-read from the list at click time and turned into a string by
                    // concatenation.
                    mListener.onCliked(position, mSocialBeans.get(position).getUserid() + "");
                }
            }
        });
        holder.thisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainHomePageActivity.class);
                // The opened activity receives the user id as a String extra under the key userId.
                intent.putExtra("userId", bean.getUserid() + "");
                mContext.startActivity(intent);
            }
        });
        // The tag must be set here so that a newly inflated row carries its Holder into later
        // getView calls.
        convertView.setTag(holder);
        return convertView;
    }

    class Holder {
        SimpleDraweeView photo;
        TextView name;
        TextView sub;
        TextView age;
        TextView time;
        Button focus;
        View thisView;
        View background;
        ImageView ivMemberSign;
    }

    private Holder initView(View view) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.social_list_photo);
        holder.name = (TextView) view.findViewById(R.id.social_list_name);
        holder.sub = (TextView) view.findViewById(R.id.socical_list_location);
        holder.age = (TextView) view.findViewById(R.id.socical_list_age);
        holder.time = (TextView) view.findViewById(R.id.social_list_time);
        holder.focus = (Button) view.findViewById(R.id.social_list_button);
        holder.ivMemberSign = (ImageView) view.findViewById(R.id.iv_member_sign);
        holder.background = view.findViewById(R.id.socail_background);
        holder.thisView = view;
        return holder;
    }

    public interface OnButtonClickedListener {
        void onCliked(int next, String userID);
    }
}
