/*
 * Builds two number pickers, month 1 to 12 and year from the current year to twenty years later,
 * both starting at today. One shared listener turns any change in either picker into a Calendar
 * for the watcher set by setDateChangedListener.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Month and year picker for a card's expiry date; each change is reported as a Calendar.
 */
public class SDKDatePicker extends LinearLayout {
    private final NumberPicker month;
    private final NumberPicker year;
    private DateWatcher dateWatcher;

    public interface DateWatcher {
        void onDateChanged(Calendar calendar);
    }

    public SDKDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        // Calendar months count from 0, so January (0) shows as 1.
        month.setValue(now.get(Calendar.MONTH) + 1);
        year = new NumberPicker(context);
        year.setMinValue(now.get(Calendar.YEAR));
        year.setMaxValue(now.get(Calendar.YEAR) + 20);
        year.setValue(now.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changes made before a watcher is set are not reported. The calendar is built
                // from both pickers' current values, not from newVal.
                if (dateWatcher != null) {
                    Calendar calendar = Calendar.getInstance();
                    // Fixing the day at 1 makes every month valid. Keeping a current day such as
                    // 31 together with month 2 would roll the date past February.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.YEAR, year.getValue());
                    calendar.set(Calendar.MONTH, month.getValue() - 1);
                    dateWatcher.onDateChanged(calendar);
                }
            }
        };
        month.setOnValueChangedListener(listener);
        year.setOnValueChangedListener(listener);
        addView(month);
        addView(year);
    }

    public void setDateChangedListener(DateWatcher dateWatcher) {
        this.dateWatcher = dateWatcher;
    }
}
