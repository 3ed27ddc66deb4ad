package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One discount line of a pay channel: its mark (activity or coupon picture) and text; a coupon
 * line may carry a label before the text.
 */
public class SdkSalseLayout extends LinearLayout {
    private final ImageView mark;
    private final TextView text;

    public SdkSalseLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mark = new ImageView(context);
        addView(mark);
        text = new TextView(context);
        text.setTextColor(0xFFDC2626);
        text.setPadding(8, 0, 0, 0);
        addView(text);
    }

    /** type 1: an activity line; type 2: a coupon, shown after its label. */
    public void setSalseMsg(int markRes, String content, int type, String label) {
        mark.setImageResource(markRes);
        if (type == 2 && !TextUtils.isEmpty(label)) {
            text.setText(label + " " + content);
        } else {
            text.setText(content);
        }
    }
}
