/*
 * Reserves one pixel under every row in getItemOffsets and draws a grey line in that space in
 * onDraw. The line starts 16dp in from the list's left padding and runs to its right padding.
 */
package com.galtafen.uikit.picker.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtafen.uikit.UiUtils;

/**
 * A one-pixel line under each row of the city list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight = 1;
    private final int mInset;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
        mInset = UiUtils.dip2px(context, 16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset makes room below each child for the line drawn at its bottom edge.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each visible child's bottom is where its reserved pixel begins.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
