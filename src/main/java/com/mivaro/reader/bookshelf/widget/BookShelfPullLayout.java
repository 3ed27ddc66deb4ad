/*
 * Hosts a pull-down header above a RecyclerView. initHeader measures the header, inserts it as the
 * first child with a negative top margin, and scrolls the layout so the header starts exposed;
 * after five seconds it animates the header away if the state has not changed. The header's
 * visibility is just the layout's scrollY, which stays between -headerHeight (header fully in
 * view) and 0 (header scrolled out). onInterceptTouchEvent decides when a vertical drag belongs to
 * the header rather than the list, onTouchEvent moves the scroll at half finger speed and snaps on
 * release, and computeScroll drives the Scroller animations. The Scroller and the RecyclerView
 * stay null until initHeader runs.
 */
package com.mivaro.reader.bookshelf.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.SuningFunctionUtils;

public class BookShelfPullLayout extends LinearLayout {
    /**
     * The code sets STATE_HIDDEN when scrollY sits at -headerHeight (header fully in view) and
     * STATE_SHOWN when scrollY is 0 (header scrolled out); STATE_DRAGGING marks a position in
     * between during a move.
     */
    private final int STATE_HIDDEN = 0;
    private final int STATE_DRAGGING = 1;
    private final int STATE_SHOWN = 2;
    /**
     * Finger travel is divided by this value, so a 40 px finger move scrolls the header 20 px.
     */
    private float dragDivisor = 2.0F;
    private Scroller scroller;
    private View headerView;
    private RecyclerView recyclerView;
    private float lastTouchY;
    /**
     * Makes initHeader a one-time call; later calls are ignored, so the header is added only once.
     */
    private boolean needsInit = true;
    private int headerHeight;
    private int state = STATE_HIDDEN;
    /**
     * Last MOVE step after division, positive when the finger moved down; ACTION_UP reads it to
     * pick the snap threshold, and ACTION_DOWN does not reset it.
     */
    private float dragDelta = 0.0F;

    public BookShelfPullLayout(Context context) {
        super(context);
    }

    public BookShelfPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfPullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initHeader(SuningActivity activity, View view, RecyclerView recyclerView) {
        if(needsInit) {
            this.scroller = new Scroller(this.getContext());
            this.needsInit = false;
            this.headerView = view;
            this.recyclerView = recyclerView;
            SuningFunctionUtils.init720pDimens(activity, this.headerView.findViewById(R.id.bg_iv), 686.0F, 274.0F);
            View child = this.headerView;
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if(p == null) {
                p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // With a zero parent spec, the header's width comes only from its own layout width;
            // the height is exact when the layout params give a positive pixel height, and
            // otherwise the header picks its own height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if(lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            child.measure(childWidthSpec, childHeightSpec);
            // headerHeight fixes the scroll range used everywhere else: the header is exposed at
            // -headerHeight and hidden at 0.
            this.headerHeight = this.headerView.getMeasuredHeight();
            // The header sits above the content through a negative top margin and is scrolled into view.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.headerHeight);
            lp.topMargin = -this.headerHeight;
            this.addView(this.headerView, 0, lp);
            // Scrolling by -headerHeight pulls the header down into view at start, and state keeps
            // its initial 0 to match that position.
            this.scrollBy(0, -this.headerHeight);
            // After five seconds, if no drag has changed the state, the header animates from
            // -headerHeight up to 0 and the state becomes STATE_SHOWN; invalidate starts the
            // computeScroll calls.
            this.postDelayed(new Runnable() {
                public final void run() {
                    if(BookShelfPullLayout.this.state == STATE_HIDDEN) {
                        if(BookShelfPullLayout.this.scroller != null) {
                            BookShelfPullLayout.this.scroller.startScroll(0, BookShelfPullLayout.this.getScrollY(), 0, BookShelfPullLayout.this.headerHeight);
                        }

                        BookShelfPullLayout.this.invalidate();
                        BookShelfPullLayout.this.state = STATE_SHOWN;
                    }

                }
            }, 5000L);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - this.lastTouchY;
                // Steals the gesture after more than 5 px of movement when the header is fully
                // exposed (in either direction), or when the header is out of view, the finger
                // moves down and the list is already at its top. lastTouchY is left as is here, so
                // onTouchEvent's first MOVE counts this travel.
                if(Math.abs(dy) > 5.0F && (this.state == STATE_HIDDEN || dy > 0.0F && this.state == STATE_SHOWN && !this.recyclerView.canScrollVertically(-1))) {
                    return true;
                }

                // Updating lastTouchY on every move that is not intercepted makes dy a per-event
                // step, so the 5 px test applies to a single step, not to the total since DOWN.
                this.lastTouchY = ev.getY();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the snap depends on the direction of the last move: after a downward
                // move, a third of the header exposed is enough to open it fully; after an upward
                // or zero move, two thirds must be exposed. With headerHeight 300 and release at
                // scrollY -120: after pulling down, 120 >= 100, so it animates to -300; after
                // pushing up, 120 < 200, so it animates back to 0.
                int scrollY = this.getScrollY();
                if(this.dragDelta > 0.0F) {
                    if(-scrollY >= this.headerHeight / 3) {
                        if(this.scroller != null) {
                            // The delta -(scrollY + headerHeight) makes the animation end at
                            // exactly -headerHeight.
                            this.scroller.startScroll(0, this.getScrollY(), 0, -(scrollY + this.headerHeight));
                        }

                        this.state = STATE_HIDDEN;
                    } else {
                        if(this.scroller != null) {
                            this.scroller.startScroll(0, this.getScrollY(), 0, -scrollY);
                        }

                        this.state = STATE_SHOWN;
                    }
                } else if(-scrollY >= this.headerHeight * 2 / 3) {
                    if(this.scroller != null) {
                        this.scroller.startScroll(0, this.getScrollY(), 0, -(scrollY + this.headerHeight));
                    }

                    this.state = STATE_HIDDEN;
                } else {
                    if(this.scroller != null) {
                        this.scroller.startScroll(0, this.getScrollY(), 0, -scrollY);
                    }

                    this.state = STATE_SHOWN;
                }

                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragDelta is positive when the finger moves down; scrolling by -dragDelta moves
                // scrollY toward -headerHeight and exposes more of the header.
                this.dragDelta = (event.getY() - this.lastTouchY) / this.dragDivisor;
                int topScrollLimit = 0;
                scrollY = this.getScrollY();
                if((float)scrollY > 0.0F) {
                    this.scrollBy(0, topScrollLimit);
                    this.state = STATE_SHOWN;
                } else if((float)scrollY - this.dragDelta >= (float)topScrollLimit) {
                    this.scrollBy(0, topScrollLimit -= scrollY);
                    this.state = STATE_SHOWN;
                } else if(-scrollY > this.headerHeight) {
                    this.scrollBy(0, topScrollLimit);
                    this.state = STATE_HIDDEN;
                } else if(this.dragDelta - (float)scrollY >= (float)this.headerHeight) {
                    this.scrollBy(0, -(scrollY + this.headerHeight));
                    this.state = STATE_HIDDEN;
                } else {
                    // Otherwise the layout moves by the truncated step: scrollY -100 with a 40 px
                    // downward finger move gives dragDelta 20 and a new scrollY of -120.
                    this.scrollBy(0, -((int)this.dragDelta));
                    this.state = STATE_DRAGGING;
                }

                this.lastTouchY = event.getY();
        }

        // Always consumes the event, so this view receives the rest of the gesture once it has it.
        return true;
    }

    public void computeScroll() {
        super.computeScroll();
        // On each frame while the Scroller runs, the view jumps to the Scroller's current position
        // and invalidates to request the next frame; computeScrollOffset returns false once the
        // animation has finished.
        if(this.scroller != null && this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.invalidate();
        }

    }
}
