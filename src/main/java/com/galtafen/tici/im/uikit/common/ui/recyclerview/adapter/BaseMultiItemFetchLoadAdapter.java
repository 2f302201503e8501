/*
 * Maps each message to a holder class, numbers each class as a view type, and builds holders by
 * reflection from that number. View types are indices into holderTypes, which grows as new classes
 * are first seen, so getItemViewType must run for a type before onCreateViewHolder asks for it.
 * The data list belongs to the caller and is read directly, so the caller notifies after each
 * change. Each row uses one outer layout, and the holder inflates its own content into it.
 */
package com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list's adapter: one view type per holder class, a custom message drawn by the holder
 * registered for its attachment's class, an image by the picture holder, anything else as text.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {

    /**
     * The caller's own list, stored as given, so changes the owner makes show up here.
     */
    private final List<IMMessage> data;
    /**
     * A class's index is its view type. Entries are added but never removed, so a class keeps its
     * number for the adapter's life. Example: a first text message gives MsgViewHolderText type 0,
     * and a later image gives MsgViewHolderPicture type 1.
     */
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(List<IMMessage> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderFor(data.get(position));
        if (!holderTypes.contains(type)) {
            holderTypes.add(type);
        }
        return holderTypes.indexOf(type);
    }

    private Class<? extends MsgViewHolderBase> holderFor(IMMessage message) {
        // A custom message uses the holder the app registered for its attachment's class. When no
        // holder is registered, or there is no attachment, it falls through to the text holder.
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            Class<? extends MsgViewHolderBase> type = NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
            if (type != null) {
                return type;
            }
        }
        return message.getMsgType() == MsgTypeEnum.image ? MsgViewHolderPicture.class : MsgViewHolderText.class;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            // Every holder class needs a public constructor taking this adapter. Any reflection
            // failure is rethrown as IllegalStateException.
            holder = holderTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderTypes.get(viewType), e);
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_message_item, parent, false);
        // create runs once per row, here, before any bind.
        holder.create(row, parent.getContext());
        return new ItemHolder(row, holder);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Binding is handed to the holder, which sets the row's side, head and bubble before its
        // content.
        holder.msgHolder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgHolder;

        ItemHolder(View itemView, MsgViewHolderBase msgHolder) {
            super(itemView);
            this.msgHolder = msgHolder;
        }
    }
}
