/*
 * Positions, draws and hit-tests the start and end handles of a text selection and places the
 * selection menu. draw recomputes each handle's touch rectangle from the current first and last
 * character boxes before painting the icons. handleAt and layout read those rectangles, so they
 * reflect the most recent draw. Before any draw the rectangles are empty and match no tap.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.DeviceUtil;

public final class SelectionHandles
{
	public final class Handle extends BaseHandle
	{
		/**
		 * True for the start handle and false for the end handle.
		 */
		public boolean isLeft;
	}

	private float density;
	private Handle startHandle = new Handle();
	private Handle endHandle;

	public SelectionHandles(float density)
	{
		startHandle.isLeft = true;
		startHandle.bounds = new RectF();
		// Replaces the bookmark icon that BaseHandle decodes at construction with the left
		// selection icon.
		startHandle.icon = BitmapFactory.decodeResource(SNApplication
				.getInstance().getResources(), R.drawable.ic_select_left);
		endHandle = new Handle();
		endHandle.isLeft = false;
		endHandle.bounds = new RectF();
		endHandle.icon = BitmapFactory.decodeResource(SNApplication
				.getInstance().getResources(), R.drawable.ic_select_right);
		this.density = density;
	}

	public void draw(Canvas canvas, CharBox startBox, CharBox endBox)
	{
		Paint startPaint = new Paint();
		if (startBox.textSize == -1)
			startPaint.setTextSize(DeviceUtil.getScaledSize(SNApplication.getReaderSettings().getFontSize(),
					"WIDTH"));
		else
			startPaint.setTextSize(startBox.textSize);
		Paint.FontMetrics metrics = startPaint.getFontMetrics();
		// The touch rectangle is the icon area padded by 20 dp on every side, anchored at the
		// box's left and top; the icon itself is drawn 6 dp further left, just above the ascent.
		startHandle.bounds.left = startBox.left - 20 * density;
		startHandle.bounds.right = startBox.left + startHandle.icon.getWidth() + 20 * density;
		startHandle.bounds.top = startBox.top - 20 * density;
		startHandle.bounds.bottom = startBox.top + startHandle.icon.getHeight() + 20 * density;
		canvas.drawBitmap(startHandle.icon, startBox.left - 6 * density, startBox.baseline
				+ metrics.ascent - 12 * density, startPaint);

		Paint endPaint = new Paint();
		if (endBox.textSize == -1)
			endPaint.setTextSize(DeviceUtil.getScaledSize(SNApplication.getReaderSettings().getFontSize(),
					"WIDTH"));
		else
			endPaint.setTextSize(endBox.textSize);
		metrics = endPaint.getFontMetrics();
		// The end handle is anchored at the box's right edge and baseline, so its touch area hangs
		// below the line, while its icon is drawn near the descent.
		endHandle.bounds.left = endBox.right - 20 * density;
		endHandle.bounds.right = endBox.right + endHandle.icon.getWidth() + 20 * density;
		endHandle.bounds.top = endBox.baseline - 20 * density;
		endHandle.bounds.bottom = endBox.baseline + endHandle.icon.getHeight() + 20 * density;
		canvas.drawBitmap(endHandle.icon, endBox.right - 6 * density, endBox.baseline
				+ metrics.descent - 25 * density, endPaint);
	}

	public Handle handleAt(float x, float y)
	{
		// Start is tested first, so where the two padded rectangles overlap the start handle wins.
		if (startHandle.bounds.contains(x, y)) return startHandle;
		if (endHandle.bounds.contains(x, y)) return endHandle;
		return null;
	}

	public boolean layout(PointF target, int screenWidth, int heightHint, int width, int maxHeight)
	{
		boolean isUp = true;
		int height = heightHint == 0 ? (int)(97 * density) : heightHint;
		target.x = (width - screenWidth) / 2.0f;
		// Example with density 2 and heightHint 0: height is 194, so a start top of 100 gives 100
		// - 194 + 60 = -34, which is negative and moves the menu below the selection.
		target.y = startHandle.bounds.top - height + 30 * density;
		if (target.y < 0)
		{
			isUp = false;
			//选择区域菜单应与结束点相对应
			target.y = endHandle.bounds.bottom + height;
			// If bottom + height passes maxHeight the menu is centred vertically; otherwise it is
			// placed 45 dp above the end handle's bottom.
			if (target.y > maxHeight)
			{
				float centerY = maxHeight / 2.0f;
				target.y = centerY;
			}
			else
				target.y = endHandle.bounds.bottom - 45 * density;
		}
		return isUp;
	}
}
