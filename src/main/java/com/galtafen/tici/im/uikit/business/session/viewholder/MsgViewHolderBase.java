package com.galtafen.tici.im.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.common.ui.imageview.HeadImageView;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * One row of the chat list: the sender's head, and the content that a subclass inflates and binds,
 * in a bubble on the left (received) or the right (sent), or alone in the middle.
 */
public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    /** The whole row; subclasses find their views in it. */
    protected View view;
    protected Context context;
    protected IMMessage message;

    private HeadImageView headLeft;
    private HeadImageView headRight;
    private View content;
    private View receipt;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isShowBubble() {
        return true;
    }

    /** A middle item spans the row, with no head and no bubble (a notice, say). */
    protected boolean isMiddleItem() {
        return false;
    }

    /** Whether a sent message shows that it was delivered. */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    /** A long press; true when handled. */
    protected boolean onItemLongClick() {
        return false;
    }

    protected int leftBackground() {
        return R.drawable.im_bubble_left;
    }

    protected int rightBackground() {
        return R.drawable.im_bubble_right;
    }

    /** Called once by the adapter: puts getContentResId() in the row's content frame. */
    public final void create(View row, Context rowContext) {
        view = row;
        context = rowContext;
        headLeft = row.findViewById(R.id.im_item_head_left);
        headRight = row.findViewById(R.id.im_item_head_right);
        content = row.findViewById(R.id.im_item_content);
        LayoutInflater.from(rowContext).inflate(getContentResId(), (ViewGroup) content, true);
        receipt = row.findViewById(R.id.im_item_receipt);
        row.setOnLongClickListener(v -> onItemLongClick());
        inflateContentView();
    }

    public final void bind(IMMessage item) {
        message = item;
        boolean middle = isMiddleItem();
        boolean mine = item.getFromAccount() != null && item.getFromAccount().equals(NimUIKit.getAccount());
        ((LinearLayout) content.getParent()).setGravity(middle ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
        HeadImageView head = mine ? headRight : headLeft;
        headLeft.setVisibility(View.GONE);
        headRight.setVisibility(View.GONE);
        if (!middle && isShowHeadImage()) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(item.getFromAccount());
            head.setVisibility(View.VISIBLE);
            head.loadAvatar(info == null ? null : info.getAvatar());
        }
        content.setBackgroundResource(middle || !isShowBubble() ? 0 : mine ? rightBackground() : leftBackground());
        receipt.setVisibility(mine && !middle && shouldDisplayReceipt() ? View.VISIBLE : View.GONE);
        bindContentView();
    }
}
