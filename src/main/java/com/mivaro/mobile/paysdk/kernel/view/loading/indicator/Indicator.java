/*
 * Base drawable for animated loading indicators. A subclass supplies its animators and its
 * drawing. This class holds a white anti-aliased fill paint, builds the animators lazily on the
 * first start, and tracks its bounds so subclasses can size against getWidth and getHeight.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Indicator extends Drawable implements Animatable {
    private Paint paint = new Paint();
    private int alpha = 255;
    protected Rect bounds = new Rect();
    private ArrayList<ValueAnimator> animators;
    /**
     * Set by the first start so that createAnimators runs only once, even if it returns null.
     */
    private boolean initialized;

    public Indicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public abstract void drawIndicator(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        // Returns on the first element, so only the first animator's state is reported; an empty
        // list gives false.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    public void start() {

        if (!initialized) {
            animators = createAnimators();
            initialized = true;
        }

        if (animators == null) {
            return;
        }

        // only the first animator decides whether the set is already started
        boolean started = false;
        Iterator<ValueAnimator> iterator = animators.iterator();
        if (iterator.hasNext()) {
            started = iterator.next().isStarted();
        }

        // Skips the restart when the first animator is already started, so repeated start calls
        // from the host view do not reset the animation.
        if (!started) {

            for (int i = 0; i < animators.size(); i++) {
                animators.get(i).start();
            }
            invalidateSelf();
        }

    }

    public void stop() {

        if (animators == null) {
            return;
        }

        for (ValueAnimator animator : animators) {

            if (animator != null && animator.isStarted()) {
                // end() jumps each started animator to its final value instead of leaving it
                // mid-cycle.
                animator.end();
            }
        }
    }

    public void draw(Canvas canvas) {
        drawIndicator(canvas, paint);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setColorFilter(ColorFilter cf) {

    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied into a new Rect, which getWidth and getHeight read.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right,
                bounds.bottom);
    }

    public final int getWidth() {
        return bounds.width();
    }

    public final int getHeight() {
        return bounds.height();
    }

}
