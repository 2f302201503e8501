/*
 * Builds a single-line text field with a square image button to its right, both added in code to a
 * horizontal LinearLayout. The constructor reads four standard attributes from the layout to set
 * the button image, hint, length limit and input type. The screen supplies the button's action
 * through setRightButtonFunction; until then a tap does nothing.
 */
package com.galtafen.uikit.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.uikit.R;
import com.galtafen.uikit.UiUtils;

/**
 * A text field with a button at its right end (clear, show password…), whose action the screen
 * sets. Reads android:hint, android:inputType, android:maxLength and android:src (the button's
 * image) from its layout.
 */
public class CaiEditText extends LinearLayout {
    // Sorted by id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.hint,
            android.R.attr.maxLength, android.R.attr.inputType};

    /**
     * Created here, not inflated, so callers reach it through getEditText.
     */
    private EditText mEditText;
    private ImageView mRightButton;

    public CaiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setBackgroundColor(0);
        mEditText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the width left beside the fixed-size
        // button.
        addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRightButton = new ImageView(context);
        int padding = UiUtils.dip2px(context, 8);
        mRightButton.setPadding(padding, padding, padding, padding);
        // 40dp square; with 8dp padding on each side, the image gets 24dp.
        int size = UiUtils.dip2px(context, 40);
        addView(mRightButton, new LayoutParams(size, size));

        // The TypedArray indices 0 to 3 follow the order of ATTRS: src, hint, maxLength,
        // inputType.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable image = a.getDrawable(0);
        // Without android:src, the kit's clear icon is shown.
        mRightButton.setImageDrawable(image != null ? image : context.getResources().getDrawable(R.drawable.uikit_ic_clear));
        mEditText.setHint(a.getText(1));
        // -1 marks an absent maxLength; only a value of 0 or more installs a LengthFilter, which
        // replaces any filters already set.
        int maxLength = a.getInt(2, -1);
        if (maxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // hasValue keeps the EditText's default input type when the layout sets none.
        if (a.hasValue(3)) {
            mEditText.setInputType(a.getInt(3, 0));
        }
        // The TypedArray must be recycled after the last read from it.
        a.recycle();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Sets the text and puts the cursor after it.
     */
    public void setText(String text) {
        mEditText.setText(text);
        // Moving the cursor to the end keeps typing after the set text rather than before it.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setRightButtonImageById(int resId) {
        mRightButton.setImageResource(resId);
    }

    public void setRightButtonFunction(final OnRightFunctionButtonClickListener listener) {
        // A null listener removes the button's click action.
        mRightButton.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public interface OnRightFunctionButtonClickListener {
        void onClick(View v);
    }
}
