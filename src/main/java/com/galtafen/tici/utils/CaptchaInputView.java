/*
 * Turns an EditText into a fixed four-digit entry: the constructor caps length and forces the
 * number keyboard, onSelectionChanged pins the caret to the end, and onDraw, which never calls
 * super, paints only four boxes with each character centred in its own.
 */
package com.galtafen.tici.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A 4-character code field drawn as four boxes, one character in each. It is an EditText, so
 * callers watch it with addTextChangedListener.
 */
public class CaptchaInputView extends AppCompatEditText {
    private static final int LENGTH = 4;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    public CaptchaInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CaptchaInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The filter rejects a fifth character, so the text never outgrows the four boxes onDraw
        // indexes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setLongClickable(false);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.TRANSPARENT);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays after the last character.
        int end = length();
        if (selStart != end || selEnd != end) {
            // setSelection calls back into this method with end, end, which then reaches super;
            // returning here skips reporting the rejected selection.
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 10;
        // The box side is the smaller of the width share after three gaps and the height less one
        // stroke; e.g. width 400, height 100, density 2 gives gap 20, size min(85, 98) = 85, left
        // 0, top 7.5.
        float size = Math.min((getWidth() - gap * (LENGTH - 1)) / LENGTH, getHeight() - mBoxPaint.getStrokeWidth());
        float left = (getWidth() - size * LENGTH - gap * (LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence text = getText() == null ? "" : getText();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (size + gap);
            mBox.set(x, top, x + size, top + size);
            // The box at index text.length() is the next to fill; with four characters no box
            // matches, so all stay grey.
            mBoxPaint.setColor(i == text.length() && isFocused() ? getCurrentTextColor() : Color.GRAY);
            canvas.drawRect(mBox, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), mBox.centerX(),
                        mBox.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }
}
