/*
 * Builds a horizontal bar in code: a blue back label on the left and a title stretched over the
 * remaining width. A tap on the back label goes to the TitleBarInterface as id 0, and the title
 * stays empty until initTitleBar sets it.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * Title row of the SDK's settings page: back (click 0) and the title.
 */
public class SdkTitleBar extends LinearLayout {
    private final TextView titleText;
    /**
     * Null until setTitleBarInterface; a back tap before then does nothing.
     */
    private TitleBarInterface titleBarInterface;

    public interface TitleBarInterface {
        void onTitleBarClickListener(int id);
    }

    public SdkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so the 24 is not scaled for screen density.
        setPadding(24, 24, 24, 24);
        TextView back = new TextView(context);
        back.setText(R.string.paysdk_kernel_back_text);
        back.setTextColor(0xFF2563EB);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarInterface != null) {
                    titleBarInterface.onTitleBarClickListener(0);
                }
            }
        });
        addView(back);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        titleText.setTextColor(0xFF111827);
        // Width 0 with weight 1 gives the title all the space the back label leaves, and its
        // centered gravity centers it in that space, not in the whole bar.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void initTitleBar(int titleRes) {
        titleText.setText(titleRes);
    }

    public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
        this.titleBarInterface = titleBarInterface;
    }
}
