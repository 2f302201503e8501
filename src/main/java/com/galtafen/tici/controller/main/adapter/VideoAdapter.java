/*
 * Backs a ListView of WebSocketChatBean entries whose data is read as a NoticeBean. Type 3 entries
 * carry a JSON gift payload and show the gift layout; type 1 entries show red system text; all
 * others show white chat text prefixed by whether the sender id matches the "zb_user_id" value
 * read through SPUtils. Tapping the text view forwards the entry's link type and URL to JumpUtils
 * when both are present. Views are recycled through a Holder kept as the row tag.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.websocket.NoticeBean;
import com.galtafen.tici.model.main.websocket.NoticeGiftBean;
import com.galtafen.tici.model.main.websocket.WebSocketChatBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.main.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Replaced by setChatBeanList and read directly by getCount and getView.
     */
    List<WebSocketChatBean> mChatBeanList = new ArrayList<>();

    public VideoAdapter(Context context) {
        mContext = context;
    }

    public void setChatBeanList(List<WebSocketChatBean> mChatBeanList) {
        this.mChatBeanList = mChatBeanList;
    }

    @Override
    public int getCount() {
        return mChatBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final WebSocketChatBean noticeBean = mChatBeanList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_video_chat, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each entry's data must be a NoticeBean, or the cast throws ClassCastException.
        if (((NoticeBean) noticeBean.getData()).getType() == 3) {
            // For gift notices the content field holds JSON that Gson maps onto NoticeGiftBean.
            NoticeGiftBean giftBean = new Gson().fromJson(((NoticeBean) noticeBean.getData()).getContent(), NoticeGiftBean.class);
            holder.giftLogo.setImageURI("https://oss.example/" + giftBean.getGifticon());
            // The stored int id is turned into a string, e.g. 1024 becomes "1024", and compared to
            // from_uid; a match means this user sent the gift ("送"), otherwise it was received
            // ("收").
            if (((NoticeBean) noticeBean.getData()).getFrom_uid().equals(SPUtils.getInt(mContext, "zb_user_id") + "")) {
                holder.giftTextView.setText("送" + giftBean.getGiftname());
            } else {
                holder.giftTextView.setText("收" + giftBean.getGiftname());
            }
            // The count label is fixed and does not come from the gift payload.
            holder.giftCount.setText("x1");
            // Both views are toggled in each branch so a recycled row switches cleanly between
            // gift and text layouts.
            holder.giftView.setVisibility(View.VISIBLE);
            holder.chatView.setVisibility(View.GONE);
        } else {
            holder.giftView.setVisibility(View.GONE);
            holder.chatView.setVisibility(View.VISIBLE);
            if (((NoticeBean) noticeBean.getData()).getType() == 1) {
                holder.chatView.setText("系统消息：" + ((NoticeBean) noticeBean.getData()).getContent());
                // Text colour is set in both branches so a recycled row does not keep the colour
                // of its previous entry.
                holder.chatView.setTextColor(Color.RED);

            } else {
                holder.chatView.setTextColor(Color.WHITE);
                // Same sender check as for gifts: a match gets the "我：" prefix, anything else
                // "对方：".
                if (((NoticeBean) noticeBean.getData()).getFrom_uid().equals(SPUtils.getInt(mContext, "zb_user_id") + "")) {
                    holder.chatView.setText("我：" + ((NoticeBean) noticeBean.getData()).getContent());
                } else {
                    holder.chatView.setText("对方：" + ((NoticeBean) noticeBean.getData()).getContent());
                }

            }
        }
        // Set on every row, including gift rows where chatView is GONE and so cannot be tapped.
        holder.chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((NoticeBean) noticeBean.getData()).getLink_type()) && !TextUtils.isEmpty(((NoticeBean) noticeBean.getData()).getLink_url())) {
                    // Link type must be a numeric string; non-numeric text makes Integer.parseInt
                    // throw NumberFormatException.
                    JumpUtils.jump(Integer.parseInt(((NoticeBean) noticeBean.getData()).getLink_type()), ((NoticeBean) noticeBean.getData()).getLink_url(), mContext);
                }
            }
        });


        // Re-tagging on every call ensures the next reuse of this view finds its holder.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row so later binds skip findViewById.
     */
    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.chatView = (TextView) convertView.findViewById(R.id.video_chat_text);
        holder.giftView = convertView.findViewById(R.id.video_chat_gift_layout);
        holder.giftLogo = (SimpleDraweeView) convertView.findViewById(R.id.video_chat_gift_logo);
        holder.giftTextView = (TextView) convertView.findViewById(R.id.video_chat_gift_name);
        holder.giftCount = (TextView) convertView.findViewById(R.id.video_chat_gift_count);
        return holder;
    }

    class Holder {
        TextView chatView;
        View giftView;
        SimpleDraweeView giftLogo;
        TextView giftTextView, giftCount;
    }
}
