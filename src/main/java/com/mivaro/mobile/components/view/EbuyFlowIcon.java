/*
 * Makes a view draggable by touch, keeps it inside the screen width and a computed usable height,
 * treats a short, still press as a click, and can slide it to the nearer side edge on release.
 * Each setFollowing overload installs a touch listener that moves the view during ACTION_MOVE by
 * rewriting its left and top margins. On ACTION_UP the listener either calls the given click
 * listener or starts the nested margin animation. The four static edge fields are shared by every
 * view set up through either overload, and they carry the last computed position from the move
 * handling to the release handling. The second overload keeps the top at or below a given
 * status-bar height and caches the view height with that amount subtracted.
 */
package com.mivaro.mobile.components.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class EbuyFlowIcon {
    /**
     * Hold the view edges last read or computed by a touch handler, in parent coordinates. They
     * are static, so every configured view writes the same four values, and each ACTION_DOWN
     * reloads left and top from the touched view before they are used.
     */
    private static int left;
    private static int right;
    private static int top;
    private static int bottom;

    /**
     * Moves a view by animating its RelativeLayout margins instead of applying a matrix, so the
     * view's real layout position follows the animation; the Transformation argument is left
     * untouched. The parent must be a RelativeLayout, or the casts throw ClassCastException.
     */
    private static class TranslateAnimation extends Animation {
        private View targetView;
        private int originalLeft;
        private int originalTop;
        private int targetLeft;
        private int targetTop;
        private int distanceX;
        private int distanceY;

        /**
         * Captures the start margins at construction, so it must be built while the view still
         * sits where the drag left it. The distances are target minus start: a start left of 400
         * and a target of 0 give distanceX -400.
         */
        public TranslateAnimation(View targetView, int targetLeft, int targetTop) {
            setInterpolator(targetView.getContext(), android.R.anim.accelerate_decelerate_interpolator);
            this.targetView = targetView;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.targetView.getLayoutParams();
            originalLeft = lp.leftMargin;
            originalTop = lp.topMargin;
            this.targetLeft = targetLeft;
            this.targetTop = targetTop;
            distanceX = this.targetLeft - originalLeft;
            distanceY = this.targetTop - originalTop;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Before the animation has started, and while progress rounds down to under 1 percent,
            // the start margins are written back exactly; once hasEnded reports true at full
            // progress, the target margins are written directly.
            if ((int)(100 * interpolatedTime) == 0 && !hasStarted()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                lp.leftMargin = originalLeft;
                lp.topMargin = originalTop;
            } else if (interpolatedTime >= 1.0f && hasEnded()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                lp.leftMargin = targetLeft;
                lp.topMargin = targetTop;
            } else {
                // Blends linearly by the interpolated fraction, truncated toward zero. With
                // distanceX -400 and interpolatedTime 0.5, subX is -200 and the left margin
                // becomes 200. The accelerate-decelerate interpolator makes the fraction change
                // slowly at both ends.
                int subX = (int) (interpolatedTime * distanceX);
                int subY = (int) (interpolatedTime * distanceY);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                lp.leftMargin = subX + originalLeft;
                lp.topMargin = originalTop + subY;
            }
            // Changed margins show nothing until the parent lays out again, so each frame requests
            // a layout.
            targetView.requestLayout();
        }
    }

    /**
     * Installs the drag-and-snap touch listener on view; a null view is ignored. boo turns on the
     * edge snap at release, onClickListener may be null, and tabHeight is taken off the usable
     * height at the bottom. The view's context must be an Activity, and its layout params must be
     * margin params.
     */
    public static void setFollowing(final View view, final boolean boo, final View.OnClickListener onClickListener,
                                    final int tabHeight) {
        if (view != null) {
            // Seed the shared edges from the view's current layout so they hold a position before
            // the first touch.
            left = view.getLeft();
            top = view.getTop();
            right = view.getRight();
            bottom = view.getBottom();
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-listener state. The screen and view sizes are measured lazily, and zero
                // means not yet measured, so a view with zero width at its first touch is measured
                // again on the next one.
                private int lastX;
                private int lastY;
                private int downX;
                private int downY;
                private int upX;
                private int upY;
                private int screenWidth;
                private int screenHeight;
                private long downTimeMillion;
                private long upTimeMillion;
                private int width;
                private int displayHeight;
                private int height;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (screenWidth == 0) {
                        DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                    }

                    SuningLog.i("EbuyFlowIcon", "mScreenWidth " + screenWidth +
                            " mScreenHeight " + screenHeight + " tabHeight " + tabHeight);

                    // Usable height is the screen height minus the top of the window's visible
                    // frame minus tabHeight; for example 1920 - 63 - 150 = 1707. The cast requires
                    // the context to be an Activity.
                    if (displayHeight == 0) {
                        Rect frame = new Rect();
                        ((Activity) v.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                        displayHeight = screenHeight - frame.top - tabHeight;
                        SuningLog.i("EbuyFlowIcon", "frame.top " + frame.top + " frame.bottom " + frame.bottom);
                    }

                    if (width == 0) {
                        width = v.getWidth();
                    }

                    if (this.height == 0) {
                        this.height = v.getHeight();
                    }

                    SuningLog.i("EbuyFlowIcon", "mDisplayHeight " + displayHeight + " width " +
                            width + " height " + this.height);

                    // Raw coordinates are screen-based, so the deltas stay correct even though the
                    // view moves under the finger.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    switch (event.getAction()) {
                        // Records the press point and time for the click test, and resets lastX
                        // and lastY so the deltas start from this press.
                        case MotionEvent.ACTION_DOWN:
                            lastX = x;
                            lastY = y;
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            downTimeMillion = System.currentTimeMillis();
                            // Refreshing left and top here means that if no move follows, the
                            // release snaps from the press position.
                            left = v.getLeft();
                            top = v.getTop();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each move shifts the view by the finger's travel since the last
                            // event, and the edges are then clamped. With screenWidth 1080 and
                            // width 150, a right edge of 1100 becomes 1080 and left becomes 930; a
                            // left of -20 becomes 0, with right 150.
                            int dx = x - lastX;
                            int dy = y - lastY;
                            left = v.getLeft() + dx;
                            top = v.getTop() + dy;
                            right = v.getRight() + dx;
                            bottom = v.getBottom() + dy;

                            SuningLog.i("EbuyFlowIcon", "left top right bottom " +
                                    left + " " + top + " " + right + " " + bottom);
                            if (left < 0) {
                                left = 0;
                                right = width;
                            }

                            if (right > screenWidth) {
                                right = screenWidth;
                                left = screenWidth - width;
                            }

                            if (top < 0) {
                                top = 0;
                                bottom = this.height;
                            }

                            // The bottom limit is displayHeight, not screenHeight. With
                            // displayHeight 1707 and height 150, the top stops at 1557.
                            if (bottom > displayHeight) {
                                bottom = displayHeight;
                                top = displayHeight - this.height;
                            }

                            SuningLog.i("EbuyFlowIcon", "left top right bottom after " +
                            left + " " + top + " " + right + " " + bottom);

                            // The position is applied as margins relative to the parent, so the
                            // view's layout params must be margin params.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                                    v.getLayoutParams();
                            layoutParams.leftMargin = left;
                            layoutParams.topMargin = top;
                            v.setLayoutParams(layoutParams);
                            // lastX and lastY advance only after the new position is applied, so
                            // the next delta is measured from this event, not from the press.
                            lastX = x;
                            lastY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = (int) event.getRawX();
                            upY = (int) event.getRawY();
                            upTimeMillion = System.currentTimeMillis();

                            // A release under 1000 ms after the press, and within 4 pixels of it
                            // on both axes, counts as a click: the listener is called directly and
                            // false is returned. Every other path returns true, consuming the
                            // event.
                            if ((upTimeMillion - downTimeMillion < 1000) &&
                                    (Math.abs(downX - upX) < 5) && (Math.abs(downY - upY) < 5)) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(v);
                                }

                                return false;
                            }

                            if (boo) {
                                // The view's centre is compared with the screen's middle. With
                                // left 400, width 150 and screenWidth 1080, the centre is 475,
                                // which is below 540, so the view snaps to the left edge. The top
                                // keeps the last clamped drag value, or the position read at the
                                // press if no move arrived.
                                if ((left + v.getWidth() / 2) < (screenWidth / 2)) {
                                    left = 0;
                                    right = left + v.getWidth();
                                } else {
                                    right = screenWidth;
                                    left = right - v.getWidth();
                                }
                                // The animation starts from the margins the move handling left on
                                // the view and ends at the snapped left and the kept top.
                                TranslateAnimation translateAnimation = new TranslateAnimation(v, left, top);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Detaches the finished animation; the view's position
                                        // lives in its margins, so clearing the animation does not
                                        // move it.
                                        v.clearAnimation();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                translateAnimation.setDuration(260);
                                v.startAnimation(translateAnimation);
                            }

                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            // Registering a click listener also marks the view clickable. Its body does nothing,
            // so clicks reach onClickListener only through the touch handler's press test.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Same drag, click and snap handling, except that the top edge is held at or below
     * statusBarheight and the cached height is the view height minus statusBarheight.
     */
    public static void setFollowing(final View view, final boolean boo, final View.OnClickListener onClickListener,
                                    final int statusBarheight, final int tabHeight) {
        if (view != null) {
            left = view.getLeft();
            top = view.getTop();
            right = view.getRight();
            bottom = view.getBottom();
            view.setOnTouchListener(new View.OnTouchListener() {
                private int lastX;
                private int lastY;
                private int downX;
                private int downY;
                private int upX;
                private int upY;
                private int screenWidth;
                private int screenHeight;
                private long downTimeMillion;
                private long upTimeMillion;
                private int width;
                private int displayHeight;
                private int height;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (screenWidth == 0) {
                        DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                    }

                    if (displayHeight == 0) {
                        Rect frame = new Rect();
                        ((Activity) v.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                        displayHeight = screenHeight - frame.top - tabHeight;
                    }

                    if (width == 0) {
                        width = v.getWidth();
                    }

                    if (this.height == 0) {
                        // The cached height excludes statusBarheight, so a 150 px view with a 60
                        // px bar caches 90.
                        this.height = v.getHeight() - statusBarheight;
                    }

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = x;
                            lastY = y;
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            downTimeMillion = System.currentTimeMillis();
                            left = v.getLeft();
                            top = v.getTop();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = x - lastX;
                            int dy = y - lastY;
                            left = v.getLeft() + dx;
                            top = v.getTop() + dy;
                            right = v.getRight() + dx;
                            bottom = v.getBottom() + dy;

                            if (left < 0) {
                                left = 0;
                                right = width;
                            }

                            if (right > screenWidth) {
                                right = screenWidth;
                                left = screenWidth - width;
                            }

                            // The top edge stops at statusBarheight instead of 0.
                            if (top < statusBarheight) {
                                top = statusBarheight;
                                bottom = this.height - statusBarheight;
                            }

                            // With cached height 90, bar 60 and displayHeight 1707, the top stops
                            // at 1707 - 90 - 60 = 1557, the same place the first overload reaches
                            // for a 150 px view.
                            if (bottom > displayHeight) {
                                bottom = displayHeight;
                                top = displayHeight - this.height - statusBarheight;
                            }

                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                                    v.getLayoutParams();
                            layoutParams.leftMargin = left;
                            layoutParams.topMargin = top;
                            v.setLayoutParams(layoutParams);
                            lastX = x;
                            lastY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = (int) event.getRawX();
                            upY = (int) event.getRawY();
                            upTimeMillion = System.currentTimeMillis();

                            // Same click test as the first overload: under 1000 ms and under 5 px
                            // of travel on each axis.
                            if ((upTimeMillion - downTimeMillion < 1000) &&
                                    (Math.abs(downX - upX) < 5) && (Math.abs(downY - upY) < 5)) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(v);
                                }

                                return false;
                            }

                            // Snaps by the view's centre as in the first overload; the top keeps
                            // the status-bar-aware clamp from the last move.
                            if (boo) {
                                if ((left + v.getWidth() / 2) < (screenWidth / 2)) {
                                    left = 0;
                                    right = left + v.getWidth();
                                } else {
                                    right = screenWidth;
                                    left = right - v.getWidth();
                                }
                                TranslateAnimation translateAnimation = new TranslateAnimation(v, left, top);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.clearAnimation();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                translateAnimation.setDuration(260);
                                v.startAnimation(translateAnimation);
                            }

                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            // An empty click listener, as in the first overload, which only marks the view
            // clickable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
