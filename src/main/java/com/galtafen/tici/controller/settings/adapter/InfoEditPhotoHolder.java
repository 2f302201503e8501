/*
 * Holds the views of one photo cell used when editing profile info: a normal photo, a header
 * photo, an empty placeholder, a delete control and a selector overlay, each looked up once when
 * the holder is built.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ViewHolder;

public class InfoEditPhotoHolder extends ViewHolder {

    /**
     * The fields are package-private, so adapters in this package read and set them directly when
     * binding.
     */
    SimpleDraweeView mPhotoView;
    SimpleDraweeView mHeadPhotoView;
    View mEmptyView;
    View mDeleteView;
    View mSelectorView;

    public InfoEditPhotoHolder(Context context, View itemView) {
        super(context, itemView);
        mPhotoView = (SimpleDraweeView) itemView.findViewById(R.id.info_edit_photo_normal);
        mHeadPhotoView = (SimpleDraweeView) itemView.findViewById(R.id.info_edit_photo_header);
        mEmptyView = itemView.findViewById(R.id.info_edit_photo_empty);
        mDeleteView = itemView.findViewById(R.id.info_edit_photo_delete);
        mSelectorView = itemView.findViewById(R.id.info_edit_photo_selector);
    }
}
