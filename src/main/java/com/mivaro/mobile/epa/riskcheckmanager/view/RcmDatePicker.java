/*
 * Extends DatePicker so that setDate both seeds the picker and attaches the change handler; each
 * later change updates an internal Calendar and goes to the listener as a copy. Changes are
 * reported only after setDate has run, since the handler is attached only there.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Month and year picker for a card's expiry date; reports each change as a Calendar.
 */
public class RcmDatePicker extends DatePicker {

    public interface DateChangedListener {
        void onDateChanged(Calendar calendar);
    }

    private Calendar date = Calendar.getInstance();
    private DateChangedListener listener;

    public RcmDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            // Cloning keeps later edits by the caller out of this picker's state; a null calendar
            // keeps the current date.
            date = (Calendar) calendar.clone();
        }
        init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                new OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        date.set(year, monthOfYear, dayOfMonth);
                        if (listener != null) {
                            // A fresh clone on each change lets the listener keep or alter it
                            // without touching date.
                            listener.onDateChanged((Calendar) date.clone());
                        }
                    }
                });
    }

    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }
}
