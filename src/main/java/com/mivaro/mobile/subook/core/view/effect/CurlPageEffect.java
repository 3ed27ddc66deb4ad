/*
 * Animates a horizontal page turn by sliding one page bitmap over another. The sliding page is
 * cropped from its edge and drawn flush to the left, with a 30-pixel dark-to-clear gradient along
 * its moving edge. drawTurn follows the finger while dragging, startScroll hands the remaining
 * distance to a Scroller, and drawStatic shows the resulting page once the turn settles.
 */
package com.mivaro.mobile.subook.core.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.Scroller;

public final class CurlPageEffect extends PageEffect {

    private Rect srcRect;
    private Rect dstRect;
    private GradientDrawable shadow;


    public CurlPageEffect(Bitmap currentPage, Bitmap nextPage, int pageWidth, int pageHeight) {

        super(currentPage, nextPage, pageWidth, pageHeight);
        srcRect = new Rect(0, 0, pageWidth, pageHeight);
        dstRect = new Rect(0, 0, pageWidth, pageHeight);
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    }

    @Override
    public void startScroll(Scroller scroller) {

        int dx;
        // 向左滑
        if (getDirection().equals(Direction.next)) {
            if (isBackward()) { // 取消翻页，往右滑回去
                // Visible width of the current page is pageWidth - pressX + x. Example: page 1000,
                // press 900 and finger 400 leave 500 visible, so cancelling scrolls +500 back to
                // full width and succeeding scrolls -500 down to nothing.
                int currentDistance = (int) (pageWidth - pressX + dragOffset.x);
                if (currentDistance > pageWidth) {
                    currentDistance = pageWidth;
                }
                dx = pageWidth - currentDistance;
            } else {// 翻页成功
                int currentDistance = (int) (pageWidth - pressX + dragOffset.x);
                dx = -currentDistance;
            }
        } else { // 向右滑
            if (isBackward()) {// 取消翻页，往左滑回去
                dx = (int) -dragOffset.x;
            } else {// 翻页成功
                // In the other direction x is the sliding page's right edge, so success slides it
                // to pageWidth and cancelling returns it to 0.
                dx = (int) (pageWidth - dragOffset.x);
            }
        }

        // A full page width takes 400 ms, so 500 of 1000 pixels gives 200 ms.
        int duration = Math.abs(dx) * 400 / pageWidth;
        Log.e("duration", String.valueOf(duration));
        scroller.startScroll((int) dragOffset.x, 0, dx, 0, duration);
    }

    @Override
    public void drawTurn(Canvas canvas) {

        if (getDirection().equals(Direction.next)) {
            int distance = (int) (pageWidth - pressX + dragOffset.x);

            if (distance > pageWidth) {
                distance = pageWidth;
            }
            // Takes the rightmost distance pixels of currentPage and draws them at the left, so
            // that page appears to slide out leftward over nextPage; the rectangles are reused and
            // only these edges change.
            srcRect.left = pageWidth - distance;
            dstRect.right = distance;
            canvas.drawBitmap(nextPage, 0, 0, null);
            canvas.drawBitmap(currentPage, srcRect, dstRect, null);
            drawShadow(distance, canvas);
        } else {
            // Here the rightmost x pixels of nextPage are drawn over currentPage.
            int distance = (int) (pageWidth - dragOffset.x);
            srcRect.left = distance;
            dstRect.right = (int) dragOffset.x;
            canvas.drawBitmap(currentPage, 0, 0, null);
            canvas.drawBitmap(nextPage, srcRect, dstRect, null);
            drawShadow((int) dragOffset.x, canvas);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {

        // Once settled, a cancelled turn shows currentPage and a completed one shows nextPage.
        if (isBackward()) {
            canvas.drawBitmap(currentPage, 0, 0, null);
        } else {
            canvas.drawBitmap(nextPage, 0, 0, null);
        }
    }

    private void drawShadow(int x, Canvas canvas) {

        shadow.setBounds(x, 0, x + 30, pageHeight);
        shadow.draw(canvas);
    }
}
