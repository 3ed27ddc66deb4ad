/*
 * Keeps the note layers of a page, draws them in list order and routes taps to them. For each
 * layer a hit on its bubble is tried before a hit on its text, and the first layer that takes the
 * tap ends the search.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public final class NoteManager
{
	public interface NoteClickListener { void onClick(NoteLayer layer); }

	private NoteClickListener listener;
	private List<NoteLayer> layers = new ArrayList<NoteLayer>();

	public List<NoteLayer> getLayers() { return layers; }

	public boolean dispatchClick(int x, int y)
	{
		for (NoteLayer layer : layers)
		{
			if (layer.getBubble().handleClick(x, y))
				return true;
			if (layer.hitTest(x, y))
			{
				listener.onClick(layer);
				return true;
			}
		}
		return false;
	}

	public void setListener(NoteClickListener listener) { this.listener = listener; }

	public void draw(Canvas canvas)
	{
		for (NoteLayer layer : layers)
		{
			layer.drawHighlights(canvas);
		}
	}

	public void clear()
	{
		for (NoteLayer layer : layers)
		{
			layer.clear();
			// The bubble bitmap is shared, so only the first call in this loop frees it; later
			// calls find it null and do nothing.
			AnnotationBubble.recycleBitmap();
		}
		layers.clear();
	}
}
