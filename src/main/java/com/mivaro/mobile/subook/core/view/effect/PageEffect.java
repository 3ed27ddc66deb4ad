/*
 * Holds the state a page-turn effect draws from: the current and next page bitmaps, the page size,
 * the press point, the latest drag point, a direction and a backward flag, all set by the caller
 * through the setters. Subclasses read this state in startScroll, which starts a Scroller for the
 * remaining motion, and in drawTurn and drawStatic, which paint the page during and after a turn.
 */
package com.mivaro.mobile.subook.core.view.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.Scroller;

public abstract class PageEffect {

    protected Bitmap currentPage;
    protected Bitmap nextPage;
    /**
     * Stores the values passed to setDragPoint as given; CurlPageEffect treats x as the finger's
     * current position, not as a distance from the press.
     */
    protected PointF dragOffset = new PointF();
    protected int pageWidth;
    protected int pageHeight;
    private Direction direction = Direction.none;
    /**
     * When true, CurlPageEffect and InstantPageEffect settle back on currentPage instead of
     * nextPage.
     */
    private boolean backward = false;
    protected float pressX;
    protected float pressY;

    public PageEffect(Bitmap currentPage, Bitmap nextPage, int pageWidth, int pageHeight) {

        this.currentPage = currentPage;
        this.nextPage = nextPage;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public void setPressPoint(float pressX, float pressY) {

        this.pressX = pressX;
        this.pressY = pressY;
    }

    public void setDragPoint(float x, float y) {

        dragOffset.x = x;
        dragOffset.y = y;
    }

    public void setDirection(Direction direction) {

        this.direction = direction;
    }

    public final Direction getDirection() {

        return direction;
    }

    public void setBackward(boolean backward) {

        this.backward = backward;
    }

    public final boolean isBackward() {

        return backward;
    }

    public abstract void startScroll(Scroller scroller);

    public abstract void drawTurn(Canvas canvas);

    public abstract void drawStatic(Canvas canvas);

    public enum Direction {

        /**
         * Only up and down are marked as not horizontal; none counts as horizontal.
         */
        none(true), next(true), pre(true), up(false), down(false);
        public final boolean IsHorizontal;

        private Direction(boolean isHorizontal) {

            this.IsHorizontal = isHorizontal;
        }
    }
}
