/*
 * Draws a count badge: the view's text, centred in a rounded mark filled with a fixed colour.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The unread-message badge: its text (the count) on a round red mark.
 */
public class MessageTextView extends TextView {

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MessageTextView(Context context) {
        this(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xFFE53935);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a square view becomes a circle and a wider one a
        // pill. For example, a 40×20 view gets radius 10.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, markPaint);
        // The mark is drawn before the text, so the text sits on top of it.
        super.onDraw(canvas);
    }
}
