/*
 * Binds call records to list rows. setData swaps in the list, and getView inflates or recycles a
 * row, caches its child views in a Holder through initView, then fills them from one record. A
 * record with calltype 1 gets a status text or a duration and amount, plus an avatar, a name and a
 * click that opens MainHomePageActivity for that user. A record with any other calltype gets a
 * blanked row.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.VideoRecordListBean;
import com.galtafen.tici.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordAdapter extends BaseAdapter {
    private List<VideoRecordListBean> mBeans = new ArrayList<>();
    private Context mContext;
    public VideoRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference and does not call notifyDataSetChanged, so the caller must
     * trigger the refresh; a null list makes getCount report 0 rows.
     */
    public void setData(List<VideoRecordListBean> beans) {
        this.mBeans = beans;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row still carries the previous record's texts, visibility and listener, so each
     * branch below rewrites the fields it relies on.
     */
    @Override
    public View getView(int p, View v, ViewGroup parent) {
        final VideoRecordListBean bean = mBeans.get(p);
        final Holder holder;
        if (v == null) {
            v = View.inflate(mContext, R.layout.item_video_record, null);
            holder = initView(v);
        } else {
            holder = (Holder) v.getTag();
        }
        // Status 1 and 2 pick a text by type 1 or 2, and status 3 uses one fixed text; these three
        // hide the duration block and show tv_fail. Status 4 shows duration and amount
        // (call_amount for type 1, call_income for type 2) and hides tv_fail.
        if (bean.getCalltype() == 1) {
            if (bean.getStatus() == 1) {
                if (bean.getType() == 1)
                    holder.tv_fail.setText("自己取消了呼叫");
                else if (bean.getType() == 2)
                    holder.tv_fail.setText("对方取消了呼叫");
                holder.ll_video_time.setVisibility(View.GONE);
                holder.tv_fail.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 2) {
                if (bean.getType() == 1) // 呼出
                    holder.tv_fail.setText("对方拒绝接听");
                else if (bean.getType() == 2)
                    holder.tv_fail.setText("自己拒绝接听");
                holder.ll_video_time.setVisibility(View.GONE);
                holder.tv_fail.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 3) {
                holder.tv_fail.setText("超时未接听");
                holder.ll_video_time.setVisibility(View.GONE);
                holder.tv_fail.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 4) {
                if (bean.getType() == 1) // 呼出
                    holder.tv_count.setText("(支出" + bean.getCall_amount() + "云钻)");
                else if (bean.getType() == 2)
                    holder.tv_count.setText("(收入" + bean.getCall_income() + "云钻)");
                holder.tv_video_time.setText("通话时长 " + secondToTime(bean.getCall_time()) + " ");
                holder.ll_video_time.setVisibility(View.VISIBLE);
                holder.tv_fail.setVisibility(View.GONE);
            }
            holder.tv_create_time.setText(bean.getCreate_time());
            // The stored avatar value is appended to a fixed base URL and loaded by the Fresco
            // view.
            holder.sv_avatar.setImageURI("https://avatars.example/" + bean.getAvatar());
            holder.tv_name.setText(bean.getNickname());
            // The listener captures this row's bean, so every bind installs a fresh one; the user
            // id is passed as a String extra.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MainHomePageActivity.class);
                    intent.putExtra("userId", bean.getUserid() + "");
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.tv_create_time.setText("");
            // Clearing the image and removing the listener stops a recycled row from showing or
            // opening the previous user.
            holder.sv_avatar.setImageURI((String) null);
            holder.tv_name.setText("");
            holder.tv_fail.setText("");
            holder.tv_video_time.setText("");
            holder.tv_count.setText("");
            holder.ll_video_time.setVisibility(View.GONE);
            holder.tv_fail.setVisibility(View.GONE);
            holder.rl_item.setOnClickListener(null);
        }
        // For a freshly inflated row this stores the new Holder; for a recycled row it stores the
        // same one again.
        v.setTag(holder);
        return v;

    }

    /**
     * Splits seconds by successive division and remainder. For example, 90061 gives 1 day, then
     * the 3661 left give 1 hour, 1 minute and 1 second. Days are written only when nonzero, but
     * hours always are, so 125 reads as 0 hours 2 minutes 5 seconds.
     */
    private String secondToTime(long second) {
        long deday = second / 86400;
        second = second % 86400;
        long hour = second / 3600;
        second = second % 3600;
        long minute = second / 60;
        second = second % 60;

        if (deday > 0)
          return deday + "天" + hour + "小时" + minute + "分" + second + "秒";
        else
            return hour + "小时" + minute + "分" + second + "秒";
    }

    /**
     * Caches the child views so findViewById runs once per inflated row, not on each bind.
     */
    class Holder {
        RelativeLayout rl_item;
        TextView tv_create_time;
        SimpleDraweeView sv_avatar;
        TextView tv_name;
        LinearLayout ll_video_time;
        TextView tv_fail;
        TextView tv_video_time;
        TextView tv_count;
    }

    private Holder initView(View v) {
        Holder holder = new Holder();
        holder.rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);
        holder.tv_create_time = (TextView) v.findViewById(R.id.tv_create_time);
        holder.sv_avatar = (SimpleDraweeView) v.findViewById(R.id.sv_avatar);
        holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
        holder.ll_video_time = (LinearLayout) v.findViewById(R.id.ll_video_time);
        holder.tv_fail = (TextView) v.findViewById(R.id.tv_fail);
        holder.tv_video_time = (TextView) v.findViewById(R.id.tv_video_time);
        holder.tv_count = (TextView) v.findViewById(R.id.tv_count);

        return holder;
    }
}
