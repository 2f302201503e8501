/*
 * Renders a custom IM notice that a user posted a new update, as a centered card over a fixed
 * drawable background with no avatar, bubble or read receipt. inflateContentView looks up the
 * card's views. bindContentView fills them from the message's DynamicAttachment when its type is
 * 17. Tapping the card opens MainDynamicActivity with that user's id and nickname.
 */
package com.galtafen.tici.view.news.im.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.main.MainDynamicActivity;
import com.galtafen.tici.view.news.messaging.DynamicAttachment;

public class DynamicHolder extends MsgViewHolderBase {
    private SimpleDraweeView mSvBg;
    private LinearLayout mLlDynamic;
    private TextView mTv_dynamic_name;
    private SimpleDraweeView mSv_dynamic_avatar;
    private TextView mTv_dynamic_title;
    private TextView mTv_dynamic_time;

    public DynamicHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mLlDynamic = (LinearLayout) view.findViewById(R.id.ll_dynamic);
        mTv_dynamic_name = (TextView) view.findViewById(R.id.tv_dynamic_name);
        mSv_dynamic_avatar = (SimpleDraweeView) view.findViewById(R.id.sv_dynamic_avatar);
        mTv_dynamic_title = (TextView) view.findViewById(R.id.tv_dynamic_title);
        mTv_dynamic_time = (TextView) view.findViewById(R.id.tv_dynamic_time);
        mSvBg = (SimpleDraweeView) view.findViewById(R.id.sv_bg);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The attachment is kept in a local variable, so the click listener set below captures the
        // attachment of this bind rather than a shared field.
        DynamicAttachment dynamicAttachment = (DynamicAttachment) message.getAttachment();
        if (dynamicAttachment.getType() == 17) {

            Uri uri = Uri.parse("res://" + "com.yblt.hct" + "/" + R.drawable.zbterturbo_1);
            mSvBg.setImageURI(uri);

            mTv_dynamic_name.setText(dynamicAttachment.getNickname() + " 更新了动态");
            // Unlike the other notices, the avatar comes from getImage, appended to the fixed
            // media prefix.
            mSv_dynamic_avatar.setImageURI("https://media.example/" + dynamicAttachment.getImage());
            mTv_dynamic_title.setText(dynamicAttachment.getTitle());
            // The empty string turns the time into text, so a numeric value shows as digits and is
            // not taken as a resource id by setText(int).
            mTv_dynamic_time.setText(dynamicAttachment.getTime() + "");

            mLlDynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainDynamicActivity.class);
                    // userId is put in whatever type getUserid returns, not as a string as in the
                    // follow notice, so the receiving activity must read it with the matching
                    // getter.
                    intent.putExtra("userId", dynamicAttachment.getUserid());
                    intent.putExtra("nickName", dynamicAttachment.getNickname());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.sys_dynamic_info;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}
