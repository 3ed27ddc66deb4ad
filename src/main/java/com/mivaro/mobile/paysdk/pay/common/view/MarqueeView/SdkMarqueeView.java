/*
 * Fills a view flipper with one single-line text per notice and flips between them every three
 * seconds.
 */
package com.mivaro.mobile.paysdk.pay.common.view.MarqueeView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Notice bar that shows its texts one after the other.
 */
public class SdkMarqueeView extends ViewFlipper {

    public SdkMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void startMarqueWithList(List<String> notices) {
        // Earlier notices are removed first, so each call replaces the list. With one notice or
        // none, flipping is not started.
        removeAllViews();
        for (String notice : notices) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setText(notice);
            text.setTextColor(0xFFB45309);
            addView(text);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
