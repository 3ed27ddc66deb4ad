/*
 * A horizontal progress bar that draws its own line and a percentage label riding on the progress
 * point. The constructor reads colors, sizes and a text flag from styled attributes over dp and sp
 * defaults, and loads a bitmap used behind the label. onMeasure keeps the given width, sizes the
 * height to the thicker line or the text, and records the usable width between paddings. onDraw
 * relies on that width to draw the reached line, the label and the unreached line along the
 * vertical center.
 */
package com.mivaro.reader.home.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.mivaro.reader.R;

/**
 * 描述：带数字的进度条
 */

public class HorizontalProgressBarWithNumber extends ProgressBar {
    protected int textColor = 0xFFFC00D1;
    protected int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
            getResources().getDisplayMetrics());

    protected int textOffset = dipToPx(10);
    protected int lineWidth = dipToPx(2);

    protected int reachedColor = 0xFFFC00D1;
    protected int unreachedColor = 0xFFE6E6E6;
    protected int unreachedLineWidth = dipToPx(2);
    protected boolean showText = true;

    /**
     * Width between left and right padding, set in onMeasure and read by onDraw.
     */
    protected int progressWidth;

    /**
     * One paint shared by the text and both lines; onDraw resets its color and stroke before each
     * use.
     */
    protected Paint textPaint = new Paint();
    private Bitmap textBackground;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = attributes.getColor(5, 0xFFFC00D1);
        textSize = (int) attributes.getDimension(4, textSize);

        // Reached line color defaults to the resolved text color.
        reachedColor = attributes.getColor(1, textColor);
        unreachedColor = attributes.getColor(0, 0xFFE6E6E6);
        lineWidth = (int) attributes.getDimension(2, lineWidth);
        unreachedLineWidth = (int) attributes.getDimension(3, unreachedLineWidth);
        textOffset = (int) attributes.getDimension(7, textOffset);

        // Any nonzero value of this attribute hides the label.
        int textVisible = attributes.getInt(8, 0);
        if (textVisible != 0) {
            showText = false;
        }
        attributes.recycle();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.progress_txt_bg);
        textBackground = drawable.getBitmap();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightVal;

        if (heightMode != MeasureSpec.EXACTLY) {
            float textHeight = textPaint.descent() - textPaint.ascent();
            //noinspection SuspiciousNameCombination
            float dy = getPaddingTop() + getPaddingBottom();
            // Height when not exact: the largest of both line widths and the text height, plus
            // vertical padding; under AT_MOST it is capped to the offered size.
            height = (int) (Math.max(Math.max(lineWidth, unreachedLineWidth), Math.abs(textHeight)) + dy);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightVal);
            }
        }
        setMeasuredDimension(widthVal, height);

        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Origin moves to the left padding and vertical center, so all lines are drawn at y 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedBg = false;
        // Fraction of max reached, e.g. 30 of 100 on a 200 px track puts the progress point at 60.
        float radio = getProgress() * 1.0F / getMax();
        float progressPosX = (int) (progressWidth * radio);

        // The label shows the raw progress value with a percent sign, so it reads as a true
        // percentage when max is 100.
        String text = getProgress() + "%";
        float textWidth = textPaint.measureText(text);
        // ascent is negative and larger in size than descent, so this offset is negative and lifts
        // the text baseline above the line.
        float textHeight = (textPaint.descent() + textPaint.ascent()) * 1.5F;

        // When the label would run past the track end it is pinned to end there, and the unreached
        // line is then skipped.
        if (showText && progressPosX + textWidth > progressWidth) {
            progressPosX = progressWidth - textWidth;
            noNeedBg = true;
        }


        // With a label, the reached line stops a quarter of textOffset short of the progress
        // point.
        float endX = showText ? progressPosX - textOffset / 4 : progressPosX;
        if (endX > 0) {
            textPaint.setColor(reachedColor);
            textPaint.setStrokeWidth(lineWidth);
            canvas.drawLine(0, 0, endX, 0, textPaint);
        }
        if (showText) {
            float dx = progressPosX - textBackground.getWidth() / 2;
            textPaint.setColor(textColor);
            // The background sits a quarter of its width left of the text start and is centered
            // vertically on the text baseline.
            canvas.drawBitmap(textBackground, dx - textBackground.getWidth()/4, textHeight - textBackground.getHeight() / 2, textPaint);
            canvas.drawText(text, dx, textHeight, textPaint);
        }

        if (!noNeedBg) {
            textPaint.setColor(unreachedColor);
            textPaint.setStrokeWidth(unreachedLineWidth);
            canvas.drawLine(endX, 0, progressWidth, 0, textPaint);
        }
        canvas.restore();
    }

    private int dipToPx(int dpi) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi,
                getResources().getDisplayMetrics());
    }
}
