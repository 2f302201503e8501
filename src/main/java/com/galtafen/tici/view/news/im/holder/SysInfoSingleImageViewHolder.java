/*
 * Binds a single-image system notice: the picture is loaded with Glide, the headline is chosen by
 * act_type, and the body text and time are filled in. A click target is set only when act_type is
 * 2, in which case the whole block jumps through JumpUtils.jump using the attachment's link
 * fields.
 */
package com.galtafen.tici.view.news.im.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.galtafen.tici.view.news.messaging.SysInfoSingleImageAttachment;

/**
 * 系统单图文通知（自定义类型12）：act_type 1 显示 act_string，act_type 2 显示标题并可点击跳转
 */
public class SysInfoSingleImageViewHolder extends MsgViewHolderBase {

    private LinearLayout mLlSysInfo;
    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvTime;

    public SysInfoSingleImageViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mLlSysInfo = view.findViewById(R.id.im_sys_info);
        mIvImage = view.findViewById(R.id.im_sys_info_image);
        mTvTitle = view.findViewById(R.id.im_sys_info_title);
        mTvContent = view.findViewById(R.id.im_sys_info_content);
        mTvTime = view.findViewById(R.id.im_sys_info_time);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // Declared final so that the click lambda below can capture it.
        final SysInfoSingleImageAttachment attachment = (SysInfoSingleImageAttachment) message.getAttachment();
        Glide.with(mIvImage).load(attachment.getImage()).into(mIvImage);
        // Only act_type 1 shows act_string, and every other value shows the title; for example,
        // act_type 1 gives act_string, while 2 and 3 both give the title.
        mTvTitle.setText(attachment.getAct_type() == 1 ? attachment.getAct_string() : attachment.getTitle());
        mTvContent.setText(attachment.getContent());
        mTvTime.setText(attachment.getTime());
        // Any act_type other than 2, such as 1 or 3, gets no click action.
        if (attachment.getAct_type() == 2) {
            mLlSysInfo.setOnClickListener(v -> JumpUtils.jump(attachment.getLink_type(), attachment.getLink_url(), context));
        } else {
            // The listener is cleared because the holder is reused; otherwise a notice bound
            // earlier with act_type 2 would leave its listener behind, and tapping this notice
            // would jump to the old link.
            mLlSysInfo.setOnClickListener(null);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_sys_info_single_image;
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
