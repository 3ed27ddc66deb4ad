/*
 * Shows and hit-tests a bookmark icon in the top-right corner of the screen. The constructor fixes
 * a 60 dp square touch area there from the screen width and density. setVisible decodes the day or
 * night bitmap, and draw paints nothing until it has.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.ScreenUtils;

public final class BookmarkIcon
{
	public interface IconClickListener { void onClick(); }

	private Bitmap icon;
	public RectF bounds = new RectF();
	private IconClickListener listener;
	private float density;

	public BookmarkIcon()
	{
		int screenWidth = ScreenUtils.getScreenWidth();
		density = ScreenUtils.getDensity();
		bounds.left = screenWidth - 60 * density;
		bounds.top = 0;
		bounds.right = screenWidth;
		bounds.bottom = 60 * density;
	}

	public void draw(Canvas canvas)
	{
		// The icon is null before the first setVisible(true) and after setVisible(false), so
		// nothing is drawn then.
		if (icon == null || icon.isRecycled()) return;
		int screenWidth = ScreenUtils.getScreenWidth();
		canvas.drawBitmap(icon, screenWidth - icon.getWidth(), 0, null);
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Bright mode 0 selects the day bitmap and any other value the night one; each call
			// decodes a new bitmap.
			if (SNApplication.getReaderSettings().getBrightMode() == 0)
				icon = BitmapFactory.decodeResource(SNApplication.getInstance()
						.getResources(), R.drawable.ic_bookmark);
			else
				icon = BitmapFactory.decodeResource(SNApplication.getInstance()
						.getResources(), R.drawable.ic_bookmark_night);
		}
		else
			icon = null;
	}

	public boolean handleClick(int x, int y)
	{
		if (bounds.contains(x, y))
		{
			listener.onClick();
			return true;
		}
		return false;
	}

	public void setListener(IconClickListener listener)
	{
		this.listener = listener;
	}
}
