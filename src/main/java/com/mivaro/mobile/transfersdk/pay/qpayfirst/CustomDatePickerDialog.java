/*
 * DatePickerDialog that hides one of the picker's year, month or day columns and writes the title
 * in a matching format. The constructor sets displayMode to DIALOG (day hidden) and changes it to
 * FORM (month hidden) when the default locale's language is English. show() finds the DatePicker
 * in the window after the dialog is up and hides the column for the mode; updateTitle sets the
 * title at construction and on every date change.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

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

/**
 * 日期控件.
 */
public class CustomDatePickerDialog extends DatePickerDialog {
    private final Calendar calendar;
    private String language;
    private final static int DETAIL = 0;  // 隐藏年份
    private final static int FORM = 1;  // 隐藏月份
    private final static int DIALOG = 2;  // 隐藏日
    /**
     * The values 0, 1 and 2 are also used as child positions on the older-platform path in show().
     */
    private int displayMode;  // 显示样式：0隐藏年，1隐藏月，2隐藏日

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        calendar = Calendar.getInstance();
        language = Locale.getDefault().getLanguage();

        displayMode = DIALOG;

        // displayMode is DIALOG at this point, so only the last branch can match: English ends as
        // FORM, any other language stays DIALOG.
        if (language.equals(Locale.ENGLISH.getLanguage()))  // 英文环境下切换显示样式
        {
            if (displayMode == DETAIL) {
                displayMode = DIALOG;
            } else if (displayMode == FORM) {
                displayMode = DETAIL;
            } else if (displayMode == DIALOG) {
                displayMode = FORM;
            }
        }
        // Sets the title from the initial date before the dialog is shown.
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    /**
     * 日期改变监听
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // 更新日期
        updateTitle(year, month, dayOfMonth);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so that the dialog's view tree exists to be searched.
        final DatePicker datePickers = findDatePicker((ViewGroup) getWindow().getDecorView());
        if (datePickers != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Relies on the spinner layout, where the DatePicker's first child's first child
                // holds the NumberPicker columns; any other child there fails the cast.
                ViewGroup llFirst = (ViewGroup) datePickers.getChildAt(0);
                ViewGroup llSecond = (ViewGroup) llFirst.getChildAt(0);
                int child = llSecond.getChildCount();
                for (int j = 0; j < child; j++) {
                    NumberPicker number = (NumberPicker) llSecond.getChildAt(j);
                    int maxValue = number.getMaxValue();
                    // Columns are told apart by their maximum value: a year maximum such as 2100
                    // has more than two digits, a month maximum is at most 12, and day maximums of
                    // 28 to 31 fall to the last branch.
                    if (String.valueOf(maxValue).length() > 2) { // 年份选择器
                        if (displayMode == DETAIL) {
                            number.setVisibility(View.GONE);
                        }
                    } else if (maxValue <= 12) { // 月份选择器
                        if (displayMode == FORM) {
                            number.setVisibility(View.GONE);
                        }
                    } else { // 日选择器
                        if (displayMode == DIALOG) {
                            number.setVisibility(View.GONE);
                        }
                    }
                }
            } else { // 低版本直接按位置隐藏
                ViewGroup ll = (ViewGroup) datePickers.getChildAt(0);
                // Hides the child at index displayMode, so DETAIL, FORM and DIALOG double as the
                // column positions 0, 1 and 2.
                ll.getChildAt(displayMode).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 通过ViewGroup查找到DatePicker
     */
    private DatePicker findDatePicker(ViewGroup viewGroup) {
        // Depth-first search that returns the first DatePicker found, or null when the tree has
        // none.
        if (viewGroup != null) {
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                final View child = viewGroup.getChildAt(index);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    final DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    private void updateTitle(int year, int month, int date) {
        // Calendar defers recomputing until getTimeInMillis, so setting all three fields first
        // yields the intended date even if the stored day does not exist in the new month.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);

        // DETAIL shows the date without the year; DIALOG shows month and year without the day;
        // FORM shows abbreviated weekday, date and month with the year.
        setTitle(displayMode == DETAIL ? DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(),
                DateUtils.FORMAT_NO_YEAR) :
                displayMode == DIALOG ? DateUtils.formatDateTime(getContext(),
                        calendar.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY) :
                        DateUtils.formatDateTime(getContext(),
                                calendar.getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
                                        | DateUtils.FORMAT_ABBREV_MONTH));
    }
}
