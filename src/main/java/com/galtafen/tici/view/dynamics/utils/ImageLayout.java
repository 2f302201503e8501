/*
 * Shows one picked photo with a remove button, or in its place an "add image" logo, and switches
 * between those two states. Building the view inflates the child layout, wires each child to this
 * view's single click handler, and starts in the logo state. imageLoad() moves to the photo state
 * and records the URL. ready() and empty() go back to the logo state and clear the URL. Clicks on
 * the remove button, the logo or the photo go to the registered OnImageHandlingListener; that
 * listener must be set before the user can click.
 */
package com.galtafen.tici.view.dynamics.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;

public class ImageLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mCloseButton;
    private View mReadyLogo;
    private ImageView mReadyLogoInner;
    private SimpleDraweeView mPhoto;
    /**
     * URL of the photo now shown. It is set only by imageLoad() and reset to null by ready() and
     * empty(), so getImageUrl() returns null whenever the logo is showing.
     */
    private String mImageUrl;

    private OnImageHandlingListener mListener;

    public interface OnImageHandlingListener {
        void onRemoveLogoClicked();

        void onReadyLogoClicked();

        void onImageClicked();
    }

    @Override
    public void onClick(View view) {
        // The listener is told first and ready() runs after it, so inside onRemoveLogoClicked the
        // listener can still read the old URL through getImageUrl().
        if (view == mCloseButton) {
            mListener.onRemoveLogoClicked();
            ready();
            return;
        }
        if (view == mReadyLogo) {
            mListener.onReadyLogoClicked();
            return;
        }
        if (view == mPhoto) {
            mListener.onImageClicked();
            return;
        }
    }

    public void setOnImageHandlingListener(OnImageHandlingListener listener) {
        mListener = listener;
    }

    /**
     * Inflating with this view as root attaches the children first, so initView() can find them.
     * ready() then starts the view in the logo state with no URL.
     */
    public ImageLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_question_post_image, this);
        initView();
        ready();
    }

    /**
     * Same steps as the single-argument constructor, used when the view is created from XML.
     */
    public ImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_question_post_image, this);
        initView();
        ready();
    }

    private void initView() {
        mCloseButton = (ImageView) findViewById(R.id.post_image_remove);
        mReadyLogo = findViewById(R.id.post_image_ready_logo);
        mReadyLogoInner = (ImageView) findViewById(R.id.post_image_ready_logo_inner);
        mPhoto = (SimpleDraweeView) findViewById(R.id.post_image_selected);

        mCloseButton.setOnClickListener(this);
        mReadyLogo.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
    }

    /**
     * 将图片Url展示在View上
     *
     * @param url 图片地址
     */
    public void imageLoad(String url) {
        // Hides the logo and shows both the photo and its remove button, the reverse of what
        // ready() does.
        mPhoto.setImageURI(url);
        mImageUrl = url;

        mReadyLogo.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * @return 图片的地址，如果没有图片则返回Null
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 清空图片，显示添加图片的入口
     */
    public void ready() {
        mPhoto.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        mReadyLogo.setVisibility(View.VISIBLE);

        mImageUrl = null;
    }

    /**
     * 清空图片，显示添加图片的入口并重置其图标
     */
    public void empty() {
        mPhoto.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        mReadyLogo.setVisibility(View.VISIBLE);

        // This is the only difference from ready(): the inner logo icon is set back to the default
        // drawable, while ready() leaves whatever icon it had.
        mReadyLogoInner.setImageResource(R.drawable.ic_dynamic_photo);
        mImageUrl = null;
    }
}
