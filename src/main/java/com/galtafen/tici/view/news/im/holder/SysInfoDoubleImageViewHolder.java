/*
 * Renders a system notice that carries a list of images as stacked rows inflated into a single
 * container. Each row shows its picture and title and, when tapped, jumps through JumpUtils.jump
 * using that image's own link fields. The container's children are rebuilt on every bind.
 */
package com.galtafen.tici.view.news.im.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.galtafen.tici.view.news.messaging.SysInfoDoubleImageAttachment;
import com.galtafen.tici.view.news.messaging.SysInfoImage;

/**
 * 系统多图文通知（自定义类型13）：每张图一行（图片和标题），点击按各自的链接跳转
 */
public class SysInfoDoubleImageViewHolder extends MsgViewHolderBase {

    private LinearLayout mLlImages;

    public SysInfoDoubleImageViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mLlImages = view.findViewById(R.id.im_sys_info_images);
    }

    @Override
    protected void bindContentView() {
        // Holders are reused across messages, so the rows from the previous message are cleared
        // first; without this, rows would pile up with each bind.
        mLlImages.removeAllViews();
        // Without an attachment the notice stays empty, because the rows were already cleared
        // above.
        if (message.getAttachment() == null) {
            return;
        }
        SysInfoDoubleImageAttachment attachment = (SysInfoDoubleImageAttachment) message.getAttachment();
        for (final SysInfoImage image : attachment.getImageList()) {
            // Passing the container with attachToRoot set to false gives the row layout params
            // that suit the container, while the row is only added explicitly below.
            View row = LayoutInflater.from(context).inflate(R.layout.im_sys_info_image_row, mLlImages, false);
            ImageView imageView = row.findViewById(R.id.im_sys_info_image);
            Glide.with(imageView).load(image.getImage()).into(imageView);
            ((TextView) row.findViewById(R.id.im_sys_info_title)).setText(image.getTitle());
            // Each loop pass has its own final image, so each row's lambda keeps its own link;
            // tapping the second row uses the second image's link_type and link_url.
            row.setOnClickListener(v -> JumpUtils.jump(image.getLink_type(), image.getLink_url(), context));
            mLlImages.addView(row);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_sys_info_double_image;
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
