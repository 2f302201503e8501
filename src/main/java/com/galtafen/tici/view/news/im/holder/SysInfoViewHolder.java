/*
 * Binds a text-only system notice: the title, content and time come from the attachment's
 * SysInfoTextBean, and tapping the block opens the bean's link through JumpUtils.jump.
 */
package com.galtafen.tici.view.news.im.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.galtafen.tici.view.news.messaging.SysInfoAttachment;

/**
 * 系统文字通知（自定义类型11）：标题、内容、时间，点击按链接跳转
 */
public class SysInfoViewHolder extends MsgViewHolderBase {

    private LinearLayout mLlSysInfo;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvTime;

    public SysInfoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mLlSysInfo = view.findViewById(R.id.im_sys_info);
        mTvTitle = view.findViewById(R.id.im_sys_info_title);
        mTvContent = view.findViewById(R.id.im_sys_info_content);
        mTvTime = view.findViewById(R.id.im_sys_info_time);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // Declared final so that the click lambda captures this message's bean.
        final SysInfoAttachment.SysInfoTextBean bean = ((SysInfoAttachment) message.getAttachment()).getSysInfoTextBean();
        mTvTitle.setText(bean.getTitle());
        mTvContent.setText(bean.getContent());
        mTvTime.setText(bean.getTime());
        // The listener is replaced on every bind, so a reused holder jumps to the current
        // message's link. JumpUtils.jump returns without doing anything when link_url is empty,
        // when link_type is not 1 to 4, or when a type-3 page name is not recognised, so a tap can
        // do nothing.
        mLlSysInfo.setOnClickListener(v -> JumpUtils.jump(bean.getLink_type(), bean.getLink_url(), context));
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_sys_info;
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
