/*
 * A DatePickerDialog that hides one of the picker's year, month or day columns once shown, and
 * keeps the title formatted to match the columns left. The hidden column comes from the default
 * language: it starts as day, and English moves it to month. show() walks the dialog's view tree
 * to find the DatePicker. updateTitle() runs from the constructor and again on each date change.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class CustomDatePickerDialog extends DatePickerDialog {
    private final Calendar calendar;
    private String language;
    // index of the hidden picker column: 0 year, 1 month, 2 day
    private int hiddenField;

    public CustomDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callback, int year, int month, int day) {
        super(context, callback, year, month, day);
        calendar = Calendar.getInstance();
        language = Locale.getDefault().getLanguage();
        hiddenField = 2;
        // Trace: hiddenField is always 2 at this point, so English takes case 2 and becomes 1
        // (month), while any other language keeps 2 (day).
        if (language.equals(Locale.ENGLISH.getLanguage())){
            switch (hiddenField){
                case 0:
                    hiddenField = 2;
                    break;
                case 1:
                    hiddenField = 0;
                    break;
                case 2:
                    hiddenField = 1;
                    break;
            }
        }
        // Runs after hiddenField is settled, because the title format depends on it.
        updateTitle(year, month, day);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        updateTitle(year, month, day);
    }

    @Override
    public void show() {
        // super.show() must run first so the window's views exist before they are searched.
        super.show();
        DatePicker datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());
        if (datePicker != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Assumes the picker's first child holds a group whose children are all
                // NumberPickers, and casts each one without a check.
                ViewGroup parent = (ViewGroup)datePicker.getChildAt(0);
                ViewGroup mSpinnerSub = (ViewGroup)parent.getChildAt(0);
                int count = mSpinnerSub.getChildCount();

                for(int i = 0; i < count; ++i) {
                    NumberPicker mSpinner = (NumberPicker)mSpinnerSub.getChildAt(i);
                    // A column is recognised by its maximum, not its position. A year maximum such
                    // as 2100 has four digits, a month maximum is at most 12, and a day maximum of
                    // 28 to 31 falls through to the last case.
                    int max = mSpinner.getMaxValue();
                    if(String.valueOf(max).length() > 2) {
                        if(hiddenField == 0) {
                            mSpinner.setVisibility(View.GONE);
                        }
                    } else if(max <= 12) {
                        if(hiddenField == 1) {
                            mSpinner.setVisibility(View.GONE);
                        }
                    } else if(hiddenField == 2) {
                        mSpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // On older releases hiddenField is used directly as the child index.
                ViewGroup parent = (ViewGroup)datePicker.getChildAt(0);
                View mSpinner = (View)parent.getChildAt(hiddenField);
                mSpinner.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Depth-first search that returns the first DatePicker under group, or null when group is null
     * or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if(group != null) {
            int i = 0;

            for(int j = group.getChildCount(); i < j; ++i) {
                View child = group.getChildAt(i);
                if(child instanceof DatePicker) {
                    return (DatePicker)child;
                }

                if(child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup)child);
                    if(result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    private void updateTitle(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Example: hiddenField 2 shows year and month without the day, while hiddenField 1 takes
        // the last branch and shows the full date with an abbreviated weekday and month.
        int flags = 0;
        if (hiddenField == 0) {
            flags |= android.text.format.DateUtils.FORMAT_NO_YEAR;
        } else if (hiddenField == 2) {
            flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
            flags |= android.text.format.DateUtils.FORMAT_NO_MONTH_DAY;
        } else {
            flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
            flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
            flags |= android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY;
            flags |= android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY;
            flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
        }
        setTitle(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), flags));
    }
}
