package com.bigkoo.pickerview_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Stand-in for the app's bundled copy of a three-level linked options picker (a renamed
 * Android-PickerView OptionsPickerView, not served by any registry). Built with {@link a_3};
 * a(lists) sets the options, a(i, j, k) selects, c() shows a dialog of three wheels whose OK hands
 * the chosen indices to {@link b#a(int, int, int)}.
 */
public class a_2 {

    /** The listener: the chosen first, second and third level indices. */
    public interface b {
        void a(int first, int second, int third);
    }

    /** The builder. */
    public static class a_3 {
        private final Context context;
        private final b listener;

        public a_3(Context context, b listener) {
            this.context = context;
            this.listener = listener;
        }

        /** A builder option of the original; nothing to set here. */
        public a_3 a() {
            return this;
        }

        /** A builder option of the original; nothing to set here. */
        public a_3 b() {
            return this;
        }

        public a_2 c() {
            return new a_2(context, listener);
        }
    }

    private final Context context;
    private final b listener;
    private ArrayList<String> first = new ArrayList<>();
    private ArrayList<ArrayList<String>> second = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> third = new ArrayList<>();
    private int i1;
    private int i2;
    private int i3;

    private a_2(Context context, b listener) {
        this.context = context;
        this.listener = listener;
    }

    public void a(ArrayList<String> first, ArrayList<ArrayList<String>> second,
                  ArrayList<ArrayList<ArrayList<String>>> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public void a(int first, int second, int third) {
        i1 = first;
        i2 = second;
        i3 = third;
    }

    /** Shows the three wheels; the lower wheels follow the upper ones. */
    public void c() {
        if (first.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        final NumberPicker p1 = new NumberPicker(context);
        final NumberPicker p2 = new NumberPicker(context);
        final NumberPicker p3 = new NumberPicker(context);
        row.addView(p1);
        row.addView(p2);
        row.addView(p3);
        fill(p1, first, i1);
        fill(p2, second.get(p1.getValue()), i2);
        fill(p3, third.get(p1.getValue()).get(p2.getValue()), i3);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p2, second.get(newVal), 0);
                fill(p3, third.get(newVal).get(0), 0);
            }
        });
        p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p3, third.get(p1.getValue()).get(newVal), 0);
            }
        });
        new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(p1.getValue(), p2.getValue(), p3.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private static void fill(NumberPicker picker, ArrayList<String> values, int selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.size() - 1));
        picker.setDisplayedValues(values.isEmpty() ? null : values.toArray(new String[0]));
        picker.setValue(Math.min(Math.max(selected, 0), Math.max(0, values.size() - 1)));
    }
}
