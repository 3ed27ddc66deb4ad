/*
 * Hosts an Indicator drawable inside a view. The drawable is sized to the content area inside the
 * padding and drawn translated by that padding, and its invalidations are mapped back to view
 * coordinates. Starting is deferred: visibility changes and window attach set the animating flag,
 * and the next onDraw starts the animation after drawing once. Stopping on hide or detach happens
 * at once.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.Indicator;

public class LoadingIndicatorView extends View {
    private Indicator indicator;
    /**
     * Pending-start flag, set by startIndicator and cleared by onDraw after it calls start.
     */
    private boolean animating;

    public LoadingIndicatorView(Context context) {
        super(context);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    public Drawable getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {

        if (indicator != d) {

            if (indicator != null) {
                // Detach the old indicator so its invalidations no longer reach this view.
                indicator.setCallback(null);
                unscheduleDrawable(indicator);
            }

            indicator = d;

            if (indicator != null) {
                indicator.setCallback(this);
                // Before the first layout the view size is zero; onSizeChanged sets the bounds
                // again.
                indicator.setBounds(0, 0, getWidth() - (getPaddingRight() + getPaddingLeft()),
                        getHeight() - (getPaddingTop() + getPaddingBottom()));
            }
            postInvalidate();
        }
    }

    public void invalidateDrawable(Drawable who) {

        if (verifyDrawable(who)) {

            // Bounds are relative to the padded origin, so padding and scroll are added: bounds
            // (0,0,100,50) with left padding 8 and top padding 4 invalidate (8,4,108,54).
            final Rect dirty = who.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(who);
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    private void startIndicator() {
        if (getVisibility() == VISIBLE) {

            if (indicator instanceof Animatable) {
                animating = true;
            }
            postInvalidate();
        }
    }

    private void stopIndicator() {
        if (indicator instanceof Animatable) {
            ((Animatable) indicator).stop();
            animating = false;
        }
        postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicator != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
            // Starting after a draw means the animation begins only once the view is actually
            // drawing. The flag is cleared so later frames do not call start again.
            if (animating && indicator instanceof Animatable) {
                ((Animatable) indicator).start();
                animating = false;
            }
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - (getPaddingRight() + getPaddingLeft());
        int height = h - (getPaddingTop() + getPaddingBottom());

        if (indicator != null) {
            indicator.setBounds(0, 0, width, height);
        }
    }

    public void setVisibility(int v) {
        // Only a real change acts here. super.setVisibility also reaches onVisibilityChanged, and
        // the duplicate start or stop is absorbed by the animating flag and by Indicator's own
        // started check.
        if (getVisibility() != v) {
            super.setVisibility(v);

            if (v == GONE || v == INVISIBLE) {
                stopIndicator();
            } else {
                startIndicator();
            }
        }
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == GONE || visibility == INVISIBLE) {
            stopIndicator();
        } else {
            startIndicator();
        }
        Logger.logError("LoadingIndicatorView", "onVisibilityChanged");
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIndicator();
        Logger.logError("LoadingIndicatorView", "onAttachedToWindow");
    }

    protected void onDetachedFromWindow() {
        // Stop before detaching so no animator keeps invalidating a view that is leaving the
        // window.
        stopIndicator();
        super.onDetachedFromWindow();
        Logger.logError("LoadingIndicatorView", "onDetachedFromWindow");
    }
}
