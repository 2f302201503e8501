/*
 * Marks where a new section begins in the current list and draws a title bar there. getItemOffsets
 * and onDraw both ask startsSection with the child's adapter position, so the 28dp gap and the bar
 * stay in step. setData must receive the same list the adapter shows, or titles land on the wrong
 * rows.
 */
package com.galtafen.uikit.picker.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;

import java.util.List;

/**
 * Draws the section letter above the first city of each section. The located-city header
 * carries its own titles and gets none.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Replaced by setData on each search and read at layout and draw time.
     */
    private List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private final int mPadding;

    public SectionItemDecoration(Context context, List<City> data) {
        mData = data;
        mHeight = UiUtils.dip2px(context, 28);
        mPadding = UiUtils.dip2px(context, 16);
        mBgPaint.setColor(0xFFF4F4F4);
        mTextPaint.setColor(0xFF888888);
        mTextPaint.setTextSize(UiUtils.dip2px(context, 14));
    }

    public void setData(List<City> data) {
        mData = data;
    }

    private boolean startsSection(int position) {
        // Gives no title to positions out of range (including -1, NO_POSITION, for a child without
        // an adapter position) or to a LocatedCity.
        if (mData == null || position < 0 || position >= mData.size()
                || mData.get(position) instanceof LocatedCity) {
            return false;
        }
        // A row starts a section when it is first or when its section differs from the previous
        // row's. Sections A, A, B give titles at positions 0 and 2.
        return position == 0
                || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? mHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsSection(position)) {
                continue;
            }
            // The bar fills the gap reserved above the child, from its top minus the bar height up
            // to its top.
            int bottom = child.getTop();
            c.drawRect(left, bottom - mHeight, right, bottom, mBgPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centres the text in the bar: the bar's middle minus the mean of ascent and descent,
            // where ascent is negative. Bottom 100, height 28, ascent -10 and descent 4 give 100 -
            // 14 + 3 = 89.
            float baseline = bottom - mHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(mData.get(position).getSection(), left + mPadding, baseline, mTextPaint);
        }
    }
}
