package com.mivaro.fundunfreeze.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes that show the SMS code as it is typed; the sixth digit hands the code to the
 * InputFinishListener.
 */
public class SMSDigitView extends LinearLayout {
    private static final int DIGITS = 6;
    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes = new TextView[DIGITS];
    private InputFinishListener listener;

    public interface InputFinishListener {
        void onInputFinish(String result);
    }

    public SMSDigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DIGITS; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(22);
            boxes[i].setBackgroundColor(0xFFF3F4F6);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(4, 0, 4, 0);
            addView(boxes[i], lp);
        }
    }

    public void setInputFinishOb(InputFinishListener listener) {
        this.listener = listener;
    }

    public void appendDigit(String digit) {
        if (code.length() >= DIGITS) {
            return;
        }
        boxes[code.length()].setText(digit);
        code.append(digit);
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
}
