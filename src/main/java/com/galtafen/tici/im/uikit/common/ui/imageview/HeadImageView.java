/*
 * An ImageView that loads an avatar address through Glide, cropped to a circle, and falls back to
 * the default avatar.
 */
package com.galtafen.tici.im.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtafen.tici.R;

/**
 * A round avatar loaded from its address; the placeholder shows while there is none.
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAvatar(String url) {
        // For an empty or null address, any pending load on this view is cleared first, so an
        // earlier request cannot later replace the default avatar.
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(this);
            setImageResource(R.drawable.im_default_avatar);
            return;
        }
        // The default avatar is both the placeholder while loading and the image shown on error.
        Glide.with(this).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.im_default_avatar).error(R.drawable.im_default_avatar))
                .into(this);
    }
}
