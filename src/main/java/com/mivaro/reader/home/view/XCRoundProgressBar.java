/*
 * Draws a full background ring, an arc clockwise from the top covering progress/100 of the circle,
 * and the percentage in the middle. setProgress clamps the value and uses postInvalidate, so it
 * may be called off the UI thread. The getter and setter synchronize on the view, and onDraw reads
 * the value through getProgress.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 灰色底环上按进度(0-100)画出彩色圆弧, 中间显示百分比
 */
public class XCRoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public XCRoundProgressBar(Context context) {
        this(context, null);
    }

    public XCRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#444444"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the smaller side, at least 2px; a 120px view gets a 10px
        // stroke. Insetting by half the stroke keeps it within the bounds.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        float inset = stroke / 2f;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#DADADA"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#1B88EE"));
        // -90 degrees is the top, and 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, ringPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the glyphs sit centered on the middle line.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getProgress() + "%", getWidth() / 2f, y, textPaint);
    }
}
