/*
 * Draws a fixed column of 29 index labels spread evenly down the view's padded height, and turns a
 * touch's y position into one of them. On down or move, the label under the finger becomes
 * current. It is highlighted, written into the overlay and passed to the listener, but only when
 * it differs from the previous one. Up or cancel clears the current label, hides the overlay and
 * redraws. The overlay and the listener are both optional and are set through chainable setters.
 */
package com.galtafen.uikit.picker.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtafen.uikit.UiUtils;

/**
 * The vertical index at the side of the city list. Touching or dragging over it reports the
 * index under the finger and shows it in the overlay text view while the finger is down.
 */
public class SideIndexBar extends View {
    /**
     * The position passed to the listener is the index into this array, so the two header labels
     * sit at 0 and 1, "A" at 2 and "#" last at 28.
     */
    private static final String[] INDEXES = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no label is under a finger, so onDraw highlights none.
     */
    private int mCurrent = -1;
    private TextView mOverlay;
    private OnIndexTouchedChangedListener mListener;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(UiUtils.dip2px(context, 11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        mOverlay = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is honoured; wrap_content or an unspecified width falls back to
        // 28dp, while the height follows the parent's spec through getDefaultSize.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : UiUtils.dip2px(getContext(), 28);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEXES.length; i++) {
            mPaint.setColor(i == mCurrent ? 0xFF2196F3 : 0xFF666666);
            // Centres each label vertically in its slot: ascent is negative, so subtracting
            // (ascent + descent) / 2 moves the baseline down by half the glyph height, e.g. slot
            // 20px, i = 0, no padding, ascent -10, descent 3 gives 0 + 10 + 3.5 = 13.5.
            float baseline = getPaddingTop() + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(INDEXES[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    private float getItemHeight() {
        // Splits the padded height evenly, e.g. 580px with no padding gives 20px per label; it is
        // 0 before the first layout.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEXES.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = getItemHeight();
                // The zero check avoids dividing by a zero item height before layout. Example:
                // padding 5, item 20, y 65 gives (65 - 5) / 20 = 3, which is "B".
                int index = itemHeight <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamps drags past either end to the first or last label, so the array access
                // below stays in range.
                index = Math.max(0, Math.min(INDEXES.length - 1, index));
                // Moves within the same slot report nothing, so the listener and the overlay
                // change only when the label changes.
                if (index != mCurrent) {
                    mCurrent = index;
                    if (mOverlay != null) {
                        mOverlay.setVisibility(VISIBLE);
                        mOverlay.setText(INDEXES[index]);
                    }
                    if (mListener != null) {
                        mListener.onIndexChanged(INDEXES[index], index);
                    }
                    invalidate();
                }
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 makes the next down report even when it lands on the same label
                // again.
                mCurrent = -1;
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }
}
