/*
 * Underlines one note's characters and places its bubble and menu. Characters arrive through
 * addTextBox, which feeds both the character list and the inherited per-line tracking.
 * drawHighlights underlines each start/end line pair and then draws the bubble, which showBubble
 * must first have bound to the last character, using noteId as the position.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.DeviceUtil;

public final class NoteLayer extends TextLayout {

	private AnnotationBubble bubble = null;
	private long noteId;

	public NoteLayer(float density)
	{
		super(density);
		bubble = new AnnotationBubble(density);
	}

	public boolean addTextBox(CharBox cb)
	{
		chars.add(cb);
		addLineChar(cb);
		return true;
	}

	public AnnotationBubble getBubble()
	{
		return bubble;
	}

	public boolean layout(PointF target, int contentTop, int heightHint, int width, int maxHeight)
	{
		boolean isUp = true;
		// Scales by lineSpacing rather than density; heightHint 0 means 97 of those units.
		int height = heightHint == 0 ? (int)(97 * lineSpacing) : heightHint;
		target.x = (width - contentTop) / 2.0f;
		// The menu is first tried above the first character; it stays there, and true is returned,
		// while this y is not negative.
		target.y = chars.get(0).top - height + 20 * lineSpacing;
		if (target.y < 0)
		{
			isUp = false;
			//笔记菜单应该与结束点对应
			target.y = chars.get(chars.size() - 1).baseline + height - 20 * lineSpacing;
			// If even the menu below the last character would pass maxHeight, it is centred
			// vertically; otherwise y is set to the last character's baseline.
			if (target.y > maxHeight)
			{
				float centerY = maxHeight / 2.0f;
				target.y = centerY;
			}
			else
				target.y = chars.get(chars.size() - 1).baseline;
		}
		return isUp;
	}

	public long getNoteId()
	{
		return noteId;
	}

	public void setNoteId(long noteId)
	{
		this.noteId = noteId;
	}

	public void showBubble(String text)
	{
		if (TextUtils.isEmpty(text) || chars.size() <= 0) return;
		CharBox anchor = chars.get(chars.size() - 1);
		bubble.bind(text, noteId, anchor);
	}

	@Override
	public final void drawHighlights(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#1776CE"));
		paint.setStrokeWidth(2);
		// lineBounds holds a start and an end character for each line, so entries come in pairs;
		// an odd trailing entry is dropped by the integer division.
		int drawCount = lineBounds.size() / 2;

		for (int i = 0; i < drawCount; i++)
		{
			CharBox c1 = lineBounds.get(i * 2);
			CharBox c2 = lineBounds.get(i * 2 + 1);
			if (c1.textSize == -1)
				paint.setTextSize(DeviceUtil.getScaledSize(SNApplication.getReaderSettings().getFontSize(),
						"WIDTH"));
			else
				paint.setTextSize(c1.textSize);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// The underline sits at the baseline plus the descent for that line's text size, and
			// runs from the start character's left to the end character's right, so it lies just
			// below the glyphs.
			canvas.drawLine(c1.left, c1.baseline + metrics.descent, c2.right, c1.baseline + metrics.descent, paint);
		}
		bubble.draw(canvas);
	}
}
