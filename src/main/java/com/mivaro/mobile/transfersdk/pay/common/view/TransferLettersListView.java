/*
 * Vertical index strip that draws letters in equal-height rows and reports the letter under the
 * finger. Letters come from a resource array at construction and can be replaced with setLetters.
 * onTouchEvent maps the touch y to a row, updates selectedIndex and touching, and requests a
 * redraw. onDraw reads those two fields to tint the strip and highlight the selected row.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

public class TransferLettersListView extends View {

    /**
     * Must be set before the view receives touches, because onTouchEvent calls it on every event,
     * in range or not.
     */
    OnTouchingLetterChangedListener listener;
    /**
     * 索引字母
     */
    private String[] letters;
    Paint paint;
    /**
     * -1 means no row is highlighted; otherwise it is an index into letters.
     */
    int selectedIndex = -1;
    boolean touching = false;

    public TransferLettersListView(final Context context) {
        super(context);
        initPaint();
    }

    public TransferLettersListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TransferLettersListView(final Context context, final AttributeSet attrs,
                                   final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 初始化内容
     */
    private void initPaint() {

        letters = CashierApplication.getInstance().getResources()
                .getStringArray(R.array.paysdk_uppercase_letters);

        paint = new Paint();

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        // 获取焦点改变背景颜色.
        int height = getHeight();
        // 获取对应高度
        int width = getWidth();
        // 获取对应宽度
        EpaLog.debugLog("w:" + getWidth() + "H:" + getHeight());
        // Integer division: 10 letters in a 205px view give 20px rows and leave 5px unused at the
        // bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            // Text size is 80% of the smaller of row height and view width, so width 30 with row
            // height 20 gives 16px.
            if (width > singleHeight) {
                paint.setTextSize((float) (singleHeight * 0.8));
            } else {
                paint.setTextSize((float) (width * 0.8));
            }
            // 设置字体大小
            paint.setColor(ResUtil.getColor(R.color.paysdk_color_blue));
            Typeface font = Typeface.DEFAULT_BOLD;
            paint.setTypeface(font);
            // 设置字体
            paint.setAntiAlias(true);
            // 设置抗锯齿
            if (i == selectedIndex) {
                // The selected row gets its own colour and fake bold. The paint is reset after
                // each letter, so this styling does not carry over to later rows.
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // 选中的状态
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // 为所有item确定x坐标
            EpaLog.debugLog("mLetters=" + letters[i]);
            // The baseline sits at the bottom of row i, so row 0's glyphs are drawn just above y =
            // singleHeight.
            float yPos = singleHeight * i + singleHeight;
            // 为所有item确定y坐标
            canvas.drawText(letters[i], xPos, yPos, paint);
            // 具体绘制文本
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();

        final OnTouchingLetterChangedListener listener = this.listener;

        // Uses the unrounded row height: with height 200 and 10 letters, y = 45 maps to index 2,
        // and y past the bottom gives an index of 10 or more.
        final double increment = (double) this.getHeight() / (double) letters.length;
        final int index = (int) (event.getY() / increment);

        if (index >= 0 && index < letters.length) {
            String letter = this.letters[index];
            // Only down, up and move update state; other actions inside the strip produce no
            // callback.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    listener.onTouchingLetterChanged(letter, event);
                    selectedIndex = index;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    listener.onTouchingLetterChanged(letter, event);
                    // Lifting the finger still reports the letter under it, then clears the
                    // highlight.
                    selectedIndex = -1;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onTouchingLetterChanged(letter, event);
                    selectedIndex = index;
                    invalidate();
                    break;
                default:
                    break;
            }
        } else {
            // Any action outside the rows clears the highlight and reports an empty letter.
            touching = false;
            selectedIndex = -1;
            invalidate();
            listener.onTouchingLetterChanged("", event);
        }
        // Always consumes the event, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param letters 字母数组
     */
    public void setLetters(final String[] letters) {
        // A null or empty array is ignored, which keeps onDraw's division by letters.length from
        // dividing by zero. No redraw is requested, so new letters appear at the next invalidate.
        if (null != letters && letters.length > 0) {
            this.letters = letters;
        }
    }

    /**
     * 设置字母触摸监听
     *
     * @param listener 监听器
     */
    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义监听方法
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, MotionEvent event);
    }
}
