/*
 * Describes one rectangular area of a laid-out page: its edges and size, the text and page items
 * it holds, a line count, and flags such as visible, inline, enabled and text emphasis. The edges
 * are public fields that setBounds writes together, keeping width equal to right minus left and
 * height equal to bottom minus top.
 */
package com.mivaro.mobile.subook.core.epub;

import com.mivaro.mobile.subook.core.PageItem;

import java.util.ArrayList;
import java.util.List;

public final class PageRegion {
	
	private boolean visible;
	private boolean inline;
	private boolean enabled;
	private boolean bold;
	private boolean underlined;
	private boolean italic;
	public int left;
	public int width;
	public int right;
	public int top;
	public int height;
	public int bottom;
	public int index;
	public String text;
	public int lineCount;
	/** The region's top and bottom once the current line is placed. */
	public int pendingTop;
	public int pendingBottom;
	private int level;
	private List<PageItem> items;
	
	public PageRegion() {
		this.visible = false;
		this.inline = false;
		this.enabled = true;
		this.bold = false;
		this.underlined = false;
		this.italic = false;
		this.items = new ArrayList<PageItem>();
	}
	public final boolean isVisible() {
		return visible;
	}
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		// For example, setBounds(10, 20, 110, 70) gives width 100 and height 50; writing the
		// public fields directly skips this update.
		this.width = this.right-this.left;
		this.height = this.bottom-this.top;
	}
	public final boolean isInline() {
		return inline;
	}
	public final void setInline(boolean inline) {
		this.inline = inline;
	}
	public final boolean isEnabled() {
		return enabled;
	}
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public final void addItem(PageItem item) {
		this.items.add(item);
	}
	public final List<PageItem> getItems() {
		return items;
	}
	public final void clearItems() {
		this.items.clear();
	}
	public final boolean isBold() {
		return bold;
	}
	public final void setBold(boolean bold) {
		this.bold = bold;
	}
	public final int getLevel() {
		return level;
	}
	public final void setLevel(int level) {
		this.level = level;
	}
	public final boolean isUnderlined() {
		return underlined;
	}
	public final void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}
	public final boolean isItalic() {
		return italic;
	}
	public final void setItalic(boolean italic) {
		this.italic = italic;
	}
	public final void reset() {
		// Restores visible, inline, enabled, bold and underlined to their constructor values and
		// empties the items. Bounds, text, level and line counts keep their values.
		this.visible = false;
		this.inline = false;
		this.enabled = true;
		this.bold = false;
		this.underlined = false;
		this.clearItems();
	}
}
