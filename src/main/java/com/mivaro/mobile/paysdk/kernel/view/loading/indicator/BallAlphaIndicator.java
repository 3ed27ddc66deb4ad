/*
 * Draws three circles in a row whose alpha values are driven by three looping animators, making a
 * bright ball step from left to right. Each animator writes its ball's entry in alphas and
 * invalidates, and drawIndicator reads those entries on the next draw.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;

import java.util.ArrayList;

/**
 * Description:3个球渐变(透明度)
 */
public class BallAlphaIndicator extends Indicator implements Animatable {
    float spacing;
    /**
     * Current alpha per ball, left to right; all are opaque until the first animator update.
     */
    int[] alphas = new int[]{255, 255, 255};

    public final void setSpacing(float value) {
        spacing = value;
    }

    @Override
    public final ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Three keyframes place each ball's 255 peak at the start, middle or end of the 600 ms
        // cycle, so the peak moves from ball 0 to 1 to 2 and then the cycle restarts.
        ValueAnimator alphaAnim1 = ValueAnimator.ofInt(255, 78, 78);
        ValueAnimator alphaAnim2 = ValueAnimator.ofInt(78, 255, 78);
        ValueAnimator alphaAnim3 = ValueAnimator.ofInt(78, 78, 255);
        for (int i = 0; i < 3; i++) {
            if (0 == i) {
                configureAnimator(alphaAnim1, 0);
                animators.add(alphaAnim1);
            } else if (1 == i) {
                configureAnimator(alphaAnim2, 1);
                animators.add(alphaAnim2);
            } else {
                configureAnimator(alphaAnim3, 2);
                animators.add(alphaAnim3);
            }
        }

        return animators;
    }

    private void configureAnimator(final ValueAnimator animator, final int index) {
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        alphas[index] = (Integer) animation.getAnimatedValue();
                        invalidateSelf();
                    }
                });
    }

    @Override
    public final void drawIndicator(Canvas canvas, Paint paint) {
        float circleSpacing = spacing;
        // Three diameters plus two gaps fill the width: a width of 120 with spacing 6 gives a
        // radius of (120 - 12) / 6 = 18.
        float radius = (getWidth() - circleSpacing * 2) / 6;
        // The left centre sits one diameter plus a gap left of the middle: 60 - 42 = 18, so the
        // centres land at 18, 60 and 102.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(x + radius * 2 * i + circleSpacing * i, y);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
