/*
 * Fills its area with an opaque white, centered column of an indeterminate spinner above a fixed
 * status text, built in code without a layout resource.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Checking the password": shown over the password sheet while the password is sent.
 */
public class SheetPayLoadingView extends LinearLayout {
    public SheetPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在验证…");
        addView(text);
    }
}
