/*
 * Builds a horizontal title row in code: a button on each side of a title that takes the leftover
 * width. Both buttons report their fixed click id to one listener. Each button is added to the
 * layout inside button(), so the order of calls in the constructor sets the left-to-right order.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The password sheet's title row: close (click 0), the title, "forgot password" (click 1).
 */
public class SheetPayTitleBar extends LinearLayout {
    private final TextView title;
    private final TextView closeButton;
    private final TextView forgotButton;
    private TitleBarListener listener;

    public interface TitleBarListener {
        void onTitleBarClick(int clickId);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Close is built before the title and forgot after it because button() adds each view as
        // it creates it, so swapping these lines would reorder the row.
        closeButton = button(context, "关闭", 0);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        // Width 0 with weight 1 gives the title all the space the two buttons leave, so the title
        // sits between them.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        forgotButton = button(context, "忘记密码", 1);
    }

    private TextView button(Context context, String text, final int clickId) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF2563EB);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after construction still
                // receives clicks. With no listener set, a click does nothing.
                if (listener != null) {
                    listener.onTitleBarClick(clickId);
                }
            }
        });
        addView(button);
        return button;
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitleBarInterface(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Only the two buttons change; a disabled view performs no click, so no id reaches the
     * listener.
     */
    public void setTitleBarClickStatus(boolean clickable) {
        closeButton.setEnabled(clickable);
        forgotButton.setEnabled(clickable);
    }
}
