/*
 * Highlights selected characters through the inherited drawing and adds the start and end handles
 * at the first and last characters. layout hands off to the handles, so it uses the rectangles set
 * by the last drawHighlights call that had a non-empty selection.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Canvas;
import android.graphics.PointF;

public final class SelectionLayer extends TextLayout {

	private SelectionHandles handles = null;

	public SelectionLayer(float density)
	{
		super(density);
		handles = new SelectionHandles(density);
	}

	@Override
	public final void drawHighlights(Canvas canvas)
	{
		super.drawHighlights(canvas);
		if (chars.size() > 0)
		{
			CharBox startBox = chars.get(0);
			CharBox endBox = chars.get(chars.size() - 1);
			handles.draw(canvas, startBox, endBox);
		}
	}

	public boolean layout(PointF target, int contentTop, int heightHint, int width, int maxHeight)
	{
		return handles.layout(target, contentTop, heightHint, width, maxHeight);
	}

	public SelectionHandles getHandles()
	{
		return handles;
	}
}
