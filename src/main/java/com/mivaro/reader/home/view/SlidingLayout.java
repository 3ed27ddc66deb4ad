/*
 * A container that lets the user swipe an activity's whole content to the right to close it.
 * attachToActivity moves the window's content into this layout. Intercepted horizontal moves
 * scroll the content. On release, a Scroller animates the content either back to the origin or
 * fully off the right edge, and computeScroll then finishes the activity. A shadow strip is drawn
 * against the content's left edge so it is visible while the content slides.
 */
package com.mivaro.reader.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.mivaro.reader.R;

/**
 * 侧滑关闭
 */
public class SlidingLayout extends FrameLayout {

	/**
	 * Set only by attachToActivity; computeScroll calls finish on it, so a swipe must not complete
	 * before attachment.
	 */
	private Activity activity;
	private Scroller scroller;
	private Drawable shadowDrawable;
	private int shadowWidth;
	/**
	 * downX, lastX and lastY belong to onInterceptTouchEvent. The touch* fields below belong to
	 * onTouchEvent, which copies them over when it takes over a gesture.
	 */
	private int downX;
	private int lastX;
	private int lastY;
	private boolean dragging = false;
	/**
	 * A touch qualifies only if downX < width / edgeDivisor. At 1 the whole width qualifies; at 2
	 * only the left half would.
	 */
	int edgeDivisor = 1;
	
	private int touchDownX;
	private int touchLastX;
	private int touchLastY;
	
	public SlidingLayout(Context context) {
		this(context, null);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		shadowDrawable = getResources().getDrawable(
				R.drawable.left_shadow);
		// The cast truncates the density, e.g. 2.75 becomes 2, which gives a 32 px shadow, and 1.5
		// becomes 1, which gives 16 px.
		int density = (int) getResources().getDisplayMetrics().density;

		shadowWidth = 16 * density;
	}

	/**
	 * 依附于一个界面
	 * @param activity
	 */
	public final void attachToActivity(Activity activity) {
		this.activity = activity;
		// The decor child must be removed before it is re-added here, because a view that still
		// has a parent throws IllegalStateException from addView.
		ViewGroup decorView = (ViewGroup)this.activity.getWindow().getDecorView();
		View decorChild = decorView.getChildAt(0);
		decorView.removeView(decorChild);
		this.addView(decorChild);
		decorView.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = (int)ev.getX();
			this.lastX = (int)ev.getX();
			this.lastY = (int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			int dx = x - lastX;
			int dy = y - lastY;
			// dx is the change since the previous move event, not since the down event. For
			// example, a step of dx=25, dy=10 is taken, while dx=15 is not, however far the finger
			// has travelled.
			if (this.downX < getWidth() / edgeDivisor && Math.abs(dx) > 20 && Math.abs(dx) > Math.abs(dy)) {
				intercept = true;
				// onTouchEvent never receives this gesture's ACTION_DOWN once it is intercepted,
				// so its starting point is seeded here.
				touchDownX = this.downX;
				touchLastX = x;
				touchLastY = y;
			} else {
				intercept = false;
			}
			lastX = x;
			lastY = y;
			break;

		case MotionEvent.ACTION_UP:
			this.downX = lastX = lastY =0;
			break;
		default:
			break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int)event.getX();
        final int y = (int)event.getY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
            touchLastX = touchDownX = x;
            touchLastY = y;
            break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - touchLastX;
	        int dy = y - touchLastY;
	        if(!dragging && touchDownX < getWidth()/edgeDivisor && Math.abs(dx) > Math.abs(dy)) {
	        	dragging = true;
	        }
	        if (dragging) {
				// Moving the finger right by 30 px gives offsetX=-30, which makes the scroll more
				// negative and shifts the content right.
				final int offsetX = touchLastX - (int)event.getX();
				// Clamps at the origin so the content cannot be dragged left. For example, at
				// scrollX=-10 a 20 px move left gives 10 >= 0, so the content snaps to 0.
				if(getScrollX() + offsetX >= 0) {
					scrollTo(0,0);
				} else {
					scrollBy(offsetX, 0);
				}
			}
	        touchLastX = x;
            touchLastY = y;
			break;
		case MotionEvent.ACTION_UP:
            dragging = false;
            touchLastX = touchLastY = touchDownX = 0;
            // The content settles back unless it was dragged at least a quarter of the width. For
            // example, with width 1080 and scrollX=-300, 300 >= 270, so the delta is 300-1080=-780
            // and the content ends at -1080. A tap with no drag starts a zero-length scroll.
            if (-getScrollX() < getWidth() / 4) {
				scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
				invalidate();
			} else {
				scroller.startScroll(getScrollX(), 0, -getScrollX()
						- getWidth(), 0, 300);
				invalidate();
			}
            break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Advances the Scroller one frame and keeps redrawing until it stops. Only then is the
		// final position checked against the full width to decide whether to finish.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else {
			if (-getScrollX() >= getWidth()) {
				activity.finish();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The drawable runs from x=0 to x=shadowWidth and is then translated left by its own
		// width. Drawn after the children in the scrolled coordinates, it sits just outside the
		// content's left edge.
		shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
		canvas.save();
		canvas.translate(-shadowWidth, 0);
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

}
