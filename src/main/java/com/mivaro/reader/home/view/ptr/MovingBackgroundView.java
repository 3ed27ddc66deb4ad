/*
 * Draws an endlessly scrolling background from two bitmaps laid edge to edge, horizontally or
 * vertically depending on the vertical flag. onSizeChanged rescales both bitmaps to the view size,
 * so onDraw can use view coordinates directly as bitmap source coordinates. run loops roughly
 * every 50 ms and calls postInvalidate, which may be called off the UI thread. Each onDraw that
 * results moves the offset by scrollStep and swaps the two bitmaps' roles after a full width or
 * height. onDraw also counts frames into fps once per second.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;

/**
 * 循环滚动的背景View
 * 
 */
public class MovingBackgroundView extends View implements Runnable {

    private boolean vertical = false;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    private int viewWidth;
    private int viewHeight;

    /**
     * Pixels moved per drawn frame. At the roughly 50 ms loop in run, 10 px per frame gives about
     * 200 px per second.
     */
    private int scrollStep = 10; // 滚动步长
    private int scrollOffset = 0; // 背景开始偏移量
    // 当前要绘制的位图
    private boolean swapped;

    // 用于计算fps的参数
    private long frameTime, currentTime, lastFpsTime;
    private int frameCount = 0;
    private int fps = 0;
    private Paint paint = new Paint();
    /**
     * Static, so every instance of this class reads and writes the same flag.
     */
    private static boolean running = false;

    /**
     * These rectangles are reset in place on every frame, so onDraw allocates nothing.
     */
    private Rect firstSrcRect, firstDstRect, secondSrcRect, secondDstRect;

    public MovingBackgroundView(Context context) {
        super(context);
        init();
    }

    public MovingBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);

        // 加载位图
        firstBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_ptr_back1);
        secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_ptr_back2);

        firstSrcRect = new Rect();
        firstDstRect = new Rect();
        secondSrcRect = new Rect();
        secondDstRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vertical) {
            // The first bitmap's top part slides down and the second bitmap's bottom strip fills
            // the gap above it. With height 100 and offset 30, source 0..70 goes to 30..100 and
            // source 70..100 goes to 0..30.
            firstSrcRect.set(0, 0, viewWidth, viewHeight - scrollOffset);
            firstDstRect.set(0, scrollOffset, viewWidth, viewHeight);

            secondSrcRect.set(0, viewHeight - scrollOffset, viewWidth, viewHeight);
            secondDstRect.set(0, 0, viewWidth, scrollOffset);

            if (!swapped) {
                canvas.drawBitmap(firstBitmap, firstSrcRect, firstDstRect, null);
                canvas.drawBitmap(secondBitmap, secondSrcRect, secondDstRect, null);
            } else {
                canvas.drawBitmap(firstBitmap, secondSrcRect, secondDstRect, null);
                canvas.drawBitmap(secondBitmap, firstSrcRect, firstDstRect, null);
            }

            // Once the offset reaches the height, the second bitmap fills the view. Resetting to 0
            // and swapping roles keeps the picture continuous. With a height of 0 this branch
            // runs, and swapped flips, on every frame.
            if ((scrollOffset += scrollStep) >= viewHeight) {
                scrollOffset = 0;
                swapped = !swapped;
            }

        } else {
            // The first bitmap's right part slides left and the second bitmap's left strip enters
            // from the right. With width 100 and offset 30, source 30..100 goes to 0..70 and
            // source 0..30 goes to 70..100.
            firstSrcRect.set(scrollOffset, 0, viewWidth, viewHeight);
            firstDstRect.set(0, 0, viewWidth - scrollOffset, viewHeight);

            secondSrcRect.set(0, 0, scrollOffset, viewHeight);
            secondDstRect.set(viewWidth - scrollOffset, 0, viewWidth, viewHeight);

            if (!swapped) {
                canvas.drawBitmap(firstBitmap, firstSrcRect, firstDstRect, null);
                canvas.drawBitmap(secondBitmap, secondSrcRect, secondDstRect, null);
            } else {
                canvas.drawBitmap(firstBitmap, secondSrcRect, secondDstRect, null);
                canvas.drawBitmap(secondBitmap, firstSrcRect, firstDstRect, null);
            }

            if ((scrollOffset += scrollStep) >= viewWidth) {
                scrollOffset = 0;
                swapped = !swapped;
            }

        }

        currentTime = System.currentTimeMillis();
        frameCount++;

        // fps holds the number of frames drawn during the last period longer than one second.
        if (currentTime - lastFpsTime > 1000) {
            lastFpsTime = currentTime;
            fps = frameCount;
            frameCount = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        
        SuningLog.e("MovingBackgroundView", "onSizeChanged---(" + w + "," + h + ")");

        // createScaledBitmap throws for a zero or negative size, so rescaling waits for a real
        // size. Until then onDraw uses the unscaled bitmaps decoded in init.
        if (w > 0 && h > 0) {
            firstBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_ptr_back1), w, h, true);
            secondBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_ptr_back2), w, h, true);
        }
    }

    private long lastFrameTime = 0;
    private long frameElapsed;

    @Override
    public void run() {
        // 运行期间每50ms重绘一次
        running = true;
        while (running) {
            frameTime = System.currentTimeMillis();
            frameElapsed = frameTime - lastFrameTime;

            // lastFrameTime starts at 0, so the first pass never sleeps. Later passes sleep only
            // for what remains of 50 ms since the previous invalidate.
            if (frameElapsed < 50) {
                try {
                    Thread.sleep(50 - frameElapsed);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop, but one last postInvalidate still runs below.
                    running = false;
                    SuningLog.e("MovingBackgroundView",e);
                }
            }
            lastFrameTime = System.currentTimeMillis();
            postInvalidate();
        }
    }
}
