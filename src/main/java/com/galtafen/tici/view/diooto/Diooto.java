package com.galtafen.tici.view.diooto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtafen.tici.view.diooto.config.DiootoConfig;
import com.galtafen.tici.view.diooto.tools.NoScrollViewPager;

import me.panpf.sketch.SketchImageView;

/**
 * Full-screen image viewer: a black full-screen dialog paging through the given images, opened
 * at the given index; a tap closes it. Built fluently and shown by start().
 */
public class Diooto {

    public interface OnLoadPhotoBeforeShowBigImageListener {
        /** Called for each page's image view before it loads, e.g. to attach listeners. */
        void loadView(SketchImageView imageView, int position);
    }

    private final Context mContext;
    private final DiootoConfig mConfig = new DiootoConfig();
    private OnLoadPhotoBeforeShowBigImageListener mListener;

    public Diooto(Context context) {
        mContext = context;
    }

    public Diooto urls(String[] urls) {
        mConfig.setImageUrls(urls);
        return this;
    }

    public Diooto type(int type) {
        mConfig.setType(type);
        return this;
    }

    public Diooto immersive(boolean immersive) {
        mConfig.setImmersive(immersive);
        return this;
    }

    /**
     * @param position   the image to open at
     * @param headerSize rows before the first image in the source list; they only matter for
     *                   an opening animation, which this viewer leaves out
     */
    public Diooto position(int position, int headerSize) {
        mConfig.setPosition(position);
        return this;
    }

    /** The source views serve only an opening animation, which this viewer leaves out. */
    public Diooto views(View[] views) {
        return this;
    }

    /** As views(View[]), for images that sit in a list. */
    public Diooto views(RecyclerView recyclerView, int imageId, int count) {
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        final String[] urls = mConfig.getImageUrls();
        if (urls.length == 0) return;
        // Immersive: the fullscreen theme also hides the status bar.
        final Dialog dialog = new Dialog(mContext, mConfig.isImmersive()
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        NoScrollViewPager pager = new NoScrollViewPager(mContext);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SketchImageView imageView = new SketchImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (mListener != null) {
                    mListener.loadView(imageView, position);
                }
                imageView.displayImage(urls[position]);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(mConfig.getPosition(), urls.length - 1)));
        dialog.setContentView(pager);
        dialog.show();
    }
}
