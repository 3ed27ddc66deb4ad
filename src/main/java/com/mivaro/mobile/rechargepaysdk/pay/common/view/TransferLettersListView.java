/*
 * Vertical letter index bar. It draws a string array top to bottom in equal slots and reports
 * which letter a finger is over. onTouchEvent turns the touch's y position into a slot index,
 * stores it in currentIndex and sets touching. It then calls invalidate, and onDraw repaints with
 * the touched letter highlighted and the background tinted. Letters come from a resource array at
 * construction and can be replaced with setLetters. The listener gets the letter together with the
 * raw MotionEvent.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

/**
 * 字母索引栏
 *
 */

public class TransferLettersListView extends View {

    OnLetterChangedListener touchListener;

    /**
     * -1 means no letter is highlighted; otherwise it is the slot index last touched.
     */
    int currentIndex = -1;
    Paint paint;
    private String[] letters;
    /**
     * While true, onDraw tints the whole view's background.
     */
    boolean touching = false;
    public TransferLettersListView(Context context) {
        super(context);
        initView();
    }

    public TransferLettersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransferLettersListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        letters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        int h = getHeight();
        int w = getWidth();
        LogHelper.debug("w:" + getWidth() + "H:" + getHeight());
        // Integer division, so leftover pixels stay unused at the bottom. For example, h=510 with
        // 20 letters gives slots of 25 and 10 spare pixels.
        int singleHeight = h / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Text size is 0.8 of the smaller of slot height and width. For a slot of 25 and a
            // width of 40 it is 20, so a letter fits either way.
            if (w > singleHeight) {
                paint.setTextSize((float) (singleHeight * 0.8));
            } else {
                paint.setTextSize((float) (w * 0.8));
            }

            paint.setColor(ResourceUtil.getColor(R.color.paysdk_color_blue));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centers each letter horizontally. Its baseline is drawn at the bottom edge of its
            // slot, so letter 0 sits at y=singleHeight.
            float xPos = w / 2 - paint.measureText(letters[i]) / 2;
            LogHelper.debug("mLetters=" + letters[i]);
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight,
                    paint);
            // Reset each pass so the highlight color and fake bold set for currentIndex do not
            // carry into the next letters.
            paint.reset();// 重置画笔
        }

    }
    @Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
        return super.dispatchTouchEvent(event);  
    }  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final OnLetterChangedListener listener = touchListener;
        // Divides in double here, unlike onDraw. For example, with a height of 500, 20 letters and
        // y=130, index is (int)(130/25)=5.
        double perHeight = (double) getHeight() / letters.length;
        // Casting truncates toward zero, so a y just above the top edge (between -perHeight and 0)
        // still maps to index 0.
        final int index = (int) (event.getY() / perHeight);
        String letter;
        if (index < letters.length && index >= 0) {
            letter = letters[index];
        } else {
            // Out of range, such as a finger dragged below the bar: the highlight is cleared, an
            // empty letter is reported and the event is still consumed.
            touching = false;
            currentIndex = -1;
            invalidate();
            listener.onLetterChanged("", event);
            return true;
        }
        // Down and move highlight the letter under the finger; up reports the final letter and
        // clears the highlight. Any other action changes nothing but is still consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                listener.onLetterChanged(letter, event);
                currentIndex = index;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                listener.onLetterChanged(letter, event);
                currentIndex = index;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                listener.onLetterChanged(letter, event);
                currentIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Keeps the current array when given null or an empty one, so a call can never leave the
     * letter array empty.
     */
    public void setLetters(String[] letters) {
        if (letters != null && letters.length > 0) {
            this.letters = letters;
        }
    }
    /**
     * 设置监听
     * @param onLetterChangedListener 监听器
     */
    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener onLetterChangedListener) {
        touchListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, MotionEvent ev);
    }
}
