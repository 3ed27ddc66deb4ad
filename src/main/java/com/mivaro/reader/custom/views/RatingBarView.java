/*
 * Draws five five-pointed stars in a row, painting the first `rating` stars with one paint and the
 * rest with another. setStar clamps the count and asks for a redraw. onMeasure asks for a row
 * sized from a 14dp star with half-star gaps. onDraw then spreads the stars over the real width,
 * using the view height as the star size, and drawStar rebuilds one shared path for each star.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, the first ones (the rating) filled.
 */
public class RatingBarView extends View {

    private static final int STARS = 5;

    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int rating;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filled.setColor(0xFFFFAA00);
        empty.setColor(0xFFDFDFDF);
    }

    /**
     * @param star the number of filled stars (0 to 5)
     * @param animate not used: the stars change at once
     */
    public void setStar(int star, boolean animate) {
        // Out-of-range counts are clamped, so setStar(7) shows 5 filled stars and setStar(-1)
        // shows none.
        rating = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: size is 28, so the wanted width is 28*5 + 14*4 = 196 and the
        // height 28; resolveSize still lets the parent's limits win.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + size / 2 * (STARS - 1), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        // The first star starts at x 0 and the last one ends at the right edge. For a 196x28 view,
        // step = (196 - 28) / 4 = 42.
        float step = STARS > 1 ? (getWidth() - size) / (STARS - 1) : 0;
        for (int i = 0; i < STARS; i++) {
            drawStar(canvas, i * step, size, i < rating ? filled : empty);
        }
    }

    private void drawStar(Canvas canvas, float left, float size, Paint paint) {
        // The one path is reused for every star, so it must be cleared before each star is built.
        star.reset();
        float cx = left + size / 2;
        float cy = size / 2;
        // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between the
        // outer radius size/2 (even i) and the inner radius size/5 (odd i), which gives the five
        // points.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? size / 2 : size / 5;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
