/*
 * A fixed, white-backed column with a spinner above the paying label. It keeps no state and has no
 * methods, so showing or hiding it is the only control.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * "Paying": laid over a password sheet while the payment is sent; the fragments show and hide it.
 */
public class SheetPayLoadingView extends LinearLayout {
    public SheetPayLoadingView(Context context) {
        this(context, null);
    }

    public SheetPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The opaque white background hides whatever lies under the view while it is shown.
        setBackgroundColor(0xFFFFFFFF);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.paysdk_paying);
        text.setTextColor(0xFF222222);
        addView(text);
    }
}
