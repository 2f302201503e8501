/*
 * Draws an image message by loading its attachment's local file into the ImageView that comes from
 * the content layout.
 */
package com.galtafen.tici.im.uikit.business.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;

/**
 * An image message, shown from its file.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView image;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_picture;
    }

    @Override
    protected void inflateContentView() {
        image = view.findViewById(R.id.im_msg_image);
    }

    @Override
    protected void bindContentView() {
        // The adapter picks this holder for image messages, so the attachment is cast to
        // ImageAttachment.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        // When the attachment or its path is missing, null is loaded instead of a file, so this
        // row's image is not kept from an earlier message.
        Glide.with(image).load(attachment == null || attachment.getPath() == null ? null : new File(attachment.getPath())).into(image);
    }
}
