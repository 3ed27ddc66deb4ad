/*
 * Holds an ordered run of CharBox characters (a selection or a highlight) and answers geometry
 * questions about it. Alongside the full list it keeps lineBounds, a list of start and end
 * characters for each visual line, which drawHighlights turns into one rectangle per line.
 * collectInRect and collectLineAt fill a SelectionLayer from this list by area or by tapped line.
 * hitTest and the offset getters describe the whole run.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.CharUtil;
import com.mivaro.mobile.subook.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class TextLayout {
	protected final List<CharBox> chars;
	protected float lineSpacing;
	/**
	 * Alternates start and end characters of each line; blanks are never stored.
	 */
	protected List<CharBox> lineBounds;

	public TextLayout(float lineSpacing) {
		this.chars = new ArrayList<CharBox>();
		this.lineBounds = new ArrayList<CharBox>();
		this.lineSpacing = lineSpacing;
	}

	public final void clear() {
		if (this.chars != null) {
			this.chars.clear();
		}

		if (this.lineBounds != null) {
			this.lineBounds.clear();
		}
	}

	/**
	 * The line pairs are rebuilt from the passed list only, so characters added earlier get no
	 * pairs.
	 */
	public final void addAll(List<CharBox> chars) {
		this.chars.addAll(chars);
		if (chars != null && !chars.isEmpty()) {
			lineBounds.clear();
			for (int i = 0, size = chars.size(); i < size; i++) {
				addLineChar(chars.get(i));
			}
		}
	}

	public final int size() {
		return this.chars == null ? 0 : this.chars.size();
	}

	public final CharBox getChar(int i) {
		return this.chars.get(i);
	}

	public final void addChar(CharBox chr) {
		this.chars.add(chr);
		addLineChar(chr);
	}

	/**
	 * When an append makes the count odd and above 2 and the new character shares top and bottom
	 * with the previous one, the old end is removed. For a, b, c on one line: [a,b,c] becomes
	 * [a,c]. d on a new line gives [a,c,d], and e, f on that line give [a,c,d,f].
	 */
	protected final void addLineChar(CharBox chr) {
		if (CharUtil.isBlank(chr.ch)) {
			return;
		}

		lineBounds.add(chr);
		int pos = lineBounds.size();
		if (pos > 2 && pos % 2 != 0) {
			CharBox last = lineBounds.get(pos - 1);
			CharBox llast = lineBounds.get(pos - 2);
			if (last.top == llast.top && last.bottom == llast.bottom) {
				lineBounds.remove(pos - 2);
			}
		}
	}

	public final void collectInRect(SelectionLayer sel, float x0, float y0,
			float x1, float y1) {
		// Characters on lines entirely outside y0..y1 are skipped. On the line crossing y0, those
		// left of x0 are skipped, and on the line crossing y1, those right of x1 are skipped. Line
		// breaks and blanks are never selected.
		sel.clear();
		for (int k = 0; k < chars.size(); k++) {
			final CharBox chr = chars.get(k);
			if (chr.bottom <= y0 || chr.top >= y1) {
			} else if (chr.top < y0 && chr.bottom > y0 && chr.right < x0) {
			} else if (chr.top < y1 && chr.bottom > y1 && chr.left > x1) {
			} else if (chr.ch == '\r') {
			} else if (chr.ch == '\n') {
			} else if (CharUtil.isBlank(chr.ch)) {
			} else {
				sel.addChar(chr);
			}
		}
	}

	/**
	 * Characters collect from the last newline; reaching a newline before the hit starts over.
	 * Collection stops at the first line break after the hit, clears if nothing was hit, and
	 * strips leading blanks.
	 */
	public final void collectLineAt(SelectionLayer sel, float x, float y) {
		sel.clear();
		boolean hitOnLine = false;
		for (int k = 0; k < chars.size(); k++) {
			final CharBox chr = chars.get(k);

			if (hitOnLine && (chr.ch == '\r' || chr.ch == '\n')) {
				break;
			}

			sel.addChar(chr);

			if (x >= chr.left && x <= chr.right && y >= chr.top && y <= chr.bottom) {
				hitOnLine = true;
			}

			if (!hitOnLine) {
				if (chr.ch == '\n') {
					sel.clear();
				}
			}
		}
		if (!hitOnLine) {
			sel.clear();
		}
		while (sel.size() > 0 && CharUtil.isBlank(sel.getChar(0).ch)) {
			sel.chars.remove(0);
		}
	}

	public final String getPreview() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(30, chars.size()); i++) {
			sb.append(chars.get(i).ch);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (CharBox chr : chars) {
			if (!chr.hyphen) {
				sb.append(chr.ch);
			}
		}
		return sb.toString();
	}

	public void drawHighlights(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#4C1878D2"));
		// A trailing start with no end is left out by the integer halving.
		for (int i = 0; i < lineBounds.size() / 2; i++) {
			CharBox start = lineBounds.get(i * 2);
			CharBox end = lineBounds.get(i * 2 + 1);

			// A textSize of -1 means the character uses the reader's font size setting.
			if (start.textSize == -1) {
				int cssSize = DeviceUtil.getInt(SNApplication.getReaderSettings()
						.getFontSize(), "WIDTH");
				paint.setTextSize(cssSize);
			} else {
				paint.setTextSize(start.textSize);
			}

			Paint.FontMetrics fm = paint.getFontMetrics();

			// The start's bottom is treated as the baseline, so the box spans from ascent
			// (negative) to descent around it, from the start's left to the end's right.
			canvas.drawRect(start.left, start.bottom + fm.ascent, end.right, start.bottom
					+ fm.descent, paint);
		}
	}

	/**
	 * The union box of all characters is found first. A point inside it is still rejected when it
	 * is left of the first character and above its bottom, or right of the last character and
	 * below its top, which shapes the hit area like a text flow.
	 */
	public final boolean hitTest(int x, int y) {
		boolean isHit = false;

		float lx = 0;
		float ly = 0;
		float rx = 0;
		float ry = 0;
		float top = 0;
		float left = 0;
		float bottom = 0;
		float right = 0;
		for (int k = 0; k < chars.size(); k++) {
			final CharBox chr = chars.get(k);
			if (k == 0) {
				lx = chr.left;
				ly = chr.bottom;
				rx = chr.right;
				ry = chr.top;

				top = chr.top;
				left = chr.left;
				right = chr.right;
				bottom = chr.bottom;

				continue;
			}

			if (k == chars.size() - 1) {
				rx = chr.right;
				ry = chr.top;
			}

			left = left > chr.left ? chr.left : left;
			right = right < chr.right ? chr.right : right;
			top = top > chr.top ? chr.top : top;
			bottom = bottom < chr.bottom ? chr.bottom : bottom;
		}

		if (x >= left && x <= right && y >= top && y <= bottom) {
			if (isHit) {
				if (x < lx && y < ly) {

				} else if (x > rx && y > ry) {

				} else {
					return true;
				}
			} else {
				if (x < lx && y < ly) {

				} else if (x > rx && y > ry) {

				} else {
					return true;
				}
			}
		}

		return isHit;
	}

	public final long getStartOffset() {
		if (chars != null && !chars.isEmpty()) {
			return chars.get(0).position;
		} else {
			return 0;
		}
	}

	public final long getEndOffset() {
		long endOffset = 0;
		if (chars != null && !chars.isEmpty()) {
			CharBox lastUnit = chars.get(chars.size() - 1);
			// The end is exclusive; a last character at position 120 with length 2 gives 122.
			endOffset = lastUnit.position + lastUnit.length;
		}
		return endOffset;
	}
}
