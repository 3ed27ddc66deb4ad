/*
 * Abstract base for a paged book reader. The constructor takes shared services and reader settings
 * from the application singleton, measures line height from a Paint sized by the reader font
 * setting, and splits the book's saved read position into a section and an offset. Subclasses
 * supply pagination through openPage, nextPage, prevPage, getProgress and getPageCounts. This
 * class draws the current page, keeps text selection in three SelectionLayer buffers, and rebuilds
 * digest notes and bookmark visibility from the repository for the range between the page's start
 * and end positions. It also builds BookMark records and saves reading progress; readerCallback
 * must be set before refreshSettings or any note click.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.core.AnnotationBubble;
import com.mivaro.mobile.subook.core.BookmarkIcon;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.NoteLayer;
import com.mivaro.mobile.subook.core.NoteManager;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.core.SelectionHandles;
import com.mivaro.mobile.subook.core.SelectionLayer;
import com.mivaro.mobile.subook.core.TextLayout;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.core.service.BookMarkApi;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.core.service.ChapterLoader;
import com.mivaro.mobile.subook.core.service.ChapterService;
import com.mivaro.mobile.subook.core.service.ChapterUpdater;
import com.mivaro.mobile.subook.core.service.Named;
import com.mivaro.mobile.subook.core.service.ServiceMarker;
import com.mivaro.mobile.subook.core.service.StateHolder;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.DeviceUtil;
import com.mivaro.mobile.subook.util.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器基类
 */
public abstract class BaseBookReader {

    /**
     * Set through setReaderCallback. refreshSettings, the note listener and the bubble listeners
     * call it without a null check.
     */
    protected ReaderCallback readerCallback;
    /**
     * Filled by recordPageHistory. release sets it to null.
     */
    protected List<Integer> pageHistory = new ArrayList<Integer>();

    protected String encoding;

    protected Named bookAccount;
    protected BookService bookService;
    protected BookMarkRepository bookMarkRepository;
    protected StateHolder stateHolder;
    protected BookMarkApi bookMarkApi;
    protected ServiceMarker serviceMarker;
    protected ChapterService chapterService;
    protected ChapterUpdater chapterUpdater;
    protected ChapterLoader chapterLoader;

    protected boolean isLoaded = false;

    /**
     * Also used as the chapter lookup key in getChapterStartIndex, saveReadingProgress and
     * createBookMark.
     */
    protected int pageIndex;
    protected int pageCount;
    /**
     * Replaced by openPage in refreshSettings. draw renders page content only when this list is
     * non-empty, and hasMarkOnPage inspects its first three items.
     */
    protected List<PageItem> pageContents = new ArrayList<PageItem>();
    protected List<SNEBorder> textBlocks = new ArrayList<SNEBorder>();
    /**
     * Passed to ReaderPainter.drawBattery and drawStatusBar as their progress value.
     */
    protected float progressOffset;

    /**
     * Copied from ReaderLayout when the object is built. contentHeight sets linesPerPage, and
     * contentWidth is the target width in spreadChars.
     */
    protected int horizontalMargin = ReaderLayout.horizontalMargin;
    protected int topMargin = ReaderLayout.topMargin;
    protected int contentHeight = ReaderLayout.contentHeight;
    protected int contentWidth = ReaderLayout.contentWidth;
    protected int screenWidth;
    protected int screenHeight;

    // 选择的文本，用于笔记
    protected TextLayout pageLayout;
    /**
     * Selection gestures (selectInRect, selectLineAt) write only into selectionStart. Text is
     * always joined in the order middle, start, end, both in getSelectionText and in the content
     * of a digest bookmark.
     */
    protected SelectionLayer selectionStart;
    protected SelectionLayer selectionMiddle;
    protected SelectionLayer selectionEnd;

    /**
     * Holds one NoteLayer per digest mark on the page. saveDigest rebuilds it, and its click
     * listener forwards to readerCallback.showMark.
     */
    protected NoteManager digestManager;
    protected BookmarkIcon bookmarkIcon;
    /**
     * Cached result of isPageBookmarked, used to set bookmarkIcon visibility.
     */
    private boolean hasBookmark;

    protected Paint textPaint;
    protected float fontSize;
    protected float scale;
    /**
     * Derived from the font metrics in the constructor and again in refreshSettings. linesPerPage
     * is contentHeight divided by this value.
     */
    protected float lineHeight;

    protected int chapterCount = 1;
    protected int chapterIndex;
    protected int chapterLimit = 1;
    protected int lineLimit;
    protected int pageLineLimit;
    protected int linesPerPage;
    protected int readChapterNum;

    //段落位置
    protected int savedOffset;
    protected int section;
    protected int offset;
    protected int savedSection;

    protected int markCount = 0;
    protected int digestCount = 0;
    protected int noteCount = 0;

    protected boolean released = false;
    /**
     * True only while draw is running, exposed by isRendering.
     */
    protected boolean rendering = false;
    protected boolean forceRedraw = false;
    public boolean isPaused = false;

    /**
     * Rounds the stored read progress to two decimals in saveReadingProgress.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.00");

    protected Book bookInfo;
    protected Context context;
    protected SNApplication app;
    private ReaderSettings settings;

    protected boolean finished;
    /** The book was opened from its details page. */
    protected boolean fromDetails;

    public BaseBookReader(Book book, Context context) {
        this.app = SNApplication.getInstance();
        this.settings = SNApplication.getReaderSettings();

        this.context = context;
        this.fontSize = ScreenUtils.getTextSize();
        this.bookAccount = app.bookAccount;
        this.bookService = app.bookService;
        this.bookMarkRepository = app.bookMarkRepository;
        this.stateHolder = app.stateHolder;
        this.bookMarkApi = app.bookMarkApi;
        this.serviceMarker = app.serviceMarker;
        this.chapterService = app.chapterService;
        this.chapterUpdater = app.chapterUpdater;
        this.chapterLoader = app.chapterLoader;

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        pageLayout = new TextLayout(fontSize);
        selectionStart = new SelectionLayer(fontSize);
        selectionMiddle = new SelectionLayer(fontSize);
        selectionEnd = new SelectionLayer(fontSize);
        digestManager = new NoteManager();
        digestManager.setListener(noteListener);
        bookmarkIcon = new BookmarkIcon();
        bookmarkIcon.setListener(iconListener);

        // 创建绘制对象
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The paint's size comes from the reader settings through DeviceUtil. The fontSize field
        // passed to the layout and selection layers comes from ScreenUtils instead.
        textPaint.setTextSize(DeviceUtil.toPixelSize(SNApplication.getReaderSettings().getFontSize(), "WIDTH"));
        SNApplication.applyFont(textPaint, "");
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Line height is 1.05 times the glyph height plus the configured row spacing. For example,
        // ascent −28, descent 7 and spacing 4 give 1.05 × 35 + 4 = 40.75.
        lineHeight = 1.05f * (fontMetrics.descent - fontMetrics.ascent) + this.settings.getRowSpacing();

        this.bookInfo = book;
        // The saved read position is one packed long that PositionCodec splits into section and
        // offset. Both the current pair and the saved pair start equal, so the start and end
        // offsets match until a subclass paginates.
        chapterCount = bookInfo.getChaptersNumber();
        readChapterNum = bookInfo.getReadChapterNum();
        section = PositionCodec.getSection(bookInfo.getReadPosition());
        savedSection = section;
        offset = PositionCodec.getOffset(bookInfo.getReadPosition());
        savedOffset = offset;
        encoding = bookInfo.getEncoding();

        // Truncating division. A contentHeight of 1600 with a lineHeight of 40.75 gives 39.26, so
        // 39 lines.
        linesPerPage = (int) (contentHeight / lineHeight);
    }

    /**
     * 是否支持翻页过程的滑动
     */
    public boolean isScrollable() {
        return true;
    }

    public abstract boolean seekToProgress(int progress);
    
    final public void setProgressOffset(float progressOffset) {
        this.progressOffset = progressOffset;
    }

    protected abstract List<PageItem> openPage();
    
    final public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Looks up the chapter record whose key is the current pageIndex and returns its chapter
     * number. When there is no record, pageIndex itself is used as the chapter number, both in
     * bookmark queries and in new marks.
     */
    private int getChapterStartIndex(){
    	ChapterInfo chapterInfo = chapterService.getChapterByName(this.bookInfo.getUserId(), this.bookInfo.getBookId(), this.bookInfo.getProductCode(), pageIndex);
    	if(chapterInfo != null){
    		return chapterInfo.getChapterNo();
    	}
    	return pageIndex;
    }
    
    final public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 当快速跳页的时候， 保存起点和终点
     */
    public final void recordPageHistory() {
        // Appends the current page, then drops entries from the front once the list grows past
        // two. From [3, 7] plus 9, size 3 removes index 0 and leaves [7, 9].
        pageHistory.add(pageIndex);
        int size = pageHistory.size();
        if (size > 2) {
            for (int i = 0; i < size - 2; i++) {
                pageHistory.remove(i);
            }
        }
    }

    /**
     * 恢复保存的读书位置
     *
     * @param position
     */
    public void applyPosition(long position) {
        section = PositionCodec.getSection(position);
        // Clamps the section to the last allowed chapter. With chapterLimit 3, a decoded section
        // of 5 becomes 2; with the default limit of 1, every section becomes 0.
        if (section > chapterLimit - 1) {
            section = chapterLimit - 1;
        }
        savedSection = section;
        offset = PositionCodec.getOffset(position);
        // Current and saved pairs are both reset, so start and end again point at the same place
        // until the next layout.
        savedOffset = offset;
    }

    /**
     * 去除选择框
     */
    public final void clearSelections() {
        selectionStart.clear();
        selectionEnd.clear();
        selectionMiddle.clear();
    }

    /**
     * 复制选择标记框里的文本
     */
    public final String getSelectionText() {
        return selectionMiddle.toString() + selectionStart.toString() + selectionEnd.toString();
    }

    public final int getSelectionStart() {
        // Returns the number of characters held in selectionStart, not a text position.
        return selectionStart.size();
    }

    /**
     * 复制选择标记框里的文本的范围
     */
    public final SelectionHandles getSelectionInfo() {
        // Handle positions come only from selectionStart.
        return selectionStart.getHandles();
    }

    public final SelectionLayer getSelectionStartBuffer() {
        return selectionStart;
    }

    public final TextLayout getPageLayout() {
        return this.pageLayout;
    }

    /**
     * Justifies a laid-out line by spreading leftover width between characters. A line that is not
     * the last line of a paragraph, and whose leftover width is at least 1.5 average characters,
     * stays ragged. Lines with one character get a gap of 0 and are also left alone.
     */
    final protected void spreadChars(List<CharBox> line, float outLineWidth, boolean isEnd) {
        // 如果一行只有一个字，或者为空，都不会执行
        if (line.size() > 0) {
            float width = contentWidth - outLineWidth; // 文字和页的剩余的宽度
            int list_size = line.size();
            float charWidth = outLineWidth / list_size;
            float gap = 0;
            if (list_size > 1) {
                gap = width / (list_size - 1);  // 除去最后一个，剩余的都是间隔的空位
            }

            // Example: contentWidth 1000, 25 chars spanning 960 gives width 40, charWidth 38.4 and
            // gap 40/24 ≈ 1.67. Since 40 < 57.6, the line is spread.
            if ((!isEnd && width >= charWidth * 1.5) || gap <= 0) {
                return;
            }

            int i = 0;
            for (CharBox c : line) {
                // Character i moves its left edge by i gaps and its right edge by i+1 gaps. The
                // first character stays put and the last one's left edge moves by the full
                // leftover (24 × 1.67 = 40).
                c.left += i * gap;
                c.right += (i + 1) * gap;
                i++;
            }
        }
    }

    protected void onLayoutChanged() {
    }

    protected List<SNEBorder> getCatalog(){
    	// Default catalogue is null. draw checks for null before drawing text blocks.
    	return null;
    }
    
    /**
     * Books with a product code look up the chapter by product code and chapterIndex. Others look
     * it up by account name and book id. If no record is found, the book title is shown.
     */
    public String getChapterTitle(Book book) {
        if (!TextUtils.isEmpty(book.getProductCode())) {
        	ChapterInfo info = chapterService.getChapterByPath(this.bookInfo.getUserId(), 
        			book.getProductCode(), chapterIndex);
            return info != null ? info.getChapterName() : book.getTitle();
		} else {
			ChapterInfo info = chapterService.removeChapter(this.bookAccount.getName(), 
					book.getBookId(), chapterIndex);
	        return info != null ? info.getChapterName() : book.getTitle();
		}
    }

    protected final boolean hasMarkOnPage() {
        if (pageContents != null) {
            // Only the first three page items are checked. If any of them is selected, draw skips
            // the title, battery, time and percent, and drawStatus draws nothing.
            for (int i = 0; i < pageContents.size() && i < 3; i++) {
                if (((PageItem) pageContents.get(i)).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final Book getBookInfo()
    {
    	return this.bookInfo;
    }

    /**
     * 每页行数
     */
    public abstract void getLineCount();

    public abstract void setTextScale(float scale);

    public boolean isPageReady() {
        return isLoaded;
    }

    public void reset() {
    }

    /**
     * 打开章节并定位到阅读位置
     */
    public boolean openChapter() {
        return false;
    }

    /**
     * 从章节开头阅读
     */
    public boolean loadChapter() {
        return false;
    }

    public void onAttach() {
    }

    /**
     * 重新分页
     */
    public void reopen() {
    }

    /**
     * 跳转到下一页
     *
     * @see #prevPage()
     */
    public abstract boolean nextPage();

    /**
     * 返回上一页
     *
     * @return 是否
     * @see #nextPage()
     */
    public abstract boolean prevPage();

    /**
     * 跳转到指定文字
     *
     * @param ch
     * @param isSearch
     */
    public void seekTo(ChapterPosition ch, boolean isSearch) {

    }

    /**
     * 获取阅读进度
     *
     * @return 阅读进度百分比
     */
    public abstract float getProgress();

    /**
     * 获取页数
     */
    public abstract int[] getPageCounts();

    /**
     * 刷新设置
     */
    public void refreshSettings() {
        SNApplication.applyFont(textPaint, "");
        textPaint.setTextSize(DeviceUtil.toPixelSize(SNApplication.getReaderSettings().getFontSize(),
                "WIDTH"));
        // Bright mode 0 uses the configured font color. Any other mode uses a fixed grey.
        if (SNApplication.getReaderSettings().getBrightMode() == 0) {
            textPaint.setColor(SNApplication.getReaderSettings().getFontColor());
        } else {
            textPaint.setColor(0xff626061);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        lineHeight = 1.05f * (fontMetrics.descent - fontMetrics.ascent) + settings.getRowSpacing();

        linesPerPage = (int) (contentHeight / lineHeight);
        // Rewinds the end position to the page start, so openPage lays out the same page again
        // with the new metrics instead of advancing.
        offset = savedOffset;
        section = savedSection;
        pageContents = openPage();
        textBlocks = getCatalog();
        hasBookmark = isPageBookmarked();
        bookmarkIcon.setVisible(hasBookmark);

        // Needs readerCallback set first. Called last so the redraw sees the new page, catalogue
        // and bookmark state.
        readerCallback.redrawPages();
    }

    /**
     * 刷新书签和笔记
     */
    public final void saveDigest() {
        hasBookmark = isPageBookmarked();
        bookmarkIcon.setVisible(hasBookmark);

        // Layers are cleared before the query, so repeated calls don't stack notes. If no digest
        // marks are found, the page is left with none.
        digestManager.getLayers().clear();
        long start = getStartOffset();
        long end = getEndOffset();
        // Digest marks are looked up for the current chapter number within the page's start-to-end
        // position range.
        List<BookMark> marks = bookMarkRepository.listBookMarks(getChapterStartIndex(), start, end, BookMark.Kind.DIGEST.value, bookInfo.getBookId(), bookInfo.getProductCode(), bookInfo.getUserId());
        if (marks == null || marks.isEmpty()) {
            return;
        }

        for (BookMark mark : marks) {
            NoteLayer note = new NoteLayer(fontSize);
            note.setNoteId(mark.getBookMarkId());
            for (int i = 0; i < pageLayout.size(); i++) {
                CharBox chara = pageLayout.getChar(i);
                // A character joins the note when startPos ≤ position < endPos. A mark from 100 to
                // 105 covers characters 100 to 104.
                if (chara.position < mark.getStartPos() || chara.position >= mark.getEndPos()) {
                    continue;
                }
                note.addTextBox(chara);
            }
            note.showBubble(mark.getAnnotation());
            digestManager.getLayers().add(note);
        }

        // Bubble click listeners are attached after all layers exist. Each one forwards to
        // readerCallback.showNote.
        for (NoteLayer note : digestManager.getLayers()) {
            note.getBubble().setListener(new AnnotationBubble.BubbleClickListener() {
                @Override
                public void onClick(AnnotationBubble bubble) {
                    // 笔记点击
                    readerCallback.showNote(bubble);
                }
            });
        }

    }

    /**
     * 描摹文字
     *
     * @param canvas
     */
    public final void draw(Canvas canvas) {
        rendering = true;

        Paint lineP = new Paint();
        // Clearing with CLEAR mode empties the canvas, so nothing from the previous frame shows
        // through the background.
        lineP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); //设置画笔模式为清除
        canvas.drawPaint(lineP);
        lineP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));   //恢复画笔模式
        ReaderPainter.drawBackground(canvas);
        // Page content, catalogue blocks, selection highlights, notes and the bookmark icon are
        // drawn only when the page has items.
        if (pageContents != null && pageContents.size() > 0) {
            if (textBlocks != null && textBlocks.size() > 0) {
                ReaderPainter.drawItems(canvas, textBlocks);
            }
            ReaderPainter.drawDecorations(canvas, pageContents);
            selectionStart.drawHighlights(canvas);
            digestManager.draw(canvas);
            bookmarkIcon.draw(canvas);
        }
        // The header and footer widgets are shown for any non-negative page index without a
        // selected item among the first three.
        if (pageIndex >= 0 && !hasMarkOnPage()) {
            ReaderPainter.drawTitle(canvas, getChapterTitle(bookInfo));
            ReaderPainter.drawBattery(canvas, progressOffset);
            ReaderPainter.drawTime(canvas);
            ReaderPainter.drawPercent(canvas, getProgress());
        }

        rendering = false;
    }

    /**
     * 描摹状态
     *
     * @param canvas
     */
    public void drawStatus(Canvas canvas) {
        // Skipped on a page with a selected item, after release, and for page index 0 or below.
        if (hasMarkOnPage()) {
            return;
        }
        if (released) {
            return;
        }
        if (pageIndex <= 0) {
            return;
        }
        if (getPageCounts() != null) {
            ReaderPainter.drawStatusBar(canvas, progressOffset, textBlocks);
        } else {
            ReaderPainter.drawStatusBar(canvas, progressOffset, textBlocks);
        }
    }

    public final boolean handleTap(int x, int y) {
        // A note under the tap takes priority over the bookmark icon. Returns false when neither
        // handles it.
        if (digestManager.dispatchClick(x, y)) {
            return true;
        }

        if (bookmarkIcon.handleClick(x, y)) {
            return true;
        }

        return false;
    }

    public final void selectInRect(float x1, float y1, float x2, float y2) {
        pageLayout.collectInRect(selectionStart, x1, y1, x2, y2);
    }

    public final void selectLineAt(float x, float y) {
        pageLayout.collectLineAt(selectionStart, x, y);
    }

    /**
     * Same chapter and range query as saveDigest, but for the MARK kind. Any single match counts
     * as bookmarked.
     */
    private boolean isPageBookmarked() {
        int chapterIndex = getChapterStartIndex();
        long start = getStartOffset();
        long end = getEndOffset();
        List<BookMark> list = bookMarkRepository.listBookMarks(chapterIndex, start, end, BookMark.Kind.MARK.value, bookInfo.getBookId(), bookInfo.getProductCode(), bookInfo.getUserId());
        return list != null && !list.isEmpty();
    }
    
    public void saveReadingProgress(){
    	 // Nothing is saved when the page start encodes to −1.
    	 if (this.getStartOffset() != -1) {
    		 ChapterInfo chapterInfo = chapterService.getChapterByName(this.bookInfo.getUserId(), this.bookInfo.getBookId(), this.bookInfo.getProductCode(), this.pageIndex);
    		 if(chapterInfo != null){
    			 bookInfo.setReadChapterNum(chapterInfo.getChapterNo());
    		 }
         	bookInfo.setReadPosition(this.getStartOffset());

     		float progress = this.getProgress();
     		// Progress maps 0 to 0, values of 1 or more to 100, and anything else to the value
     		// times 100. So 0.123456 becomes 12.3456, which formats to 12.35.
     		if(progress == 0)
     			progress = 0;
     		else if(progress >= 1)
     			progress = 100;
     		else 
     			progress *= 100;
     		try{
     			progress = Float.parseFloat(this.percentFormat.format(progress));
     		}catch(Exception e){
     			SuningLog.e(null, e);
     		}
     		bookInfo.setReadProgress(progress);
     		bookInfo.setReadTime(System.currentTimeMillis());
            // Writes the updated book record, including chapter number, position, progress and
            // read time, through bookService.
            bookService.insertBook(bookInfo);
        }
    }

    public long getStartOffset() {
        // Start is the saved pair and end is the current pair. Both are encoded with PositionCodec
        // into the longs used for repository ranges.
        return PositionCodec.encodePair(savedSection, savedOffset);
    }

    public long getEndOffset() {
        return PositionCodec.encodePair(section, offset);
    }

    /**
     * 获取读到的位置描述符
     */
    public final int getEndPosition() {
        return savedOffset;
    }

    /**
     * 创建书签
     *
     * @param type mark, digest
     */
    public final BookMark createBookMark(int type) {
        BookMark mark = new BookMark();
        mark.setPercent(0);
        // Remote books carry the book's user id. Local books use the fixed user id "local". Both
        // record the current progress.
        if (bookInfo.getReadType() != Book.Origin.LOCAL.value) {
            mark.setPercent(getProgress());
            mark.setUserId(this.bookInfo.getUserId());
        } else {
            mark.setUserId("local");
            mark.setPercent(getProgress());
        }

        // A digest stores the joined selection text. Any other kind stores the page preview.
        if (type == BookMark.Kind.DIGEST.value) {
            mark.setContent(this.selectionMiddle.toString() + this.selectionStart.toString() + this.selectionEnd.toString());
        } else {
            mark.setContent(this.pageLayout.getPreview());
        }
        mark.setBookId(this.bookInfo.getBookId());
        mark.setProductCode(this.bookInfo.getProductCode());
        mark.setChapterNum(getChapterStartIndex());
        // Chapter names are resolved by format: TXT by the page-start offset, EPUB and SUE by the
        // corrected chapter index, and anything else by product code and pageIndex.
        if(bookInfo.getBookType() == Book.Format.TXT.value) {
			ChapterInfo chapterInfo = chapterService.getChapter(this.bookInfo.getUserId(), this.bookInfo.getBookId(), this.savedOffset);
			if(chapterInfo != null) {
				mark.setChapterName(chapterInfo.getChapterName());
			}
		} else if (bookInfo.getBookType() == Book.Format.EPUB.value ||
				   bookInfo.getBookType() == Book.Format.SUE.value) {
			List<ChapterInfo> chapters = chapterService.listChapters(this.bookInfo.getUserId(), this.bookInfo.getBookId(), this.bookInfo.getProductCode());
			int chapterIndex = adjustChapterIndex(chapters, pageIndex);
			ChapterInfo chapterInfo = chapterService.removeChapter(this.bookInfo.getUserId(), this.bookInfo.getBookId(), chapterIndex);
			if(chapterInfo != null) {
				mark.setChapterName(chapterInfo.getChapterName());
			}
		} else {
	        ChapterInfo chapterInfo = chapterService.getChapterByPath(this.bookInfo.getUserId(), this.bookInfo.getProductCode(), pageIndex);
	        if(chapterInfo != null) {
	            mark.setChapterName(chapterInfo.getChapterName());
	        }
		}
        if (type == BookMark.Kind.DIGEST.value) {
            // A digest starts at the middle buffer if it holds text, otherwise at selectionStart.
            // It ends at the end buffer if it holds text, otherwise at selectionStart.
            if (selectionMiddle.size() != 0) {
                mark.setStartPos(selectionMiddle.getStartOffset());
            } else {
                mark.setStartPos(selectionStart.getStartOffset());
            }
            if (selectionEnd.size() != 0) {
                mark.setEndPos(selectionEnd.getEndOffset());
            } else {
                mark.setEndPos(selectionStart.getEndOffset());
            }
        } else {
            // Other kinds cover one unit at the page start. A start of S gives the range S to S+1.
            mark.setStartPos(getStartOffset());
            mark.setEndPos(mark.getStartPos() + 1);
        }
        mark.setBookTitle(this.bookInfo.getTitle());
        mark.setActionFlag(this.bookInfo.getActionFlag());
        mark.setBookAuthor(this.bookInfo.getAuthor());
        mark.setType(type);
        mark.setUpdateTime(System.currentTimeMillis());
        mark.setBookType(this.bookInfo.getBookType());
        return mark;
    }

    // 根据当前打开的EPUB阅读器中的章节位置修正章节序号
    private int adjustChapterIndex(List<ChapterInfo> chapterList, int chapterIndex) {
        int size = chapterList.size();
        EpubReader reader = ReaderFactory.current;
        if (reader != null && reader.hasBookmark() != null && reader.bookInfo.equals(this.bookInfo)) {
            String href = ((ChapterInfo)chapterList.get(size - 1)).getChapterUrl();
            if (href == null) return chapterIndex;

            ChapterPosition chapterPosition = (ChapterPosition) reader.hasBookmark().getAnchors().get(href);
            // If the last chapter's anchor is at or after the given index and has a negative
            // position, the last chapter is chosen.
            if (chapterPosition != null && chapterPosition.chapterIndex >= chapterIndex && chapterPosition.position < 0) {
                chapterIndex = size - 1;
            } else {
                // Otherwise the first chapter is chosen whose anchor is at or after the given
                // index and has a non-negative position, and whose same-file successor, if any,
                // starts after the reader's start offset. If none matches, the input is kept.
                for (int i = 0; i < size; i++) {
                    ChapterPosition chapterStart = (ChapterPosition) reader.hasBookmark().getAnchors().get(((ChapterInfo)chapterList.get(i)).getChapterUrl());
                    ChapterPosition nextStart = null;
                    if (i + 1 < size && EpubReader.isSameChapter(((ChapterInfo)chapterList.get(i)).getChapterUrl(), ((ChapterInfo)chapterList.get(i + 1)).getChapterUrl())) {
                        nextStart = (ChapterPosition) reader.hasBookmark().getAnchors().get(((ChapterInfo)chapterList.get(i + 1)).getChapterUrl());
                    }

                    if (chapterStart != null
                            && chapterStart.chapterIndex >= chapterIndex
                            && (chapterStart.position >= 0 || chapterStart.position == 0)
                            && (nextStart == null || nextStart.position > reader.getStartOffset())) {
                        chapterIndex = i;
                        break;
                    }
                }
            }
        }

        return chapterIndex;
    }

    /**
     * 跳转当某章某段某字，0开始
     *
     * @param ch
     */
    public void jumpTo(ChapterPosition ch) {

    }

    public PageItem getPage(int index, int pageIndex) {
        return null;
    }

    public final void setReaderCallback(ReaderCallback readerCallback) {
        this.readerCallback = readerCallback;
    }

    public void release() {
        // Setting this stops drawStatus. draw's null checks then skip the page lists that are
        // nulled below.
        released = true;

        digestManager.clear();
        selectionStart.clear();
        selectionEnd.clear();
        selectionMiddle.clear();

        if (pageLayout != null) {
            pageLayout.clear();
        }

        if(selectionStart != null) {
        	selectionStart.clear();
        }
        if(selectionMiddle != null) {
        	selectionMiddle.clear();
        }
        if(selectionEnd != null) {
        	selectionEnd.clear();
        }
        if (pageContents != null) {
            pageContents.clear();
            pageContents = null;
        }
        if (textBlocks != null) {
            textBlocks.clear();
            textBlocks = null;
        }
        if (pageHistory != null) {
            pageHistory.clear();
            pageHistory = null;
        }
    }

    /**
     * Logs the click and forwards the tapped note to readerCallback.showMark.
     */
    private NoteManager.NoteClickListener noteListener = new NoteManager.NoteClickListener() {
        @Override
        public void onClick(NoteLayer note) {
            SuningLog.d("SNBookReader", "mDigestListener");
            readerCallback.showMark(note);
        }
    };

    private BookmarkIcon.IconClickListener iconListener = new BookmarkIcon.IconClickListener() {
        @Override
        public void onClick() {

        }
    };

    final public boolean isRendering() {
        return rendering;
    }

    final public void setForceRedraw(boolean redraw) {
        this.forceRedraw = redraw;
    }
    
    final public int getChapterIndex(ChapterInfo chapterInfo)
    {
    	// Returns whatever chapterUpdater.updateChapter reports for this record.
    	return this.chapterUpdater.updateChapter(chapterInfo);
    }

    public final void setFromDetails(boolean fromDetails) {
        this.fromDetails = fromDetails;
    }

    final public boolean isFinished() {
        return this.finished;
    }

    final public boolean isLoaded() {
        return this.isLoaded;
    }

    public final NoteManager getDigestManager() {
        return digestManager;
    }
    
    /**
     * Implemented by the hosting view. This class calls redrawPages, showMark and showNote.
     */
    public interface ReaderCallback {

        void refreshPage();

        void redrawPages();

        void refreshWidgets();

        void showLoading();

        void hideLoading();

        void delayHideLoading();

        void showErrorToast(int state);

        void showMark(NoteLayer note);

        void showNote(AnnotationBubble bubble);
    }

}
