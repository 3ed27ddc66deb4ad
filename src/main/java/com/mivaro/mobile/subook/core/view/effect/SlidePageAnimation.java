/*
 * Draws a slide turn. offset() measures the drag from the press point. startScroll animates the
 * rest of the way, either a full page or back to rest. drawTurn lays both bitmaps side by side at
 * that offset, and drawStatic shows whichever page stays.
 */
package com.mivaro.mobile.subook.core.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

/**
 * Both pages slide together: the current page leaves at one edge while the next page comes in at
 * the other.
 */
public final class SlidePageAnimation extends PageEffect {

    public SlidePageAnimation(Bitmap currentPage, Bitmap nextPage, int pageWidth, int pageHeight) {

        super(currentPage, nextPage, pageWidth, pageHeight);
    }

    /** How far the pages have moved: positive to the right. */
    private int offset() {

        // Clamped to one page width either way, so a 1080-pixel page dragged 1500 pixels left
        // gives -1080.
        int dx = (int) (dragOffset.x - pressX);
        if (dx > pageWidth) {
            dx = pageWidth;
        } else if (dx < -pageWidth) {
            dx = -pageWidth;
        }
        return dx;
    }

    @Override
    public void startScroll(Scroller scroller) {

        int moved = offset();
        int dx;
        if (getDirection().equals(Direction.next)) {
            // Backward undoes the move back to zero; otherwise the pages finish at -pageWidth. For
            // a 1080 width and -300 moved, this gives dx -780 and 288 ms.
            dx = isBackward() ? -moved : -pageWidth - moved;
        } else {
            dx = isBackward() ? -moved : pageWidth - moved;
        }
        int duration = Math.abs(dx) * 400 / pageWidth;
        scroller.startScroll((int) dragOffset.x, 0, dx, 0, duration);
    }

    @Override
    public void drawTurn(Canvas canvas) {

        int dx = offset();
        if (getDirection().equals(Direction.next)) {
            // A drag against the turn's direction keeps both pages at rest instead of uncovering
            // the blank edge.
            if (dx > 0) {
                dx = 0;
            }
            canvas.drawBitmap(currentPage, dx, 0, null);
            canvas.drawBitmap(nextPage, dx + pageWidth, 0, null);
        } else {
            if (dx < 0) {
                dx = 0;
            }
            canvas.drawBitmap(currentPage, dx, 0, null);
            canvas.drawBitmap(nextPage, dx - pageWidth, 0, null);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {

        // When the turn is undone the current page stays; otherwise the new page has replaced it.
        canvas.drawBitmap(isBackward() ? currentPage : nextPage, 0, 0, null);
    }
}
