/*
 * Keeps the typed code in a StringBuilder and mirrors it into six boxes made in the constructor,
 * the box at index n showing digit n+1. appendDigit fills the next box and calls the listener when
 * the sixth arrives; deleteDigit empties boxes from the end, clear empties them all.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of six boxes showing the SMS code typed so far; the listener gets the code once all six
 * digits are in.
 */
public class RcmSMSDigitView extends LinearLayout {
    private static final int DIGITS = 6;
    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes = new TextView[DIGITS];
    private DigitInputListener listener;

    public interface DigitInputListener {
        void onInputFinish(String code);
    }

    public RcmSMSDigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DIGITS; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setBackgroundColor(0xFFEEEEEE);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 0, 4, 0);
            addView(boxes[i], lp);
        }
    }

    public void setInputFinishOb(DigitInputListener listener) {
        this.listener = listener;
    }

    public void appendDigit(String digit) {
        // Input past six characters is dropped, so the listener fires once per full code until a
        // delete or clear makes room.
        if (code.length() >= DIGITS) {
            return;
        }
        code.append(digit);
        // For a one-character digit the length after appending is one past its index: the third
        // digit goes to boxes[2].
        boxes[code.length() - 1].setText(digit);
        if (code.length() == DIGITS && listener != null) {
            listener.onInputFinish(code.toString());
        }
    }

    public void deleteDigit() {
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
            boxes[code.length()].setText("");
        }
    }

    public void clear() {
        code.setLength(0);
        for (TextView box : boxes) {
            box.setText("");
        }
    }
}
