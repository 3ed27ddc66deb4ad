/*
 * Runs a drag-to-verify control that lays a full-size text track and a knob view over each other.
 * Touches anywhere on the layout slide the knob by the finger's offset from where it went down.
 * Releasing at the far end calls finish, which marks the control done, ignores further touches and
 * hands the listener a token. refreshToInitStatus must be called before the control can be slid
 * again.
 */
package com.mivaro.mobile.components.view.sliderbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.R;

/**
 * The slide check of the login and register screens: the user drags the knob to the end of the
 * track; the listener then gets the slide's token (the drag's duration and distance), and the track
 * shows it is done until refreshToInitStatus.
 */
public class SlidingButtonLayout extends FrameLayout {

    private final TextView track;
    private final View knob;
    private OnFinshDragListener onFinshDragListener;
    private boolean done;
    private float downX;
    private long downTime;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        track = new TextView(context);
        track.setGravity(Gravity.CENTER);
        addView(track, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        knob = new View(context);
        // The knob is 48 dp wide in pixels, for example 96 px at density 2.0.
        int knobWidth = (int) (48 * getResources().getDisplayMetrics().density);
        addView(knob, new LayoutParams(knobWidth, LayoutParams.MATCH_PARENT));
        // The constructor ends in the same state as a reset, so the initial colours and text are
        // set only in refreshToInitStatus.
        refreshToInitStatus();
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        onFinshDragListener = listener;
    }

    /** Back to the start: knob at the left, not done. */
    public void refreshToInitStatus() {
        done = false;
        knob.setTranslationX(0);
        knob.setBackgroundColor(0xFFFF6600);
        track.setBackgroundColor(0xFFE0E0E0);
        track.setTextColor(0xFF666666);
        track.setText(R.string.cpt_slide_to_verify);
    }

    private int maxTravel() {
        // This is how far the knob can move; for example, a width of 600 px and a knob of 96 px
        // give 504. It is 0 before layout or when the layout is narrower than the knob.
        return Math.max(0, getWidth() - knob.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (done) {
            // Returning false once done lets touches pass on and leaves the knob parked at the
            // end.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is taken from the touch-down point and clamped to 0..maxTravel, so a
                // finger going down at x=50 and moving to x=300 puts the knob at 250.
                knob.setTranslationX(Math.max(0, Math.min(maxTravel(), event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
                float travel = Math.max(0, Math.min(maxTravel(), event.getX() - downX));
                // Without the maxTravel() > 0 test, an unmeasured control would complete on a tap,
                // since a travel of 0 would reach a maximum of 0.
                if (maxTravel() > 0 && travel >= maxTravel()) {
                    // For example, 820 ms from down to up over 504 px gives the token
                    // "slide-820-504".
                    finish(event.getEventTime() - downTime, (int) travel);
                } else {
                    knob.setTranslationX(0);
                }
                return true;
            default:
                // Any other action, such as a cancel, snaps the knob back to the start.
                knob.setTranslationX(0);
                return true;
        }
    }

    private void finish(long durationMs, int distance) {
        done = true;
        knob.setTranslationX(maxTravel());
        track.setBackgroundColor(0xFF43A047);
        track.setTextColor(0xFFFFFFFF);
        track.setText(R.string.cpt_slide_verified);
        // With no listener the control still shows as done, but no token is delivered.
        if (onFinshDragListener != null) {
            onFinshDragListener.onFinshDragDone("slide-" + durationMs + "-" + distance);
        }
    }

    public interface OnFinshDragListener {
        void onFinshDragDone(String token);
    }
}
