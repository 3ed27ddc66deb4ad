/*
 * Holds an annotation's rectangle, label and text. getAnchorPoints needs setRect first and returns
 * top, bottom and the horizontal centre, in that order; with left 10 and right 31 the centre is
 * 20, by integer division.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Rect;

import java.util.Vector;

public final class AnnotationData {

	private Rect rect;

	private String label;

	private String text;

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setRect(Rect rect)
	{
		this.rect = rect;
	}

	public Vector<Integer> getAnchorPoints()
	{
		Vector<Integer> intList = new Vector<Integer>();
		intList.add(rect.top);
		intList.add(rect.bottom);
		intList.add((rect.left + rect.right) / 2);
		return intList;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

}
