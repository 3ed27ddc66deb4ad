/*
 * Represents one laid-out element of a reading page and draws it onto a Canvas. The layout code
 * fills it through setters and then calls draw, which branches on the int type field. Styled text
 * and links draw their CharBox list plus an optional border, underline and highlight background.
 * Images are scaled into the item size, covers stretch to the whole screen, rules draw a line
 * across bounds, and plain text is drawn either as-is or with its characters spread across the
 * content width. shiftX keeps offsetX, bounds and every CharBox moving together.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.util.ScreenUtils;

import java.util.ArrayList;

public final class PageItem {

	/**
	 * Drawing origin: offsetY is the baseline passed to drawText for text items, and both values
	 * are the top-left corner for images.
	 */
	public int offsetX;
	public int offsetY;

	/**
	 * Box used for the highlight background, the border overlay and the horizontal extent of an HR
	 * line.
	 */
	public Rect bounds;
	private Paint paint;

	/**
	 * 0 or black is not used directly; draw falls back to the caller's default color.
	 */
	private int textColor;

	private int width;
	private int height;

	/**
	 * For TXT items, spreads characters to the full content width even when the leftover space is
	 * large.
	 */
	public boolean justify = false;

	private int depth;

	private String title = null;

	public static enum ItemType {
		// 文本
		TXT(0),
		// 图片
		IMG(1),
		// 链接
		HREF(2),
		// 横线
		HR(3),
		// 带样式的文本
		EPUB(4),
		// 封面
		COVER(5);

		public int value;
		ItemType(int value) {
			this.value = value;
		}
	}

	/**
	 * Stores an ItemType.value rather than the enum, so setType accepts any int, and draw draws
	 * nothing for unmatched values.
	 */
	private int type = ItemType.TXT.value;

	// for ItemType.EPUB, ItemType.HREF
	private int highlight;// 高亮背景色

	// for ItemType.EPUB, ItemType.HREF
	public ArrayList<CharBox> chars = new ArrayList<CharBox>();
	// for ItemType.IMG, ItemType.COVER
	private Bitmap image;

	// for ItemType.TXT
	private String text;

	private int underline = 0; // 1:underline, 2:overline, 3:throughline

	private SNEBorder overlay; // element border style

	private String link;
	private String anchor;
	private String tag;
	private String source;
	private ChapterPosition chapter;

	private boolean selected;
	public PageItem() {
		bounds = new Rect();
		paint = new Paint();
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setWidth(int w) {
		this.width = w;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int h) {
		this.height = h;
	}

	public final void setUnderline(int underline) {
		this.underline = underline;
	}

	public final SNEBorder getOverlay() {
		return this.overlay;
	}

	public void setOverlay(SNEBorder border) {
		this.overlay = border;
	}

	public void draw(Canvas canvas, int defaultTextColor) {

		if (textColor == 0 || textColor == Color.BLACK) {
			paint.setColor(defaultTextColor);
		} else {
			paint.setColor(textColor);
		}

		if (type == ItemType.EPUB.value || type == ItemType.HREF.value) {  // draw unit by unit

			// The background is painted only when a highlight color is set and the default text
			// color equals this exact value.
			if (highlight != 0 && defaultTextColor == -9408400) {
				final Paint selPaint = new Paint(paint);
				selPaint.setColor(highlight);
				canvas.drawRect(bounds, selPaint);
			}

			if (overlay != null) {
				// The border box is recomputed from bounds plus margins on every draw, so it
				// follows the item after shiftX.
				overlay.setLeft(bounds.left - overlay.getMarginLeft());
				overlay.setTop(bounds.top - overlay.getMarginTop());
				overlay.setRight(bounds.right + overlay.getMarginRight());
				overlay.setBottom(bounds.bottom + overlay.getMarginBottom());
				overlay.prepareBackgroundImage();
				overlay.drawBorder(canvas);
			}

			// Every character sits on the same baseline offsetY at its own left edge, drawn with
			// the item's paint.
			for (final CharBox unit : chars) {
				final int top = offsetY;
				final Paint p = paint;
				canvas.drawText(unit.ch + "", unit.left, top, p);
			}

			// This local shadows the field and holds the underline style (1 under, 2 over, 3
			// through).
			int type = underline;

			Paint chPaint = new Paint();
			chPaint.setTextSize(paint.getTextSize());
			chPaint.setColor(paint.getColor());
			// The line thickness scales with text size; 40px text gives a 3.2px stroke.
			chPaint.setStrokeWidth(0.08F * paint.getTextSize());

			if (chars.size() > 0) {
				// Each line runs from offsetX to the right edge of the last character, which is
				// its left plus its measured width. An underline sits one stroke below the
				// baseline, an overline at the ascent (negative, so above), and a strike-through
				// at the midpoint of the top and bottom metrics.
				if (type == 1) {
					canvas.drawLine(offsetX, offsetY + chPaint.getStrokeWidth(),
							chars.get(chars.size() - 1).left + chPaint.measureText(chars.get(chars.size() - 1).ch + ""),
							offsetY + chPaint.getStrokeWidth(), chPaint);
				} else if (type == 2) {
					canvas.drawLine(offsetX, offsetY + chPaint.getFontMetrics().ascent + chPaint.getStrokeWidth(),
							chars.get(chars.size() - 1).left + chPaint.measureText(chars.get(chars.size() - 1).ch + ""),
							offsetY + chPaint.getFontMetrics().ascent + chPaint.getStrokeWidth(), chPaint);
				} else if (type == 3) {
					canvas.drawLine(offsetX, offsetY + (chPaint.getFontMetrics().bottom + chPaint.getFontMetrics().top) / 2,
							chars.get(chars.size() - 1).left + chPaint.measureText(chars.get(chars.size() - 1).ch + ""),
							offsetY + (chPaint.getFontMetrics().bottom + chPaint.getFontMetrics().top) / 2, chPaint);
				}
			}

		} else if (type == ItemType.IMG.value) {
			if (image != null && !image.isRecycled()) {
				// With a set size, the bitmap is stretched to it; a 200x100 bitmap into 400x300
				// scales by 2 and 3 before moving to the origin. Otherwise it keeps its natural
				// size.
				if (width > 0 && height > 0) {
					Matrix matrix = new Matrix();
					matrix.postScale((float) width / image.getWidth(),
							(float) height / image.getHeight());
					matrix.postTranslate(offsetX, offsetY);
					canvas.drawBitmap(image, matrix, paint);
				} else {
					canvas.drawBitmap(image, offsetX, offsetY, paint);
				}
			}
		} else if (type == ItemType.COVER.value) {
			if (image != null && !image.isRecycled()) {
				Bitmap bitmap = image;
				// The cover ignores offsets and stretches the whole bitmap (null src) over the
				// full screen; these locals shadow the fields.
				int width = ScreenUtils.getScreenWidth();
				int height = ScreenUtils.getScreenHeight();
				Rect src = null;
				Rect dst = new Rect(0, 0, width, height);
				Paint paint = null;
				canvas.drawBitmap(bitmap, src, dst, paint);
			}
		} else if (type == ItemType.HR.value) {
			canvas.drawLine(bounds.left, offsetY, bounds.right, offsetY, paint);
		} else if (type == ItemType.TXT.value) {

			int num = text.length();

			// The width of one CJK character is the yardstick for deciding whether the leftover
			// space is small.
			float W_JINGHAO = paint.measureText("测");

			float line_width = paint.measureText(text);
			// Slack is the content width minus the text width, clamped at 0.
			float space = ReaderLayout.contentWidth - line_width;
			if(space < 0) {
				space = 0;
			}

			// Text is spread when justify is set or the slack is under 1.5 character widths; with
			// 20px characters, 25px of slack is spread but 30px is not.
			if (space > 0 && (justify || space < W_JINGHAO * 1.5)) {
				// The slack is shared among the gaps between characters; with a single character,
				// the loop below never runs and this value is unused.
				float new_key_space = space / (text.length() - 1);

				String first_char = text.substring(0, 1);
				float first_char_width = paint.measureText(text.substring(0, 1));

				// U+FFFD replacement characters are drawn as spaces.
				canvas.drawText(first_char.replace("\uFFFD", " "), offsetX, offsetY, paint);
				float charWidth = first_char_width;
				// Character i goes at offsetX plus the widths of the earlier characters plus i
				// gaps. With three 10px characters and 20px of slack, the gap is 10 and they land
				// at 0, 20 and 40.
				for (int i = 1; i < num; i++) {
					String key = text.substring(i, i + 1);

					canvas.drawText(key.replace("\uFFFD", " "), offsetX + charWidth + new_key_space
							* i, offsetY, paint);

					charWidth += paint.measureText(key);
				}
			} else {
				canvas.drawText(text.replace("\uFFFD", " "), offsetX, offsetY, paint);
			}
		}

	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Bitmap getImage() {
		return this.image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Replaces the constructor's Paint; draw later sets its color, so a Paint shared between items
	 * is changed by each item that draws.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setHighlight(int high) {
		this.highlight = high;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ChapterPosition getChapter() {
		return this.chapter;
	}

	public void setChapter(ChapterPosition position) {
		this.chapter = position;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	/**
	 * Characters must be added in drawing order, because the decoration line ends at the last one.
	 */
	public void addChar(CharBox unit) {
		chars.add(unit);
	}

	/**
	 * Only horizontal positions move; offsetY and the vertical bounds stay as they are.
	 */
	public void shiftX(int val) {
		offsetX += val;
		bounds.right += val;
		bounds.left += val;

		for (CharBox unit : chars) {
			unit.left += val;
			unit.right += val;
		}
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
