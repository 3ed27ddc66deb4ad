package com.mivaro.mobile.paysdk.pay.common.view.sliderbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * "Slide to log in": dragging the thumb to the end (while dragging is allowed) reports the drag
 * as done; otherwise the thumb springs back.
 */
public class PaySdkSlidingButton extends SeekBar {
    private OnFinshDragListener onFinshDragListener;
    private boolean dragFlag = true;

    public interface OnFinshDragListener {
        void onFinshDragDone(String strGoTo);
    }

    public PaySdkSlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (dragFlag && getProgress() >= getMax() && onFinshDragListener != null) {
                    onFinshDragListener.onFinshDragDone("login");
                } else {
                    refreshToInitStatus();
                }
            }
        });
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        onFinshDragListener = listener;
    }

    /** Whether a drag to the end may log in (false while the input is incomplete). */
    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void refreshToInitStatus() {
        setProgress(0);
    }
}
