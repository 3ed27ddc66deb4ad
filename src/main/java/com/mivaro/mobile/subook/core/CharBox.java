package com.mivaro.mobile.subook.core;

/**
 * One laid-out character of a page: the char, its position in the book (PositionCodec or byte
 * offset), its length there, its box on the page and the text size it was measured with (-1 when
 * the page's default size applies).
 */
public final class CharBox {

	public char ch;
	public long position;
	public int length;
	public float left;
	public float right;
	public float top;
	public float bottom;
	/** The line's baseline, the bottom of the box. */
	public float baseline;
	public float textSize = -1;
	/** A hyphen added at a line break, not a char of the text. */
	public boolean hyphen;

	public CharBox(char ch, long position, int length, float left, float right, float top, float bottom) {
		this.ch = ch;
		this.position = position;
		this.length = length;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.baseline = bottom;
	}
}
