/*
 * Turns pages with no animation: startScroll leaves the Scroller untouched, and both drawing
 * methods show currentPage when the turn is marked backward and nextPage otherwise, so a turn
 * jumps straight to its end.
 */
package com.mivaro.mobile.subook.core.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

public final class InstantPageEffect extends PageEffect {

    public InstantPageEffect(Bitmap currentPage, Bitmap nextPage, int pageWidth, int pageHeight) {

        super(currentPage, nextPage, pageWidth, pageHeight);
    }


    @Override
    public void startScroll(Scroller scroller) {

    }
    @Override
    public void drawTurn(Canvas canvas) {

        if (isBackward()) {
            canvas.drawBitmap(currentPage, 0, 0, null);
        } else {
            canvas.drawBitmap(nextPage, 0, 0, null);
        }
    }
    @Override
    public void drawStatic(Canvas canvas) {

        if (isBackward()) {
            canvas.drawBitmap(currentPage, 0, 0, null);
        } else {
            canvas.drawBitmap(nextPage, 0, 0, null);
        }
    }
}
