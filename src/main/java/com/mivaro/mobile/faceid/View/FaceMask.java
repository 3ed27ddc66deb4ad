/*
 * Draws a stroked rectangle from the RectF set through setFaceInfo, mirrored horizontally when
 * frontal is true.
 */
package com.mivaro.mobile.faceid.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FaceMask extends View {
	Paint paint = null;
	RectF faceRect = new RectF();

	RectF frameRect = null;
	
	private int frameColor = 0xff00b4ff;
	private int alertColor = Color.RED;

	private boolean frontal = true;

	public FaceMask(Context context, AttributeSet set) {
		super(context, set);
		
		frameRect = new RectF();
		paint = new Paint();
		paint.setColor(frameColor);
		paint.setStrokeWidth(5f);
		paint.setStyle(Style.STROKE);
	}

    /**
     * A null info clears the rectangle; postInvalidate lets this be called from a non-UI thread.
     */
    public void setFaceInfo(com.megvii.livenessdetection.b info) {
    	if (info != null) {
    		faceRect = info.e();
    	}else {
    		faceRect = null;
		}
    	
    	postInvalidate();
    }
    
    public void setFrontal(boolean frontal) {
    	this.frontal = frontal;
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Local copy, because setFaceInfo may replace the field with null between the check and
    	// the drawing.
    	RectF faceRect = this.faceRect;
    	if (faceRect != null) {
        	if (frontal) {
        		// Coordinates are scaled as fractions of the view, and frontal mirrors x: with
        		// width 1000, left 0.2 and right 0.5, the frame spans 500 to 800 instead of 200 to
        		// 500.
        		frameRect.set(getWidth()*(1.0f - faceRect.right), getHeight()*faceRect.top, getWidth()*(1.0f - faceRect.left), getHeight()*faceRect.bottom );
        	}else {
        		frameRect.set(getWidth()*faceRect.left, getHeight()*faceRect.top, getWidth()*faceRect.right, getHeight()*faceRect.bottom);
    		}
        	canvas.drawRect(frameRect, paint);
		}
    }
}
