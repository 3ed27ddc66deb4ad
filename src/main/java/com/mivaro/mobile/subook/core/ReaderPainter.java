/*
 * Draws the reader page chrome from static state: background, title, clock, battery, reading
 * percentage and the bottom bookmark strip. init must run first, because it caches the density,
 * settings, margins and screen size that every draw method uses, applies the theme and creates the
 * shared paint. applyTheme can be rerun later, and the draw methods then use the new colours and
 * background. drawTitle, drawBattery and drawBookmarkColor change the shared paint, so each one
 * sets its colour and style before drawing; drawTime and drawPercent work on copies.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ThemeBitmapLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ReaderPainter
{
	private static Paint paint;
	private static ReaderSettings settings;
	public static int textColor;
	public static int accentColor;
	private static int backgroundRes;
	private static int contentLeft;
	private static int contentTop;
	private static int screenWidth;
	private static int screenHeight;
	private static float density;

	public static Bitmap background = null;
	public static boolean useSolidBackground;

	public static void init()
	{
		density = ScreenUtils.getDensity();
		settings = SNApplication.getReaderSettings();
		contentLeft = ReaderLayout.horizontalMargin;
		contentTop = ReaderLayout.topMargin;
		screenWidth = ScreenUtils.getScreenWidth();
		screenHeight = ScreenUtils.getScreenHeight();
		applyTheme();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		SNApplication.applyFont(paint, "");
	}

	/**
	 * Bright mode 1 takes the night branch and any other value takes the themed branch. The
	 * returned backgroundRes is a colour in the night branch and a drawable id otherwise;
	 * useSolidBackground tells which.
	 */
	public static int applyTheme()
	{
		if (settings.getBrightMode() == 1)
		{
			textColor = 0xFF626061;
			accentColor = 0xFF626061;
			// in night mode this holds a solid color rather than a drawable id
			backgroundRes = 0xFF050505;
			// The night branch leaves background as it was; drawBackground and drawBookmarkColor
			// skip the bitmap while this flag is set.
			useSolidBackground = true;
		}
		else
		{
			int theme = settings.getBgTheme();
			textColor = settings.getColorValues()[settings.getBgTheme()];
			accentColor = settings.getColorTbValues()[settings.getBgTheme()];
			// Themes 0 to 5 each pick their own drawable, and any other value falls back to theme
			// 0; each case loads a bitmap scaled to the screen size.
			switch (theme)
			{
				case 0:
					backgroundRes = R.drawable.book_theme_bg0;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				case 1:
					backgroundRes = R.drawable.book_theme_bg1;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				case 2:
					backgroundRes = R.drawable.book_theme_bg2;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				case 3:
					backgroundRes = R.drawable.book_theme_bg3;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				case 4:
					backgroundRes = R.drawable.book_theme_bg4;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				case 5:
					backgroundRes = R.drawable.book_theme_bg5;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
				default:
					backgroundRes = R.drawable.book_theme_bg0;
					background = ThemeBitmapLoader.load(backgroundRes, screenWidth, screenHeight);
					useSolidBackground = false;
					break;
			}
		}
		return backgroundRes;
	}

	public static void drawBackground(Canvas canvas)
	{
		if (useSolidBackground)
			canvas.drawColor(backgroundRes);
		else
		{
			Rect targetRect = new Rect(0, 0, screenWidth, screenHeight);
			canvas.drawBitmap(background, null, targetRect, null);
		}
	}

	public static void drawTime(Canvas canvas)
	{
		// Works on a copy so the size and colour set here stay out of the shared paint.
		Paint p = new Paint(paint);
		SNApplication.applyFont(p, "");
		p.setTextSize(12 * density);
		p.setColor(accentColor);
		float x = 52 * density;
		float y = screenHeight - 10 * density;
		// HH:mm gives a 24-hour clock, for example 09:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String time = sdf.format(new Date()).toString();
		canvas.drawText(time, x, y, p);
	}

	public static void drawTitle(Canvas canvas, String title)
	{
		if (title == null)
			return;
		Paint p = paint;
		SNApplication.applyFont(p, "");
		p.setTextSize(15 * density);

		p.setColor(accentColor);
		int max = (int)(screenWidth - 2 * contentLeft);

		float measureWidth = p.measureText(title);
		if (measureWidth > max)
		{
			// Keeps the longest prefix whose summed glyph widths fit within max, then appends an
			// ellipsis. Example: with max 300, twenty characters of 20 pixels each measure 400, so
			// the loop stops at i = 15 (300 fits, 320 would not), and 15 characters plus "..."
			// remain.
			int i = 0, length = title.length();
			float total = 0;
			float[] measuredWidth = new float[length];
			p.getTextWidths(title, measuredWidth);
			for (; i < length; i++)
			{
				if ((total + measuredWidth[i]) > max) break;
				total += measuredWidth[i];
			}

			title = title.substring(0, i) + "...";
		}

		float y;
		Paint.FontMetrics fm = p.getFontMetrics();
		y = ScreenUtils.getTopOffset() + 14 * density;
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline until
		// the text is centred vertically on the point 14 dp below the top offset.
		y = (int)(y - (fm.ascent + fm.descent) / 2);

		canvas.drawText(title, contentLeft, y, p);
	}

	public static void drawBattery(Canvas canvas, float factor)
	{
		float x = contentLeft;
		float y = screenHeight - 20 * density;
		float width = 20 * density;
		float height = 12 * density;

		paint.setColor(accentColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + width, y + 3 * density, x + width + 3 * density, y + height - 3
				* density, paint);
		// The fill spans the inner width (width minus one density on each side) reduced by the
		// empty share. Example with density 2: width 40 gives an inner width of 36, and factor 0.5
		// fills 18 pixels, factor 1 all 36.
		canvas.drawRect(x + density, y + density, x + density + (width - 2 * density)
				- (1 - factor) * (width - 2 * density), y + height - density, paint);
	}

	public static void drawStatusBar(Canvas canvas, float batteryLevel, List<SNEBorder> curItems)
	{
		// The strip is painted first because it covers the bottom band where the battery and the
		// time are then drawn.
		drawBookmarkColor(canvas, curItems);
		drawBattery(canvas, batteryLevel);
		drawTime(canvas);
	}

	public static void drawBookmarkColor(Canvas canvas, List<SNEBorder> curItems)
	{
		float left = contentLeft;
		float top = screenHeight - 20 * density;
		float right = screenWidth - 8 * density;
		float bottom = top + 12 * density;
		String color = "";
		if (curItems != null)
		{
			for (SNEBorder item : curItems)
			{
				// The loop does not stop at a match, so the last marked item's colour wins;
				// Color.parseColor throws IllegalArgumentException for a string it cannot read.
				if (item.isMarked())
					color = item.getBackgroundColor();
			}
		}
		if (!TextUtils.isEmpty(color))
		{
			paint.setColor(Color.parseColor(color));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		else
		{
			if (useSolidBackground)
			{
				paint.setColor(backgroundRes);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(left, top, right, bottom, paint);
			}
			else
			{
				Rect targetRect = new Rect((int)left, (int)top, (int)right, (int)bottom);
				// With no mark, the strip is repainted from the background: the bottom 30 pixel
				// rows of the bitmap are stretched into it, and the temporary bitmap is recycled
				// right after drawing.
				Bitmap temp = Bitmap.createBitmap(background, 0, background.getHeight() - 30,
						background.getWidth(), 30);
				canvas.drawBitmap(temp, null, targetRect, null);
				temp.recycle();
			}
		}
	}

	public static void drawDecorations(Canvas canvas, List<PageItem> items)
	{
		for (PageItem item : items)
			item.draw(canvas, textColor);
	}

	public static void drawItems(Canvas canvas, List<SNEBorder> items)
	{
		for (SNEBorder item : items)
			item.drawBorder(canvas);
	}

	public static void drawPercent(Canvas canvas, float percent)
	{
		// Clamps to 0..1, then formats with two decimals: 0.4567 becomes 45.67%, and -0.2 becomes
		// 0.00%.
		if (percent < 0)
			percent = 0;
		if (percent > 1)
			percent = 1;
		DecimalFormat df = new DecimalFormat("#0.00");
		String percentStr = df.format(percent * 100f) + "%";
		float y = screenHeight - 10 * density;
		float x = screenWidth - 60 * density;

		// This local copy shadows the static paint, so the text settings made here leave the
		// shared one unchanged.
		Paint paint = new Paint(ReaderPainter.paint);
		paint.setColor(accentColor);
		SNApplication.applyFont(paint, "");
		paint.setTextSize(12 * density);
		canvas.drawText(percentStr, x, y, paint);
	}
}
