/*
 * Extends ScrollView so that one registered listener hears every scroll offset change and learns
 * when vertical scrolling is clamped at the top or elsewhere. The platform calls both overrides.
 * Each one runs the superclass first and forwards only when a listener is set.
 */
package com.galtafen.uikit.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动状态的ScrollView
 */
public class ObservedScrollView extends ScrollView {

    /**
     * Stays null until setScrollViewListener is called, and both overrides check it, so events are
     * dropped while it is null. Setting a new listener replaces the old one.
     */
    private ScrollViewListener mScrollViewListener = null;

    public ObservedScrollView(Context context) {
        super(context);
    }

    public ObservedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A clamp at offset 0 is reported as the top. A clamp at any other offset is reported as
        // the bottom, so offset 0 never produces onBottom.
        if (scrollY == 0) {
            if (clampedY) {
                if (mScrollViewListener != null) {
                    mScrollViewListener.onTop();
                }
            }
        } else {
            if (clampedY) {
                if (mScrollViewListener != null) {
                    mScrollViewListener.onBottom();
                }
            }
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);

        void onTop();

        void onBottom();
    }
}
