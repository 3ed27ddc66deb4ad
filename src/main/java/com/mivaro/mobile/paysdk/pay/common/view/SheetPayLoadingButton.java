/*
 * Renders the pay button's state in code: setSdkLoadingStatus sets the spinner's visibility, the
 * clickability and the label from one int, and the constructor starts the button at 0, the plain
 * confirm state.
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
 * The cashier's pay button. Status 1: paying (spinner, not clickable); 3: confirm with the
 * protocol shown above it; any other: confirm.
 */
public class SheetPayLoadingButton extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView text;

    public SheetPayLoadingButton(Context context) {
        this(context, null);
    }

    public SheetPayLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF2563EB);
        setPadding(24, 24, 24, 24);
        progressBar = new ProgressBar(context);
        // The spinner is 48 by 48 pixels, not scaled for density.
        addView(progressBar, new LayoutParams(48, 48));
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(17);
        addView(text);
        setSdkLoadingStatus(0);
    }

    public void setSdkLoadingStatus(int status) {
        progressBar.setVisibility(status == 1 ? VISIBLE : GONE);
        // Clickability is turned off only while paying; any other status, including 0, 2 and 3,
        // makes the button clickable again. setOnClickListener also makes a view clickable, so
        // attach the listener before any switch to status 1.
        setClickable(status != 1);
        if (status == 1) {
            text.setText(R.string.paysdk_paying);
        } else if (status == 3) {
            text.setText(R.string.paysdk2_confirm_pay_with_protocol);
        } else {
            text.setText(R.string.paysdk2_confirm_pay);
        }
    }
}
