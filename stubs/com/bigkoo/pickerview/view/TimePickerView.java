// Stand-in for Android-PickerView's view.TimePickerView: a dialog with a date picker limited to
// the builder's range; confirm reports the chosen date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener mListener;
    private final DatePicker mDatePicker;
    private final Calendar mStartDate;
    private final Calendar mEndDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate) {
        super(context);
        mListener = listener;
        mStartDate = startDate;
        mEndDate = endDate;
        mDatePicker = new DatePicker(context);
        if (startDate != null) {
            mDatePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            mDatePicker.setMaxDate(endDate.getTimeInMillis());
        }
        setPickerContent(mDatePicker);
    }

    public void setDate(Calendar date) {
        if (date != null) {
            mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void returnData(View clickView) {
        if (mListener != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            // This stub picks only year, month and day, at midnight; the library's picker can also
            // show hours, minutes and seconds when its type asks for them.
            chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            // The choice is kept within the range, whichever day the picker was set to.
            if (mStartDate != null && chosen.before(dayOf(mStartDate))) {
                chosen = dayOf(mStartDate);
            } else if (mEndDate != null && chosen.after(dayOf(mEndDate))) {
                chosen = dayOf(mEndDate);
            }
            mListener.onTimeSelect(chosen.getTime(), clickView);
        }
    }

    private static Calendar dayOf(Calendar date) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
