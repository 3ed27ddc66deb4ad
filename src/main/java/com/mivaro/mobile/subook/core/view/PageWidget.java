/*
 * Draws a full-screen reading page and turns pages by touch, handing page logic to a TouchListener
 * and the animation to a PageEffect chosen by page mode. Two screen-sized theme bitmaps go to the
 * effect, and onDraw asks it for a turning or a static frame depending on isAnimating.
 * onTouchEvent sorts each gesture into delegated, long press, drag turn or tap, and sets the
 * effect's press point, drag point and direction. On release it starts the Scroller, whose steps
 * computeScroll feeds back as drag points until the scroll ends. setTouchListener must be called
 * before touches are handled, since most touch paths call the listener without a null check.
 */
package com.mivaro.mobile.subook.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.view.effect.CurlPageEffect;
import com.mivaro.mobile.subook.core.view.effect.InstantPageEffect;
import com.mivaro.mobile.subook.core.view.effect.PageEffect;
import com.mivaro.mobile.subook.core.view.effect.SimulationPageAnimation;
import com.mivaro.mobile.subook.core.view.effect.SlidePageAnimation;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ThemeBitmapLoader;


/**
 * Acts as its own long-click listener, so performLongClick from the long-press timer reaches
 * TouchListener.onLongPress with the press position.
 */
public class PageWidget extends View implements View.OnLongClickListener {
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set once a gesture passes the touch slop; a release without it is handled as a tap.
     */
    private Boolean isMoved = false;
    /**
     * True when the turn goes to the next page: a first drag to the left, or a tap on the right
     * half.
     */
    private Boolean isForward = false;
    /**
     * True when the latest move runs against the turn direction; release then calls onDragEnd.
     */
    private Boolean isDragTurn = false;
    /**
     * Set when the listener reports no page in the drag direction; the rest of the gesture does
     * nothing and release starts no scroll.
     */
    private Boolean turnBlocked = false;
    /**
     * Marks a gesture whose down event went to the listener's delegate handlers; move, up and
     * cancel follow it.
     */
    private boolean isDelegating = false;
    /**
     * Position of the previous move; 0,0 doubles as the marker that no move has been handled since
     * the press.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Chooses between drawTurn and drawStatic in onDraw; computeScroll clears it when the scroller
     * reaches its end.
     */
    private Boolean isAnimating = false;
    /**
     * Screen-sized theme bitmaps passed to each PageEffect built by setPageMode and exposed
     * through the getters.
     */
    private Bitmap curPage = null;
    private Bitmap nextPage = null;
    /**
     * Same colour that updateBgColor picks for theme 0.
     */
    private int bgColor = 0xFFF6F6F6;
    private ReaderSettings settings;
    private Context context;
    private PageEffect pageAnimation;
    private Scroller scroller;

    private TouchListener touchListener;
    private int downX;
    private int downY;
    /**
     * Posted on each fresh press and removed by a slop-exceeding move, by cancel and by most
     * releases; when it fires it may set longPressed.
     */
    private volatile LongPressTask longPressTask;
    private volatile SingleTapTask singleTapTask;
    /**
     * While true, moves go to onLongPressMove, release goes to onLongPressEnd, and onDraw keeps
     * the static frame.
     */
    private volatile boolean longPressed;
    /**
     * Cleared as soon as a move passes the slop; if still set at release, only onTapCancel is
     * called.
     */
    private volatile boolean tapPending;
    /**
     * True from the press until a slop-exceeding move cancels the timer or the gesture ends; while
     * set, moves do not turn pages.
     */
    private volatile boolean longPressPending;
    
    // While true, touch events are ignored.
    private boolean touchEnabled = true;
    
    public PageWidget(Context context) {
        this(context, null);
    }
    
    public PageWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Screen size is read first because getPageBitmap and setPageMode both use it, and the bitmaps
     * must exist before setPageMode hands them to the effect.
     */
    public PageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        curPage = getPageBitmap();
        nextPage = getPageBitmap();
        setOnLongClickListener(this);
        settings = SNApplication.getReaderSettings();
        initBgColor();
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setPageMode(SNApplication.getReaderSettings().getPageMode());
    }

    /**
     * Themes 0 to 5 each map to their own background drawable scaled to the screen; any other
     * value falls back to the theme 0 drawable.
     */
    private Bitmap getPageBitmap() {
        Bitmap p = null;
        switch (SNApplication.getReaderSettings().getBgTheme()) {
            case 0:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg0, screenWidth,
                        screenHeight);
                break;
            case 1:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg1, screenWidth,
                        screenHeight);
                break;
            case 2:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg2, screenWidth,
                        screenHeight);
                break;
            case 3:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg3, screenWidth,
                        screenHeight);
                break;
            case 4:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg4, screenWidth,
                        screenHeight);
                break;
            case 5:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg5, screenWidth,
                        screenHeight);
                break;
            default:
                p = ThemeBitmapLoader.loadBitmap(R.drawable.book_theme_bg0, screenWidth,
                        screenHeight);
                break;
        }
        return p;
    }

    /**
     * Builds a fresh effect from the widget's two bitmaps and the screen size: 0 simulation, 1
     * curl, 2 slide, 3 instant, any other value simulation. No press, drag or direction state is
     * carried over from the old effect.
     */
    public void setPageMode(int mode){
        pageAnimation = null;
        switch (mode){
            case 0 :
                pageAnimation = new SimulationPageAnimation(curPage, nextPage,
                        screenWidth, screenHeight);
                break;
            case 1 :
                pageAnimation = new CurlPageEffect(curPage, nextPage,
                        screenWidth, screenHeight);
                break;
            case 2 :
                pageAnimation = new SlidePageAnimation(curPage, nextPage,
                        screenWidth, screenHeight);
                break;
            case 3 :
                pageAnimation = new InstantPageEffect(curPage, nextPage,
                        screenWidth, screenHeight);
                break;
            default:
                pageAnimation = new SimulationPageAnimation(curPage, nextPage,
                        screenWidth, screenHeight);
                break;
        }
    }
    
    public Bitmap getCurPage() {
        return curPage;
    }
    
    public Bitmap getNextPage() {
        return nextPage;
    }
    
    /**
     * Used on the next draw; initBgColor and updateBgColor overwrite it from settings.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);

        // A long press keeps the page still even after a move has set isAnimating.
        if (isAnimating && !longPressed) {
            pageAnimation.drawTurn(canvas);
        } else {
            pageAnimation.drawStatic(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Events are handled only while touchEnabled is false, as set by disableTouch; otherwise
    	// false is returned and the view consumes nothing.
    	final boolean touchEnabled = this.touchEnabled;
    	if(touchEnabled){
    		return false;
    	}
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Every event, down and up included, updates the effect's drag point before the action is
        // examined.
        pageAnimation.setDragPoint(x, y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When the listener takes over, the page-turn state is left alone and delegateHit
            // records whether the delegate claimed this press.
            if (touchListener.isDelegated()) {
                isDelegating = true;
                delegateHit = touchListener.onDelegateDown(x, y);
            }
            else {
                // A second press while a single tap is still pending counts as a double tap.
                if (singleTapTask != null) {
                    removeCallbacks(singleTapTask);
                    singleTapTask = null;
                    tapPending = true;
                }
                else {
                    // A new press resets the long-press flags and restarts the timer, reusing the
                    // task object if it survived the last gesture.
                    longPressed = false;
                    longPressPending = false;
                    if (longPressTask == null) {
                        longPressTask = new LongPressTask();
                    }
                    postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    longPressPending = true;
                }
                downX = x;
                downY = y;
                // Zeroing lastX and lastY makes the first real move pick the turn direction.
                lastX = 0;
                lastY = 0;
                isMoved = false;
                isForward = false;
                turnBlocked = false;
                isAnimating = false;
                pageAnimation.setPressPoint(downX, downY);
                // A press during a running turn stops it.
                stopScroll();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDelegating) {
                if (delegateHit) {
                    touchListener.onDelegateMove(x, y);
                }
                return true;
            }
            // The same slop test cancels the tap, cancels the long press and marks the gesture as
            // a drag.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean isExceedTouchSlop = Math.abs(downX - x) > slop || Math.abs(downY - y) > slop;
            if ( isExceedTouchSlop) {
                tapPending = false;
            }
            if (longPressed) {
                touchListener.onLongPressMove();
                isAnimating = true;
                return true;
            }
            // The first move past the slop before the long press fires turns the gesture into a
            // page turn, reported with the original press point.
            if (longPressPending && isExceedTouchSlop) {
                if (singleTapTask != null) {
                    removeCallbacks(singleTapTask);
                    singleTapTask = null;
                }
                if (longPressTask != null) {
                    removeCallbacks(longPressTask);
                }
                touchListener.onTurnStart(downX, downY);
                longPressPending = false;
            }
            // Still waiting for the long press, or the turn was refused earlier: consume the move
            // and do nothing.
            if (longPressPending || turnBlocked) {
                return true;
            }
            if (!isMoved) {
                isMoved = Math.abs(downX - x) > slop || Math.abs(downY - y) > slop;
            }
            if (!isMoved) {
                return true;
            }
            isMoved = true;
            // First drag move: direction comes from the displacement since the press. Example:
            // press at x=800, move to x=700 gives -100, so the turn goes forward with
            // Direction.next; a move to x=900 goes to the previous page. A displacement of 0,
            // possible when only y passed the slop, counts as forward.
            if (lastX == 0 && lastY == 0) {
                if (x - downX > 0) {
                    isForward = false;
                }
                else {
                    isForward = true;
                }
                isDragTurn = false;
                if (isForward) {
                    Boolean hasNextPage = touchListener.hasNextPage();
                    pageAnimation.setDirection(PageEffect.Direction.next);
                    if (!hasNextPage) {
                        turnBlocked = true;
                        return true;
                    }
                }
                else {
                    Boolean hasPrevPage = touchListener.hasPrevPage();
                    pageAnimation.setDirection(PageEffect.Direction.pre);
                    if (!hasPrevPage) {
                        turnBlocked = true;
                        return true;
                    }
                }
            }
            else if (isForward) {
                // Later moves compare with the previous move: in a forward turn, moving right
                // pulls the page back, so the effect is told to reverse.
                if (x - lastX > 0) {
                    isDragTurn = true;
                    pageAnimation.setBackward(true);
                }
                else {
                    isDragTurn = false;
                    pageAnimation.setBackward(false);
                }
            }
            else {
                // In a backward turn the mirror rule applies: moving left reverses it.
                if (x - lastX < 0) {
                    pageAnimation.setBackward(true);
                    isDragTurn = true;
                }
                else {
                    pageAnimation.setBackward(false);
                    isDragTurn = false;
                }
            }
            lastX = x;
            lastY = y;
            isAnimating = true;
            // Lets onDraw show the effect at the new drag point.
            postInvalidate();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDelegating) {
                if (delegateHit) {
                    touchListener.onDelegateUp(x, y);
                }
                delegateHit = false;
                isDelegating = false;
            }
            else {
                // Leaving this labeled block early skips starting the scroll but still clears the
                // tap and long-press flags below.
                release:
                {
                    if (tapPending) {
                        touchListener.onTapCancel();
                    }
                    else {
                        if (longPressed) {
                            touchListener.onLongPressEnd();
                        }
                        else {
                            if (longPressTask != null) {
                                removeCallbacks(longPressTask);
                                longPressTask = null;
                            }
                            if (!isMoved) {
                                isDragTurn = false;
                                // Taps in the listener's prev or next areas start no turn here.
                                if (touchListener.isPrevArea(x, y) || touchListener.isNextArea(x, y)) {
                                    break release;
                                }
                                // With a 1080 px screen, a press with 360 < downX < 720 is a
                                // centre tap; otherwise a release x below 540 turns back and 540
                                // or more turns forward. The centre test uses the press point, the
                                // side test the release point.
                                if (downX > screenWidth / 3 && downX < screenWidth * 2 / 3) {
                                    touchListener.onCenterTap();
                                    break release;
                                }
                                if (x < screenWidth / 2) {
                                    isForward = false;
                                }
                                else {
                                    isForward = true;
                                }
                                if (isForward) {
                                    Boolean hasNext = touchListener.hasNextPage();
                                    pageAnimation.setDirection(PageEffect.Direction.next);
                                    if (!hasNext) {
                                        break release;
                                    }
                                }
                                else {
                                    Boolean hasPrev = touchListener.hasPrevPage();
                                    pageAnimation.setDirection(PageEffect.Direction.pre);
                                    if (!hasPrev) {
                                        break release;
                                    }
                                }
                            }
                            // Reached only after a drag whose last move went against the turn.
                            if (isDragTurn) {
                                if (touchListener != null) {
                                    touchListener.onDragEnd();
                                }
                            }
                            // Drags and side taps both end here, with the effect starting the
                            // scroller from the current drag point.
                            if (!turnBlocked) {
                                isAnimating = true;
                                pageAnimation.startScroll(scroller);
                                postInvalidate();
                            }
                        }
                    }
                }
                tapPending = false;
                longPressPending = false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel mirrors up for delegated gestures, sending onDelegateUp with the last
            // position.
            if (isDelegating) {
                if (delegateHit) {
                    touchListener.onDelegateUp(x, y);
                }
                delegateHit = false;
                isDelegating = false;
            }
            else {
                // A cancelled gesture drops every pending timer and flag so the next press starts
                // fresh, and no scroll is started.
                tapPending = false;
                longPressPending = false;
                longPressed = false;
                if (singleTapTask != null) {
                    removeCallbacks(singleTapTask);
                    singleTapTask = null;
                }
                if (longPressTask != null) {
                    removeCallbacks(longPressTask);
                    longPressTask = null;
                }
                touchListener.onTouchCancel();
                isAnimating = false;
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame while the scroller runs moves the effect's drag point along the scroll path;
        // reaching the final point switches onDraw back to the static frame.
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            pageAnimation.setDragPoint(x, y);
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                isAnimating = false;
            }
            postInvalidate();
        }
        super.computeScroll();
    }
    
    /**
     * abortAnimation jumps the scroller to its final position, so computeScroll stops driving the
     * effect.
     */
    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * The getters return null afterwards, so this belongs at the end of the widget's use.
     */
    public final void recycleBitmaps() {
        curPage.recycle();
        curPage = null;
        nextPage.recycle();
        nextPage = null;
    }
    
    /**
     * Callbacks made during touch handling; the page-existence checks decide whether a turn may
     * start.
     */
    public interface TouchListener {

        boolean hasNextPage();
        
        boolean hasPrevPage();
        
        void onCenterTap();
        
        void onTapCancel();
        
        void onTouchCancel();
        
        void onLongPressEnd();
        
        void onLongPressMove();
        
        /**
         * Its return value decides whether move and up for that press are forwarded.
         */
        boolean onDelegateDown(int x, int y);
        void onDelegateMove(int x, int y);
        void onDelegateUp(int x, int y);
        
        boolean isPrevArea(int x, int y);
        
        boolean isNextArea(int x, int y);
        
        void onDragEnd();
        
        boolean isDelegated();
        
        void onTurnStart(int x, int y);
        
        /**
         * Reached through onLongClick with the press point; returning true enters the long-press
         * state.
         */
        boolean onLongPress(int x, int y);
    }
    
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
    
    /**
     * Puts the press and drag points at (time, 10) with a forward direction, stops any running
     * scroll and redraws the static frame; resumeScroll then starts the turn from there.
     */
    public final void autoTurnPage(int time){
        this.isAnimating = false;
        pageAnimation.setDragPoint(time, 10.0F);
        pageAnimation.setPressPoint(time, 10.0F);
        pageAnimation.setDirection(PageEffect.Direction.next);
        stopScroll();
        postInvalidate();
    }
    
    /**
     * Starts the scroller from whatever press point, drag point and direction the effect holds.
     */
    public final void resumeScroll() {
        this.isAnimating = true;
        pageAnimation.startScroll(scroller);
        postInvalidate();
    }
    
    /**
     * Whether the delegate accepted the current delegated press; reset on up and cancel.
     */
    private boolean delegateHit = false;
    
    /**
     * performLongClick runs onLongClick, so longPressed follows the listener's onLongPress result.
     */
    private final class LongPressTask implements Runnable {
        
        @Override
        public final void run() {
            if (performLongClick()) {
                longPressed = true;
            }
        }
    }
    
    private final class SingleTapTask implements Runnable {
        
        PageWidget widget;
        
        @Override
        public final void run() {
            widget.touchListener.onCenterTap();
            widget.longPressPending = false;
            widget.singleTapTask = null;
        }
    }

    /**
     * Uses the press point, not the current finger position.
     */
    @Override
    public boolean onLongClick(View v) {
        return touchListener.onLongPress(downX, downY);
    }
    
    /**
     * Themes 0 to 5 have fixed colours; any other theme leaves bgColor unchanged.
     */
    public final void updateBgColor() {
        int theme = settings.getBgTheme();
        if (theme == 0) {
            bgColor = 0xFFF6F6F6;
        }
        else if (theme == 1) {
            bgColor = 0xFFEEDBBC;
        }
        else if (theme == 2) {
            bgColor = 0xFFFBE1E1;
        }
        else if (theme == 3) {
            bgColor = 0xFFDFEED4;
        }
        else if (theme == 4) {
            bgColor = 0xFF061D2D;
        }
        else if (theme == 5) {
            bgColor = 0xFF393335;
        }
    }
    
    /**
     * Bright mode 1 overrides the theme with a near-black colour; other modes use the theme
     * colour.
     */
    public final void initBgColor() {
        if (settings.getBrightMode() == 1) {
            bgColor = 0xFF050505;
        }
        else {
            updateBgColor();
        }
    }

    /**
     * Clearing touchEnabled lets onTouchEvent handle events.
     */
    public final void disableTouch() {
    	touchEnabled = false;
    }
    
    /**
     * Setting touchEnabled makes onTouchEvent return false at once.
     */
    public final void enableTouch() {
    	touchEnabled = true;
    }
}
