package com.mivaro.reader.home.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The swipe-back layout that every screen sits in. */
@RunWith(RobolectricTestRunner.class)
public class SlidingLayoutTest {

    /** A sideways drag begun on a button near the top moves the screen by the finger's travel after the take-over. */
    @Test
    public void aDragStartedOnAButtonMovesTheScreenByTheFingersTravel() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingLayout layout = new SlidingLayout(screen);
        View button = new View(screen);
        button.setClickable(true);
        layout.addView(button);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 100, 0));
        // the layout takes the drag over from the button here
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, 630, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_MOVE, 640, 100, 0));

        assertEquals(-10, layout.getScrollX());
    }
}
