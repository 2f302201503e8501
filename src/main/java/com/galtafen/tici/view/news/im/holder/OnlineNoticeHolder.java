/*
 * Renders a custom IM notice that a user has come online, as a centered card with no avatar,
 * bubble or read receipt. inflateContentView looks up the card's views in the layout from
 * getContentResId. bindContentView then fills them from the message's OnlineNoticeAttachment when
 * its type is 18. The attachment is kept in a field that the click listener reads, and tapping the
 * card opens a one-to-one chat with that user through NimUIKit.
 */
package com.galtafen.tici.view.news.im.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.news.messaging.OnlineNoticeAttachment;

/**
 * 上线提醒功能
 * 实时上线提醒
 */
public class OnlineNoticeHolder extends MsgViewHolderBase {

    // 组件
    private SimpleDraweeView mSv_attention_avatar;//用户头像
    private TextView mTv_attention_name;//用户昵称
    private TextView mTv_attention_site;//用户地址
    private TextView mTv_attention_age;//用户年龄
    private TextView mTv_attention_time;//时间

    private LinearLayout mLl_attention;

    /**
     * Reassigned on each bind. The listener reads it at tap time, so a reused holder opens the
     * chat for the message bound last.
     */
    private OnlineNoticeAttachment mOnlineNoticeAttachment;

    public OnlineNoticeHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    // 内容布局展开
    @Override
    protected void inflateContentView() {

        mSv_attention_avatar = (SimpleDraweeView) view.findViewById(R.id.sv_attention_avatar);
        mTv_attention_name = (TextView) view.findViewById(R.id.tv_attention_name);
        mTv_attention_site = (TextView) view.findViewById(R.id.tv_attention_site);
        mTv_attention_age = (TextView) view.findViewById(R.id.tv_attention_age);
        mTv_attention_time = (TextView) view.findViewById(R.id.tv_attention_time);

        mLl_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
    }

    // 内容布局填充
    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The cast assumes every non-null attachment reaching this holder is an
        // OnlineNoticeAttachment; any other class throws ClassCastException.
        mOnlineNoticeAttachment = (OnlineNoticeAttachment) message.getAttachment();

        if (mOnlineNoticeAttachment.getType() == 18) {//实时上线提醒通知

            mSv_attention_avatar.setImageURI("https://media.example/" + mOnlineNoticeAttachment.getAvatar());//用户头像
            mTv_attention_name.setText(mOnlineNoticeAttachment.getNickname());//用户昵称
            mTv_attention_site.setText(mOnlineNoticeAttachment.getCity());//用户地址
            // The age is followed by the years suffix, so 30 shows as "30岁".
            mTv_attention_age.setText(mOnlineNoticeAttachment.getAge() + "岁");//用户年龄

            // Unlike the follow notice, the time is shown alone; the empty string only turns the
            // value into text, so a number is not taken as a resource id.
            mTv_attention_time.setText(mOnlineNoticeAttachment.getTime() + "");//时间

            // Only a value whose string form is "1" gets the girl age color; any other value gets
            // the boy color.
            String sex = String.valueOf(mOnlineNoticeAttachment.getSex());
            if (sex.equals("1")) {//1表示女生
                mTv_attention_age.setTextColor(context.getResources().getColor(R.color.girl_age_color));
            } else {
                mTv_attention_age.setTextColor(context.getResources().getColor(R.color.boy_age_color));
            }

            // The user id is turned into a string by concatenation before being passed as the chat
            // account, so an id of 1024 opens the session "1024".
            mLl_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开与该用户的单聊会话
                    NimUIKit.startP2PSession(context, mOnlineNoticeAttachment.getUserid() + "");
                }
            });
        }
    }

    // 内容区域布局
    @Override
    protected int getContentResId() {
        return R.layout.sys_online_notice_info;
    }

    // 是否显示头像
    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    // 是否显示气泡背景
    @Override
    protected boolean isShowBubble() {
        return false;
    }

    // 是否是中间消息类型
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    // 是否显示已读回执
    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}
