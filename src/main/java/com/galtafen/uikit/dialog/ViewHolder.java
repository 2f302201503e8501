package com.galtafen.uikit.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The RecyclerView holder that the gift board's holders extend; it keeps the context they were
 * made with.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
