/*
 * Circular progress ring. The progress colour is drawn as a full circle, then a grey track arc
 * covers the part not yet reached. onMeasure forces a square and insets the arc bounds by half the
 * thicker stroke so the ring is not clipped. setProgress caps the value at 100 and redraws.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RefreshProgressBar extends View {
    
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcBounds;
    private float progress = 0.0f;
    /**
     * -90 degrees is the top of the circle; arcs sweep clockwise from there.
     */
    private int startAngle = -90;
    private float progressStrokeWidth = 4f;
    private float trackStrokeWidth = 4f;
    private int progressColor = 0xFF071444;
    private int trackColor = Color.GRAY;
    
    public RefreshProgressBar(Context context) {
        super(context);
        initPaints();
    }
    
    public RefreshProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    public RefreshProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
    
    private void initPaints() {
        arcBounds = new RectF();
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackStrokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track covers the part still to go. At progress 25, trackAngle is 270, so grey runs
        // clockwise from the top to the nine o'clock position and the last quarter shows the
        // progress colour.
        float trackAngle = 360.0f - (progress * 360.0f) / 100.0f;
        
        canvas.drawArc(arcBounds, startAngle, 360f, false, progressPaint);
        canvas.drawArc(arcBounds, startAngle , trackAngle, false, trackPaint);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller of the two measured sides becomes both width and height.
        int d = Math.min(w,h);
        setMeasuredDimension(d, d);

        float width = (progressStrokeWidth > trackStrokeWidth) ? progressStrokeWidth : trackStrokeWidth;
        // Insetting by half the stroke keeps the whole stroke inside the view. With d 100 and
        // stroke 4, the bounds are 2..98.
        arcBounds.set(0 + width / 2, 0 + width / 2, d - width / 2, d - width / 2);
        
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Only values above 100 are capped; lower values, including negatives, are stored
        // unchanged.
        this.progress = (progress <= 100) ? progress : 100;
        invalidate();
    }
}
