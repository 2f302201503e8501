/*
 * Shows a text message's content, and a fixed label for any other message type the adapter routes
 * here.
 */
package com.galtafen.tici.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A text message; also any message that no other holder draws, shown as a label.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView text;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_text;
    }

    @Override
    protected void inflateContentView() {
        text = view.findViewById(R.id.im_msg_text);
    }

    @Override
    protected void bindContentView() {
        // The adapter sends every message that has no other holder here, so anything other than
        // text gets the label rather than its content.
        text.setText(message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[暂不支持的消息]");
    }
}
