/*
 * Builds the sheet title row in code and reports clicks by view tag: the left icon carries 0, and
 * the right text and right icon both carry 1, so the listener cannot tell those two apart. The
 * initTitle methods choose which views show, and setTitleBarClickStatus enables or disables every
 * clickable part at once.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title row of the cashier sheets: a left icon (click position 0), the title, and on the right a
 * text or an icon (click position 1). A left or right value that is no resource id (such as 1 or
 * 1001) leaves that side empty.
 */
public class SheetPayTitleBar extends LinearLayout implements View.OnClickListener {
    private final ImageView leftIcon;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightIcon;
    /**
     * Null until setTitleBarInterface; onClick drops taps until then.
     */
    private TitleBarInterface titleBarInterface;

    public interface TitleBarInterface {
        void onTitleBarClickListener(int clickPosition);
    }

    public SheetPayTitleBar(Context context) {
        this(context, null);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 24, 24, 24);
        leftIcon = new ImageView(context);
        leftIcon.setTag(0);
        leftIcon.setOnClickListener(this);
        addView(leftIcon, new LayoutParams(72, 72));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        titleText.setTextColor(0xFF222222);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        rightText.setTextColor(0xFF2563EB);
        rightText.setTag(1);
        rightText.setOnClickListener(this);
        addView(rightText);
        rightIcon = new ImageView(context);
        rightIcon.setTag(1);
        rightIcon.setOnClickListener(this);
        addView(rightIcon, new LayoutParams(72, 72));
        // until a sheet names its own: the cashier's title and its close icon (click 0 leaves the cashier)
        titleText.setText(com.mivaro.mobile.paysdk.pay.R.string.paysdk_app_title_sdk);
        leftIcon.setImageResource(com.mivaro.mobile.paysdk.pay.R.drawable.paysdk2_close);
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
    }

    /**
     * Android resource ids keep a nonzero package byte in their top 8 bits, so 0x7f080012 >>> 24
     * is 0x7f and passes, while 1 and 1001 shift to 0 and are taken as hide this side.
     */
    private static boolean isResource(int id) {
        return (id >>> 24) != 0;
    }

    public void initTitleBar(int titleRes) {
        titleText.setText(titleRes);
    }

    /**
     * Sets the title, the left icon and the right text; the right icon's visibility is left as it
     * was, so a bar that showed it through initTitleRight keeps showing it.
     */
    public void initTitleBar(int titleRes, int leftIconRes, int rightTextRes) {
        titleText.setText(titleRes);
        if (isResource(leftIconRes)) {
            leftIcon.setImageResource(leftIconRes);
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }
        if (isResource(rightTextRes)) {
            rightText.setText(rightTextRes);
            rightText.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    /**
     * Swaps the right side from text to icon. Unlike initTitleBar, it does not test rightIconRes
     * with isResource, so it expects a real drawable id.
     */
    public void initTitleRight(int rightIconRes) {
        rightText.setVisibility(GONE);
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
        this.titleBarInterface = titleBarInterface;
    }

    /**
     * Disabled views deliver no clicks, so false keeps both positions from reaching the listener;
     * the title is never clickable.
     */
    public void setTitleBarClickStatus(boolean clickable) {
        leftIcon.setEnabled(clickable);
        rightText.setEnabled(clickable);
        rightIcon.setEnabled(clickable);
    }

    @Override
    public void onClick(View v) {
        if (titleBarInterface != null) {
            // Each tag was set to an Integer in the constructor, so the cast unboxes to 0 or 1.
            titleBarInterface.onTitleBarClickListener((Integer) v.getTag());
        }
    }
}
