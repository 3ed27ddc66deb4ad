package com.mivaro.mobile.subook.core.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.Scroller;

/**
 * A paper-like turn: the turning page folds at a vertical line that follows the finger; its
 * folded-back part shows the page's back (a pale mirror of it) and the page below shows beyond
 * the fold, with shadows along it.
 */
public final class SimulationPageAnimation extends PageEffect {

    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final Paint backPaint = new Paint();
    private final GradientDrawable foldShadow;
    private final GradientDrawable underShadow;

    public SimulationPageAnimation(Bitmap currentPage, Bitmap nextPage, int pageWidth, int pageHeight) {

        super(currentPage, nextPage, pageWidth, pageHeight);
        ColorMatrix pale = new ColorMatrix(new float[]{
                0.45f, 0, 0, 0, 140,
                0, 0.45f, 0, 0, 140,
                0, 0, 0.45f, 0, 140,
                0, 0, 0, 1, 0});
        backPaint.setColorFilter(new ColorMatrixColorFilter(pale));
        foldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x55000000, 0x00000000});
        underShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x44000000, 0x00000000});
    }

    @Override
    public void startScroll(Scroller scroller) {

        int dx;
        if (getDirection().equals(Direction.next)) {
            // The page corner runs to the left edge and beyond, or back to the right edge.
            dx = isBackward() ? (int) (pageWidth - dragOffset.x) : (int) (-pageWidth - dragOffset.x);
        } else {
            dx = isBackward() ? (int) (-pageWidth - dragOffset.x) : (int) (pageWidth - dragOffset.x);
        }
        int duration = Math.abs(dx) * 400 / pageWidth;
        scroller.startScroll((int) dragOffset.x, 0, dx, 0, duration);
    }

    @Override
    public void drawTurn(Canvas canvas) {

        // The page that turns: the current one going forward, the previous (next bitmap) coming back.
        Bitmap top = getDirection().equals(Direction.next) ? currentPage : nextPage;
        Bitmap under = getDirection().equals(Direction.next) ? nextPage : currentPage;
        // The page's edge follows the finger; the fold lies halfway between it and the right edge.
        float edge = Math.max(-pageWidth, Math.min(pageWidth, dragOffset.x));
        int fold = (int) ((edge + pageWidth) / 2);
        int back = pageWidth - fold;

        canvas.drawBitmap(under, 0, 0, null);
        // The flat part of the turning page, left of the fold.
        if (fold > 0) {
            src.set(0, 0, fold, pageHeight);
            dst.set(0, 0, fold, pageHeight);
            canvas.drawBitmap(top, src, dst, null);
        }
        // The folded-back part: the strip right of the fold, mirrored onto the left of it.
        if (back > 0) {
            canvas.save();
            canvas.scale(-1, 1, fold, 0);
            src.set(fold, 0, pageWidth, pageHeight);
            dst.set(fold, 0, pageWidth, pageHeight);
            canvas.drawBitmap(top, src, dst, backPaint);
            canvas.restore();
            foldShadow.setBounds(Math.max(0, fold - 24), 0, fold, pageHeight);
            foldShadow.draw(canvas);
            int right = fold;
            underShadow.setBounds(right, 0, Math.min(pageWidth, right + 30), pageHeight);
            underShadow.draw(canvas);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {

        canvas.drawBitmap(isBackward() ? currentPage : nextPage, 0, 0, null);
    }
}
