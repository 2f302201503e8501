// Stand-in for Android-PickerView's view.OptionsPickerView: a dialog with one wheel of the
// options given to setPicker; confirm reports the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final NumberPicker mWheel;
    private int mCount;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mListener = listener;
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheel.setWrapSelectorWheel(false);
        setPickerContent(mWheel);
    }

    public void setPicker(List<T> optionsItems) {
        mCount = optionsItems == null ? 0 : optionsItems.size();
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(mCount - 1, 0));
        if (mCount > 0) {
            String[] labels = new String[mCount];
            for (int i = 0; i < mCount; i++) {
                labels[i] = String.valueOf(optionsItems.get(i));
            }
            mWheel.setDisplayedValues(labels);
        }
        mWheel.setValue(0);
    }

    @Override
    protected void returnData(View clickView) {
        if (mListener != null && mCount > 0) {
            // This stub has only one wheel, so options2 and options3 are always 0; the library
            // reports an index for each of up to three linked wheels.
            mListener.onOptionsSelect(mWheel.getValue(), 0, 0, clickView);
        }
    }
}
