package com.galtafen.uikit.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height is capped at mMaxHeight pixels, by default 90% of the screen height.
 */
public class MaxHeightView extends LinearLayout {

    private static final float DEFAULT_MAX_HEIGHT = -1;
    // default maxHeight 90% of screen height
    private static final float DEFAULT_MAX_RATIO = 0.9f;
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;
    private float mMaxRatio = DEFAULT_MAX_RATIO;
    private Context mContext;

    public MaxHeightView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MaxHeightView(Context context) {
        this(context, null);
    }

    public MaxHeightView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        // Overrides the -1 default: a 1920 px screen gives a 1728 px cap.
        mMaxHeight = mMaxRatio*getScreenHeight(mContext);
    }

    /**
     * Sets the view's max height.
     * @param maxHeight max height in pixels
     */
    public void setMaxHeight(float maxHeight) {
        // Takes effect on the next measure pass; nothing here requests one.
        mMaxHeight=maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            size = size <= mMaxHeight ? size : (int) mMaxHeight;
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            size = (int) mMaxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        if (mode == MeasureSpec.AT_MOST) {
            size = size <= mMaxHeight ? size : (int) mMaxHeight;
        }
        // UNSPECIFIED becomes AT_MOST at the cap; otherwise the mode is kept and only the size is
        // capped: AT_MOST 2000 with a 1728 cap becomes AT_MOST 1728. The int cast drops the
        // fraction, so 1152.9 becomes 1152.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, mode));
    }
    /**
     * 获取屏幕高
     * @param context Context
     * @return Screen height.
     */
    public static int getScreenHeight(Context context) {
        // Height of the default display, in pixels.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
