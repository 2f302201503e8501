/*
 * Renders a custom IM gift message inside a chat bubble, labelled as sent or received depending on
 * who sent it. inflateContentView looks up the name, logo and count views. bindContentView fills
 * them from the GiftAttachment when its type is 14. Both sides use the same bubble drawable, and
 * no read receipt is shown.
 */
package com.galtafen.tici.view.news.im.holder;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.news.messaging.GiftAttachment;

/**
 * 自定义IM礼物列表
 */
public class GiftViewHolder extends MsgViewHolderBase {

    // 组件
    private TextView mTv_gift_name;
    private SimpleDraweeView mSv_gift_logo;
    private TextView mTv_gift_count;

    private GiftAttachment mGiftAttachment;

    public GiftViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    // 内容布局展开
    @Override
    protected void inflateContentView() {
        mTv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
        mSv_gift_logo = (SimpleDraweeView) view.findViewById(R.id.sv_gift_logo);
        mTv_gift_count = (TextView) view.findViewById(R.id.tv_gift_count);
    }

    // 内容布局填充(分别显示接收到的礼物消息和发送的礼物消息)
    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        mGiftAttachment = (GiftAttachment) message.getAttachment();

        if (mGiftAttachment.getType() == 14) {//礼物自定义类型为14

            // The sender id is compared with the current user's id saved through SPUtils under
            // "zb_user_id". A match means the current user sent the gift, so the name gets the "送"
            // prefix; otherwise it gets "收".
            if (mGiftAttachment.getFrom_uid() == SPUtils.getInt(context, "zb_user_id")) {
                mTv_gift_name.setText("送" + mGiftAttachment.getGift_name());
            } else {
                mTv_gift_name.setText("收" + mGiftAttachment.getGift_name());
            }
            mSv_gift_logo.setImageURI("https://media.example/" + mGiftAttachment.getGift_url());//礼物图片
            // The count is prefixed with "x", so 3 gifts show as "x3".
            mTv_gift_count.setText("x" + mGiftAttachment.getGift_count());//礼物数量

        }
    }

    // 内容区域布局
    @Override
    protected int getContentResId() {
        return R.layout.gift_custom_message;
    }


    @Override
    protected int leftBackground() {
        return R.drawable.shape_news_gift_background;//设置消息气泡布局
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_news_gift_background;//设置消息气泡布局
    }

    // 是否显示已读回执
    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }


}
