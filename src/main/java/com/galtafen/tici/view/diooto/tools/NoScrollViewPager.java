/*
 * A ViewPager that always jumps without animation when given only an item index, and that catches
 * IllegalArgumentException during touch interception, logs it and declines to intercept.
 */
package com.galtafen.tici.view.diooto.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private final String TAG = NoScrollViewPager.class.getSimpleName();

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
            super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
            // Passing false makes the one-argument form jump straight to the page with no scroll
            // animation.
            super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onInterceptTouchEvent() ", e);
            e.printStackTrace();
            return false;
        }
    }
}
