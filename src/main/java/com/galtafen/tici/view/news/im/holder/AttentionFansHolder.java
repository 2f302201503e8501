/*
 * Renders a custom IM notice that another user followed the current user, as a centered card with
 * no avatar, bubble or read receipt. inflateContentView looks up the card's views in the layout
 * from getContentResId. bindContentView then fills them from the message's AttentionAttachment
 * when its type is 16. The attachment is kept in a field that the click listener reads, and
 * tapping the card opens MainHomePageActivity for the follower's user id.
 */
package com.galtafen.tici.view.news.im.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.tici.view.news.messaging.AttentionAttachment;

/**
 * 云信自定义关注、粉丝通知🔔
 *
 * 自定义IM消息
 * 显示与消息收发无关的自定义消息
 */
public class AttentionFansHolder extends MsgViewHolderBase {

    // 组件
    private SimpleDraweeView mSv_attention_avatar;//用户头像
    private TextView mTv_attention_name;//用户昵称
    private TextView mTv_attention_site;//用户地址
    private TextView mTv_attention_age;//用户年龄
    private TextView mTv_attention_time;//时间

    private LinearLayout mLl_attention;

    /**
     * Replaced on every bind. The click listener reads this field at tap time, so a reused holder
     * opens the profile of the message bound last.
     */
    private AttentionAttachment mAttentionAttachment;

    public AttentionFansHolder(BaseMultiItemFetchLoadAdapter adapter) {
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
        // A message without an attachment leaves the views as they are. The cast below assumes any
        // attachment here is an AttentionAttachment and throws ClassCastException otherwise.
        if (message.getAttachment() == null) {
            return;
        }
        mAttentionAttachment = (AttentionAttachment) message.getAttachment();

        if (mAttentionAttachment.getType() == 16) {//实时关注粉丝通知

            mSv_attention_avatar.setImageURI("https://media.example/" + mAttentionAttachment.getAvatar());//用户头像
            mTv_attention_name.setText(mAttentionAttachment.getNickname());//用户昵称
            mTv_attention_site.setText(mAttentionAttachment.getCity());//用户地址
            // The age is followed by the years suffix, so 23 shows as "23岁".
            mTv_attention_age.setText(mAttentionAttachment.getAge() + "岁");//用户年龄

            mTv_attention_time.setText(mAttentionAttachment.getTime() + " 关注了你");//时间

            // Turning the value into a string lets the check work for whatever getSex returns.
            // Only a string form of "1" picks the girl color; every other value gets the boy
            // color.
            String sex = String.valueOf(mAttentionAttachment.getSex());
            if (sex.equals("1")) {//1表示女生
                mTv_attention_age.setTextColor(context.getResources().getColor(R.color.girl_age_color));
            } else {
                mTv_attention_age.setTextColor(context.getResources().getColor(R.color.boy_age_color));
            }

            mLl_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,MainHomePageActivity.class);
                    // Concatenating with an empty string sends the id as a String extra under
                    // "userId", so an id of 1024 arrives as "1024".
                    intent.putExtra("userId",""+mAttentionAttachment.getUserid());
                    context.startActivity(intent);
                }
            });
        }
    }

    // 内容区域布局
    @Override
    protected int getContentResId() {
        return R.layout.sys_attention_fans_info;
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
