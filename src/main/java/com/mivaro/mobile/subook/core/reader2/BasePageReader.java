/*
 * Displays text books whose chapters are stored as encrypted slice files, called chunks here, and
 * lays out one page at a time from decrypted chunk bytes. On first open, getLineCount refreshes
 * the chapter list when a network is available and then loadAfterSync picks the chapter. A chapter
 * opens either at once, when isChapterCached finds every slice file, or through loadChapterAsync,
 * onKeyResult's download thread, the handler and onChapterResult, which places section and offset
 * according to loadMode. layoutPage lays out forward from section/offset, and layoutPrevPage walks
 * backward from savedSection/savedOffset to find where the previous page begins. isBusy keeps
 * chapter loads from overlapping, and preloadNext downloads queued nearby chapters one after
 * another.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.book.BookManager;
import com.mivaro.mobile.subook.book.FileCache;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.DownloadChapter;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.core.reader.VoiceController;
import com.mivaro.mobile.subook.core.service.CategoryService;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.net.SliceLoader;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ToastUtil2;
import com.mivaro.mobile.subook.textutil.LineBreakUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 文字阅读器
 *
 */
public class BasePageReader extends BaseBookReader {
    /**
     * Decrypted bytes of the chunk loaded last. Each successful loadChunk replaces it, and the
     * line readers index it absolutely up to chunkLength, so the write position left by put does
     * not matter.
     */
    protected ByteBuffer buffer;
    /**
     * Key record looked up in getLineCount. loadAfterSync opens a chapter only when both of its
     * key strings are non-empty, and decryptBytes passes both to the cipher helper.
     */
    private BookDecrypt bookDecrypt;
    /**
     * Slice cache for this book. It is used to test whether a chapter is cached, to load slices
     * and to delete a slice that failed to read.
     */
    FileCache fileCache;
    /**
     * Chapter whose slices loadChunk reads. It is set by isChapterCached when every slice is
     * present, or by the handler after a successful download; while it is null, loadChunk returns
     * false.
     */
    private ChapterInfo chapterInfo;
    /**
     * Fraction saved by setTextScale for load mode 3. onChapterResult multiplies chunkCount by it
     * to choose the starting chunk.
     */
    protected float progressScale;
    /**
     * Chooses how onChapterResult positions the reader: 0 chapter start, 1 chapter end, 2 the
     * stored reading position, 3 a progress fraction. It must be set before the load that ends in
     * onChapterResult.
     */
    private int loadMode;
    /**
     * Position that mode 2 applies once the chapter has loaded. It starts as the book's saved read
     * position and is replaced by applyPosition.
     */
    private long initialPosition;
    private CategoryService categoryService;
    /**
     * Set by markRewind, consumed by the next layoutPage and cleared at its end.
     */
    protected boolean rewindLine = false;
    /**
     * Width of one space plus 0.5, set in resetMetrics. Layout divides contentWidth by it to cap
     * how many characters a line measures.
     */
    protected float spaceWidth;
    /**
     * Running average width per character. Each line break averages the old value with the new
     * line's mean; for example, a prior 13 and a line of 300 over 20 characters (15) give 14.
     */
    protected float averageCharWidth;
    /**
     * Set by refreshSettings so the next layoutPage re-measures the paint before laying out.
     */
    protected boolean needMeasure = false;
    /**
     * Set first in release. The download loops stop between slices and the handler drops results
     * once it is true.
     */
    boolean released = false;

    /**
     * 边线
     */
    protected List<SNEBorder> borders = new ArrayList<SNEBorder>();

    /**
     * Encoding of the chunk bytes. getLineCount sets UTF-8, and the line readers also scan
     * two-byte newlines for UTF-16LE and UTF-16BE.
     */
    protected String charset;
    /**
     * True while a chapter load is in progress. openChapter, nextPage and prevPage start no new
     * load while it is set, and onChapterResult clears it.
     */
    protected boolean isBusy;
    /**
     * The chapter's chunks (slices): their count and the current one's byte length. The current
     * chunk and the byte offset in it are BaseBookReader's section and offset; where the shown
     * page starts, its savedSection and savedOffset.
     */
    protected int chunkCount;
    protected int chunkLength;
    /**
     * Chapter to fall back to when a load fails; the error branches of onChapterResult restore
     * pageIndex from it.
     */
    protected int chapterIndexPrev;
    protected int contentTop = ReaderLayout.topMargin;
    protected int textX = ReaderLayout.horizontalMargin;
    protected float indentX;
    protected float indentY;

    /**
     * Captures the saved read position before any chapter is opened, so that mode 2 can apply it
     * after the first load completes.
     */
    public BasePageReader(Book book, Context context) {
        super(book, context);
        isBusy = false;
        initialPosition = bookInfo.getReadPosition();
        isLoaded = true;
        categoryService = SNApplication.getInstance().categoryService;
    }

    /**
     * 章节第一行是否标题（深色或大字）
     */
    protected boolean titleLine = false;

    /**
     * Lays out from the current section and offset, so the result depends on where the last layout
     * or seek left them.
     */
    @Override
    protected List openPage() {
        return layoutPage();
    }

    /**
     * Starts the book's first load: shows the loading indicator, looks up the slice cache and the
     * key record, then continues in loadAfterSync. It goes through the network chapter fetch first
     * when online, and directly when offline; the fetch's result itself is not inspected.
     */
    @Override
    public void getLineCount() {
        readerCallback.showLoading();
        charset = "UTF-8";
        BookManager.getInstance();
        fileCache = BookManager.getBook(bookInfo.getProductCode());
        bookDecrypt = categoryService.getCategory(bookInfo.getUserId(), bookInfo.getProductCode());
        if (ScreenUtils.isNetworkAvailable(context))
            chapterService.fetchChapters(bookInfo.getProductCode(), new SuningNetTask.OnResultListener() {

                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    loadAfterSync();
                }
            });
        else
            loadAfterSync();
    }

    /**
     * Chapter index comes from chapterService.saveChapter when readChapterNum is positive,
     * otherwise 0. The count comes from chapterService.deleteChapters, falling back to the book's
     * own chapter number when that is 0 or less. A chapter is opened only when the key record is
     * complete.
     */
    private void loadAfterSync() {
        if (readChapterNum <= 0)
            pageIndex = 0;
        else
            pageIndex = chapterService.saveChapter(bookInfo.getUserId(), bookInfo.getProductCode(), bookInfo
                .getBookId(), readChapterNum);
        chapterCount = chapterService.deleteChapters(bookInfo.getUserId(), bookInfo.getProductCode());
        if (chapterCount <= 0)
            chapterCount = bookInfo.getChaptersNumber();
        if (bookDecrypt != null && !TextUtils.isEmpty(bookDecrypt.getCk()) && !TextUtils.isEmpty(bookDecrypt.getKa())) {
            openChapter();
        }
    }

    /**
     * Returns true when a load was started, not when it finished; the page is drawn later by
     * onChapterResult in mode 2.
     */
    @Override
    public boolean openChapter() {
        if (!isBusy) {
            isBusy = true;
            loadMode = 2;// 打开章节并定位到阅读位置
            loadChapterAsync();
            preloadNearby();// 预加载附近章节
            return true;
        }
        return false;
    }

    /**
     * Does not test isBusy itself; nextPage sets it before calling. On a cached chapter,
     * onChapterResult runs synchronously with draw false, so the caller lays out the page, and
     * true is returned. Otherwise the page is drawn when the asynchronous load completes, and
     * false is returned.
     */
    @Override
    public boolean loadChapter() {
        loadMode = 0;// 从章节开头阅读
        boolean cached = false;
        if (isChapterCached(pageIndex)) {// 判断是否需要读取本地
            recordPageHistory();
            onChapterResult(0, false);// 不进行主线程渲染
            cached = true;
        } else
            loadChapterAsync();
        preloadNearby();
        return cached;
    }

    /**
     * 从缓冲区获取前一行
     */
    protected final byte[] readPrevLineBytes(int end) {
        // An end beyond the chunk is pulled back inside it before the scan.
        if (end > chunkLength)
            end = chunkLength - 1;
        int index = 0;
        if (charset.equals("UTF-16LE")) {
            index = end - 2;
            while (index > 0) {
                byte b0 = buffer.get(index);
                byte b1 = buffer.get(index + 1);
                if ((b0 == 0x0a && b1 == 0x00) && index != end - 2) {
                    index += 2;
                    break;
                }
                index--;
            }
        } else if (charset.equals("UTF-16BE")) {
            index = end - 2;
            while (index > 0) {
                byte b0 = buffer.get(index);
                byte b1 = buffer.get(index + 1);
                if ((b0 == 0x00 && b1 == 0x0a) && index != end - 2) {
                    index += 2;
                    break;
                }
                index--;
            }
        } else {
            index = end - 1;
            while (index > 0) {
                byte b0 = buffer.get(index);
                if (b0 == 0x0a && index != end - 1) {
                    index += 1;
                    break;
                }
                index--;
            }
        }
        // In UTF-16 an end below 2 makes the starting index negative, so it is clamped to the
        // chunk start.
        if (index < 0)
            index = 0;
        byte[] buf = new byte[end - index];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = buffer.get(index + i);
        }
        return buf;
    }

    /**
     * Returns the bytes from index up to and including the next newline, or up to the chunk end.
     * For example, "ab\ncd" from index 0 gives "ab\n" (3 bytes), and from index 3 gives "cd". An
     * index at or past chunkLength gives an empty array.
     */
    protected final byte[] readNextLineBytes(int index) {
        int end = 0;
        if (charset.equals("UTF-16LE")) {
            end = index;
            // Stops one byte early so that the pair read at end and end+1 stays inside the chunk;
            // an odd trailing byte is never read.
            while (end < chunkLength - 1 && end >= 0) {
                byte b0 = buffer.get(end++);
                byte b1 = buffer.get(end++);
                if (b0 == 0x0a && b1 == 0x00) {
                    break;
                }
            }
        } else if (charset.equals("UTF-16BE")) {
            end = index;
            while (end < chunkLength - 1 && end >= 0) {
                byte b0 = buffer.get(end++);
                byte b1 = buffer.get(end++);
                if (b0 == 0x00 && b1 == 0x0a) {
                    break;
                }
            }
        } else {
            end = index;
            while (end < chunkLength && end >= 0) {
                byte b0 = buffer.get(end++);
                if (b0 == 0x0a) {
                    break;
                }
            }
        }
        int nReadLength = end - index;
        byte[] buf = new byte[nReadLength];
        for (int i = 0; i < nReadLength; i++) {
            buf[i] = buffer.get(index + i);
        }
        return buf;
    }

    @Override
    public final void refreshSettings() {
        // Flags a re-measure before delegating, so the next layoutPage picks up new font settings
        // through resetMetrics.
        needMeasure = true;
        super.refreshSettings();
    }

    @Override
    public void release() {
        // Setting released first lets running slice loops and the handler stop. preloadNearby and
        // preloadNext test preloadList for null, so nulling it ends the preload chain.
        released = true;
        chapterInfo = null;
        if (borders != null) {
            borders.clear();
            borders = null;
        }
        if (preloadList != null) {
            preloadList.clear();
            preloadList = null;
        }
        if (buffer != null) {
            buffer.clear();
            buffer = null;
        }
        super.release();
    }

    protected final void resetMetrics() {
        // spaceWidth serves as the narrowest expected glyph width when layout estimates how many
        // characters a line can hold.
        spaceWidth = textPaint.measureText(" ") + 0.5f;// 误差
        indentX = 0;
        indentY = 0;
    }

    /**
     * 排版
     * 
     */
    @SuppressWarnings("deprecation")
    protected ArrayList<PageItem> layoutPage() {
        // Lays out one page forward from section/offset, moving to the next chunk at each chunk
        // end. It records the page start in savedSection/savedOffset and fills pageLayout with
        // CharBoxes and borders with the title rule. It returns one PageItem per line and leaves
        // section/offset at the first byte not shown, where the next page starts.
        titleLine = false;
        if (needMeasure) {
            needMeasure = false;
            resetMetrics();// 测量本机参数
        }

        // The start is saved before any advance; prevPage and layoutPrevPage walk backward from
        // here.
        savedOffset = offset;
        savedSection = section;
        ArrayList<PageItem> lineInfos = new ArrayList<PageItem>();
        pageLayout.clear();
        borders.clear();
        // A failed chunk load is tried once more; if both fail, the previous buffer and
        // chunkLength stay in use.
        if (!loadChunk(section))
            loadChunk(section);
        try {
            float textSize;
            float fDraw = 0;
            if (offset > chunkLength)
                offset = 0;
            // 文本逐行排版，直到超出文本段落或页面边界为止
            textSize = textPaint.getFontMetrics().descent;
            fDraw = ((textSize / 2));
            // y starts one lineHeight above the first baseline because each line advances y before
            // its PageItem takes it. The first line's baseline therefore sits at contentTop minus
            // the font top plus half the descent.
            int y = (int) (contentTop - textPaint.getFontMetrics().top - lineHeight + fDraw);
            boolean titleText = false;
            while (y + lineHeight < ReaderLayout.contentHeight) {
                // At a chunk end, layout moves to the next chunk of the same chapter; at the last
                // chunk's end the page stops short.
                if (offset >= chunkLength) {
                    if (section < chunkCount - 1) {
                        section++;
                    } else {
                        break;
                    }
                    // 段落已排完，读取下一段落
                    loadChunk(section);
                    offset = 0;
                }
                byte[] buf;
                // A pending rewind steps back one line before the first line, and savedOffset
                // moves with it so the page start stays consistent. The step never crosses into
                // the previous chunk.
                if (rewindLine && lineInfos.size() == 0) {
                    buf = readPrevLineBytes(offset);
                    offset -= buf.length;
                    savedOffset -= buf.length;
                }
                buf = readNextLineBytes(offset);
                String strParagraph = new String(buf, charset);
                // Only the first line of a page that starts at chunk 0, offset 0, that is, at the
                // chapter start, is styled as the title.
                if (lineInfos.size() == 0 && strParagraph.length() != 0 && offset == 0 && section == 0) {
                    titleText = true;
                    titleLine = true;
                }
                while (strParagraph.length() > 0) {
                    // Caps how many characters are measured for this line. For example,
                    // contentWidth 600 with spaceWidth 10.5 allows 57 characters.
                    int nSize = (int) (contentWidth / spaceWidth);
                    int measureSize = Math.min(strParagraph.length(), nSize);
                    String lineText = strParagraph.substring(0, measureSize);
                    int x = textX;
                    char[] paragraphBuf = lineText.toCharArray();
                    final int len = paragraphBuf.length;
                    float curSum = 0;
                    List<CharBox> charList = new ArrayList<CharBox>();
                    Paint pt = null;
                    int nMeasure = 0;
                    boolean mustline = false;
                    boolean needAdd = false;
                    // Title lines use a copy of textPaint at 1.2 times the size, so the shared
                    // paint keeps its size. lineHeight and y are recomputed from the larger font
                    // only for the page's first line.
                    if (titleText) {
                        pt = new Paint(textPaint);
                        pt.setTextSize(textPaint.getTextSize() * 1.2f);
                        pt.setColor(Color.parseColor("#660000"));
                        if (lineInfos.size() == 0) {
                            lineHeight = (pt.descent() - pt.ascent()) * 1.05f + SNApplication.getReaderSettings().getRowSpacing();
                            y = (int) (contentTop - pt.getFontMetrics().top - lineHeight + (pt.getFontMetrics().descent / 2));
                        }
                    } else {
                        // Body lines reset the shared paint's color and lineHeight on every line,
                        // so the height returns to body size after a title.
                        pt = textPaint;
                        pt.setColor(ReaderPainter.textColor);
                        lineHeight = (pt.descent() - pt.ascent()) * 1.05f + SNApplication.getReaderSettings().getRowSpacing();
                    }
                    for (int i = 0; i < len; i++) {
                        String currChar = Character.valueOf(paragraphBuf[i]).toString();
                        float charWidth = pt.measureText(currChar);
                        // The code reads index 0 of this array as the justify flag, index 1 as a
                        // hyphen request and index 2 as a forced break before this character.
                        Boolean[] checkArray = new Boolean[3];
                        // 如果是英文按单词处理
                        LineBreakUtil.checkLineBreakSpaced(lineText, paragraphBuf, curSum, contentWidth, i, pt,
                            checkArray, true);
                        mustline = checkArray[0];
                        needAdd = checkArray[1] ? true : needAdd;
                        // Only a non-space character can end the line, so trailing spaces may run
                        // past contentWidth. The break happens when a break is forced or the
                        // character would overflow.
                        if (LineBreakUtil.isNotSpace(currChar)) {
                            if (checkArray[2] || curSum + charWidth > contentWidth) {
                                averageCharWidth =
                                    averageCharWidth > 0 ? (averageCharWidth + curSum / nMeasure) / 2 : curSum
                                        / nMeasure;
                                break;
                            }
                        }

                        curSum += charWidth;
                        nMeasure++;

                        // offset advances by each character's encoded length so positions
                        // stay byte offsets into the chunk. In UTF-8 an ASCII letter counts 1 byte
                        // and a CJK character counts 3.
                        int nBytes = 0;
                        try {
                            nBytes = currChar.getBytes(charset).length;
                        } catch (UnsupportedEncodingException e) {
                            SuningLog.e(e.getMessage());
                        }

                        // 位置由章块序号和块内偏移编码而成
                        CharBox box =
                            new CharBox(paragraphBuf[i], PositionCodec.encodePair(section, offset), nBytes, x,
                                (int) (x + charWidth), y + 4.0f * fontSize - fDraw,
                                y + lineHeight - fDraw + 1 + 4.0f * fontSize);
                        charList.add(box);
                        offset += nBytes;
                        x += charWidth;
                    }

                    // A hyphen is added only when a break asked for one and the last kept
                    // character is an ASCII letter; its width is counted in the spread width.
                    boolean hyphen = needAdd && nMeasure > 0 && LineBreakUtil.isAsciiLetter(paragraphBuf[nMeasure - 1]);
                    float finalWidth = curSum + (hyphen ? pt.measureText("-") : 0);
                    spreadChars(charList, finalWidth, mustline);
                    pageLayout.addAll(charList);
                    charList.clear();
                    // The line keeps only the measured characters; the rest of the paragraph stays
                    // in strParagraph for the next line.
                    lineText = strParagraph.substring(0, nMeasure);
                    // Rounding up keeps every baseline on a whole pixel.
                    y += Math.ceil(lineHeight);
                    PageItem item = new PageItem();
                    item.offsetX = textX;
                    item.offsetY = y;
                    item.setPaint(pt);
                    item.setText(lineText.replace("\n", "") + (hyphen ? "-" : ""));
                    item.justify = mustline;
                    lineInfos.add(item);
                    strParagraph = strParagraph.substring(nMeasure);
                    // Leaves the paragraph loop. What is left of the paragraph starts at
                    // offset, so the next page resumes there.
                    if (lineInfos.size() >= linesPerPage || y > ReaderLayout.contentHeight) {
                        SuningLog.d("end current online page parse");
                        break;
                    }
                }
                // Draws a solid rule under the title and adds a paragraph gap below it. The rule
                // is stored in borders, which drawStatus and getCatalog use.
                if (titleText) {
                    SNEBorder bd = new SNEBorder();
                    bd.setBorderWidth(2);
                    bd.setBorderStyles(new String[] {
                            "none", "none", "solid", "none"
                    });
                    bd.setBorderWidths(new float[] {
                            0, 0, 0, 0
                    });
                    bd.setDefaultColor(ReaderPainter.textColor);
                    bd.setLeft(ReaderLayout.horizontalMargin);
                    bd.setRadiusTopLeft(ReaderLayout.screenWidth - ReaderLayout.horizontalMargin);
                    bd.setBottom((int) Math.ceil(lineHeight * ReaderLayout.edgeRatio) + y);
                    borders.add(bd);
                    titleText = false;
                    y += (int) Math.ceil(lineHeight * ReaderLayout.edgeRatio);
                }
                // The paragraph gap is added only after the whole paragraph was laid out, not when
                // the page filled mid-paragraph.
                if (strParagraph.length() == 0) {
                    y += (int) Math.ceil(lineHeight * ReaderLayout.edgeRatio);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // With an unsupported charset the lines laid out so far are still returned, and an
            // error toast is shown.
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(15);
        }
        // 存储当前排版缓存文件
        saveDigest();
        // 停止朗读
        if (VoiceController.getInstance().isPaused()) {// 暂停
            VoiceController.getInstance();
            VoiceController.release();
        }
        // The rewind applies to one layout only.
        rewindLine = false;
        return lineInfos;
    }

    @Override
    public boolean nextPage() {
        // At the end of the last chunk of the last chapter, no page is laid out: a toast is shown,
        // the voice playlist is cleared and false is returned.
        if (offset >= chunkLength && section >= chunkCount - 1 && pageIndex >= chapterCount - 1) {
            // 提示本书最后一页
            readerCallback.showErrorToast(14);
            VoiceController.getInstance();
            VoiceController.clear();// 清空播放列表
        } else {
            boolean loaded = true;
            // At the end of a chapter's last chunk, the next chapter is loaded. loadChapter
            // returns true only for a cached chapter; then the page is laid out at once from chunk
            // 0. An uncached chapter is drawn when its load finishes.
            if (offset >= chunkLength && section >= chunkCount - 1 && pageIndex < chapterCount - 1) {
                // 当前章节阅读结束, 开始读取下一章
                if (!isBusy) {
                    isBusy = true;
                    pageIndex++;
                    loaded = loadChapter();
                } else {
                    loaded = false;
                }
            }
            if (loaded) {
                pageContents = layoutPage();
                return true;
            }
        }
        return false;
    }

    /**
     * 从当前页起点向前排版，定位上一页的起始位置
     * 
     * @param readReposition 为true时先清空页面排版
     * @return 是否定位成功
     */
    private boolean layoutPrevPage(Boolean readReposition) {
        // This fails only when savedOffset is negative at chunk 0, and then the start is reset to
        // the chapter start.
        if (savedOffset >= 0 || savedSection > 0) {
            // Walks backward paragraph by paragraph, re-measuring each paragraph into lines, until
            // a page's worth is gathered. Lines that do not fit at the top are then skipped. It
            // leaves both section/offset and savedSection/savedOffset at the new page start, so
            // layoutPage can lay out forward from there.
            boolean singleLine = false;
            section = savedSection;
            if (!loadChunk(savedSection)) {
                loadChunk(section);
            }
            if (readReposition) {
                pageLayout.clear();
            }
            int count = 0;
            float fDraw = 0;
            float textSize = textPaint.getFontMetrics().descent;
            fDraw = ((textSize / 2));

            List<PageItem> lines = new ArrayList<PageItem>();
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Recomputes the body line height and page capacity. For example, contentHeight 1000
            // and lineHeight 42 give ceil(23.8) = 24 lines.
            lineHeight = fontHeight * 1.05f + SNApplication.getReaderSettings().getRowSpacing();
            linesPerPage = (int) Math.ceil(contentHeight / lineHeight);
            int y = (int) (fDraw + (contentTop - textPaint.getFontMetrics().top - lineHeight));

            float curSum = 0;
            boolean isMoreThan = true;
            while (isMoreThan && lines.size() < linesPerPage) {
                // At a chunk start, the walk continues from the end of the previous chunk, and it
                // stops at the chapter start.
                if (savedOffset <= 0) {
                    if (savedSection == 0) {
                        savedOffset = 0;
                        break;
                    } else {
                        --savedSection;
                        loadChunk(savedSection);
                        savedOffset = chunkLength;
                    }
                }
                byte[] buf = readPrevLineBytes(savedOffset);
                if (buf.length == 0)
                    break;
                String strParagraph;
                try {
                    strParagraph = new String(buf, charset);
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                    break;
                }
                // savedOffset now points at the start of the paragraph just read.
                savedOffset = Math.max(savedOffset - buf.length, 0);
                List<PageItem> lineInfos = new ArrayList<PageItem>();
                while (strParagraph.length() > 0) {
                    int nSize = (int) (contentWidth / spaceWidth);
                    int measureSize = ((strParagraph.length() < nSize) ? strParagraph.length() : nSize);
                    String lineText = strParagraph.substring(0, measureSize);
                    int mBufLen = 0;
                    curSum = 0;

                    char[] mBuf = lineText.toCharArray();
                    final int len = mBuf.length;

                    // Breaks lines with the same rule as layoutPage but always with the body
                    // paint, so these line splits match a forward layout of body text.
                    for (int i = 0; i < len; i++) {
                        String currChar = Character.valueOf(mBuf[i]).toString();
                        float charWidth = textPaint.measureText(currChar);
                        Boolean[] checkArray = new Boolean[3];
                        LineBreakUtil.checkLineBreakSpaced(lineText, mBuf, curSum, contentWidth, i, textPaint,
                            checkArray, true);

                        if (LineBreakUtil.isNotSpace(currChar)) {
                            if (checkArray[2] || curSum + charWidth > contentWidth) {
                                averageCharWidth =
                                    averageCharWidth > 0 ? (averageCharWidth + curSum / mBufLen) / 2 : curSum
                                        / mBufLen;
                                break;
                            }
                        }
                        curSum += charWidth;
                        mBufLen++;
                    }

                    lineText = strParagraph.substring(0, mBufLen);
                    y += lineHeight;
                    PageItem item = new PageItem();
                    item.setText(lineText);
                    lineInfos.add(item);
                    strParagraph = strParagraph.substring(mBufLen);
                    // Once the page is full, a paragraph that just ended stops the walk. A
                    // paragraph with one line taken and text still left is marked singleLine,
                    // which reduces the gap count later.
                    if (lines.size() >= linesPerPage || y > ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                        if (isMoreThan) {
                            if (strParagraph.length() == 0) {
                                isMoreThan = false;
                                break;
                            } else if (lineInfos.size() == 1) {
                                singleLine = true;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // A complete paragraph is placed in front of the lines collected so far, and count
                // tracks how many paragraph gaps were added.
                if (strParagraph.length() == 0) {
                    lines.addAll(0, lineInfos);// 数据插入到lines前面
                    y += (int) Math.ceil(lineHeight * ReaderLayout.edgeRatio);// 加入段间距
                    count++;
                } else {
                    if (!isMoreThan) {
                        StringBuffer sbPage = new StringBuffer();
                        PageItem item = null;
                        for (int i = 0; i < lineInfos.size(); i++) {
                            item = (PageItem) lineInfos.get(i);
                            sbPage.append(item.getText());
                        }
                        if (sbPage.length() > 0) {
                            strParagraph = sbPage.toString() + strParagraph;
                        }
                    }
                    try {
                        savedOffset += strParagraph.getBytes(charset).length;
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e(e.getMessage());
                    }
                }
            }
            if (lines.size() == 0)
                return false;

            float top = textPaint.getFontMetrics().top;

            // Gaps between counted paragraphs reduce the usable height; one fewer gap is counted
            // when singleLine was set.
            int gaps;
            if (singleLine) {
                gaps = count - 2;
            } else {
                gaps = count - 1;
            }

            int inCount = 0;
            // For example, with 3 gaps of 21 pixels, 1000 becomes 937, and 937 / 42 + 0.2 = 22.5
            // floors to 22 lines that fit.
            float contentHeight =
                ReaderLayout.contentHeight
                    - (count > 0 ? gaps * (int) Math.ceil(lineHeight * ReaderLayout.edgeRatio) : 0);
            inCount = (int) Math.floor(contentHeight / Math.ceil(lineHeight) + 0.2f);
            inCount = Math.min(inCount, linesPerPage);
            // The surplus lines at the top are skipped by moving savedOffset past their bytes.
            // These texts keep their newlines, so their byte lengths add up to exactly the bytes
            // skipped, crossing into following chunks when needed.
            for (int m = 0; m < lines.size() - inCount; m++) {
                try {
                    savedOffset += ((PageItem) lines.get(m)).getText().getBytes(charset).length;
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
                if (savedOffset >= chunkLength) {
                    // 搜索完当前章节
                    if (savedSection >= chunkCount - 1) {
                        break;
                    }
                    // 读取下一章节
                    ++savedSection;
                    loadChunk(savedSection);
                    savedOffset = 0;
                }
            }
            section = savedSection;
            offset = savedOffset;
            return true;
        } else {
            // This runs only for a negative savedOffset at chunk 0; the start is reset to the
            // chapter start and false is returned.
            savedOffset = 0;
            savedSection = 0;
            return false;
        }
    }

    @Override
    public boolean prevPage() {
        // At the start of the first chapter nothing is laid out; a toast is shown and false is
        // returned.
        if (savedOffset <= 0 && savedSection == 0 && pageIndex == 0) {
            savedOffset = 0;
            readerCallback.showErrorToast(13);
        } else {
            boolean loaded = true;
            // At a chapter start, the previous chapter is loaded in mode 1. When cached,
            // onChapterResult places the position at its end without drawing, and layoutPrevPage
            // below then finds its last page. Otherwise the asynchronous path draws it.
            if (savedOffset <= 0 && savedSection == 0 && pageIndex > 0) {
                // 当前章节阅读结束, 开始读取上一章
                if (!isBusy) {
                    isBusy = true;
                    pageIndex--;
                    loadMode = 1;// 定位到章节末尾
                    if (isChapterCached(pageIndex)) {
                        recordPageHistory();
                        onChapterResult(0, false);// 不进行主线程渲染
                    } else {
                        loadChapterAsync();
                        loaded = false;
                    }
                    preloadNearby();// 预加载上一章
                } else {
                    loaded = false;
                }
            }
            if (loaded) {
                pageContents = layoutPrevPage(true) ? layoutPage() : null;

                // layoutPage never returns null, so this runs only when layoutPrevPage failed. The
                // chapter's first page is laid out instead, and false is returned.
                if (pageContents == null) {
                    savedOffset = 0;
                    savedSection = 0;
                    section = 0;
                    offset = 0;
                    SuningLog.d("Mira mLines is null");
                    pageContents = layoutPage();
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads one slice, decrypts it and replaces buffer and chunkLength; a negative index is
     * treated as 0. On any failure it returns false and keeps the previous chunk.
     */
    private Boolean loadChunk(int chunkIdx) {
        if (chapterInfo == null) {
            return false;
        }
        if (chunkIdx <= 0)
            chunkIdx = 0;

        String chapterUrl = chapterInfo.getChapterUrl();

        byte[] bytes = readSliceBytes(chunkIdx, chapterUrl);
        if (bytes == null)
            return false;

        bytes = decryptBytes(bytes);
        if (bytes == null)
            return false;

        chunkLength = bytes.length;

        buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        return true;
    }

    @Override
    public final void drawStatus(Canvas canvas) {
        // The title rules are drawn on every page. The progress percent is hidden while a load is
        // busy, because pageIndex may be mid-change.
        ReaderPainter.drawBookmarkColor(canvas, borders);
        if (!hasMarkOnPage()) {
            ReaderPainter.drawTime(canvas);
            ReaderPainter.drawBattery(canvas, progressOffset);
            if (!isBusy)
                ReaderPainter.drawPercent(canvas, getProgress());
        }
    }

    @Override
    public void setTextScale(float mPercent) {
        // Clamping keeps the chapter index inside the count; for example, 10 chapters at 1.0 give
        // chapter 9.
        if (mPercent >= 1.0f) {
            mPercent = 0.99f;
        }
        chapterIndexPrev = pageIndex;
        pageIndex = (int) (chapterCount * mPercent);// 定位章节
        // Within the current chapter the jump is synchronous to a chunk start; for example,
        // chunkCount 4 at 0.6 gives chunk 2. Another chapter loads asynchronously and uses mode 3.
        if (pageIndex == chapterIndexPrev) {
            section = (int) (chunkCount * mPercent);// 定位章块
            savedSection = section;
            savedOffset = 0;
            offset = 0;
        } else { // 异步
            loadMode = 3;// 按进度定位
            progressScale = mPercent;
            loadChapterAsync();
        }
    }

    /**
     * For example, chapterCount 10, pageIndex 2, chunkCount 4 and savedSection 1 give 2/10 + 0.1 *
     * 1/4 = 0.225, which is clamped to 1 at most.
     */
    @Override
    public float getProgress() {
        // Only at the very end does the progress reach exactly 1; the byte offset inside a chunk
        // never adds to it.
        if (offset >= chunkLength && section >= chunkCount - 1 && pageIndex >= chapterCount - 1)
            return 1;
        float chapterInterval = 1.0f / chapterCount;
        float percent = (float) pageIndex / chapterCount + chapterInterval * savedSection / chunkCount;
        if (percent > 1.0f)
            percent = 1.0f;
        return percent;
    }

    @Override
    public final int[] getPageCounts() {
        return null;
    }

    /**
     * 下载章节Key
     */
    private void loadChapterAsync() {
        // A chapter with a URL that is already bought skips the network request: a successful
        // result carrying the chapter goes straight to onKeyResult. A chapter that cannot be found
        // ends in the error branch, which restores the previous chapter.
        recordPageHistory();
        readerCallback.showLoading();
        ChapterInfo chapter = chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(), pageIndex);
        if (chapter != null) {
            fillSliceInfo(chapter);// fill info
            if (!TextUtils.isEmpty(chapter.getChapterUrl()) && chapter.isBought())
                onKeyResult(new DefaultNetResult(true, chapter));// 构造key response
            else
                bookService.downloadBook(context, bookInfo.getProductCode(), chapter.getChapterNo(), bookInfo
                    .getLastFreeChapterNo(), new SuningNetTask.OnResultListener() {

                    @Override
                    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                        onKeyResult(result);
                    }
                });
        } else
            onChapterResult(-1, true);
    }

    /**
     * Downloads every slice on a background thread, then posts the status to the handler for the
     * main thread. Status 0 means success, -2 a failed request, -3 a missing URL and -1 a slice
     * read error. A slice error does not stop the remaining slices.
     */
    private void onKeyResult(final SuningNetResult result) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int status = 0;
                ChapterInfo chapter = null;
                if (!result.isSuccess()) {
                    status = -2;
                } else {
                    chapter = (ChapterInfo) result.getData();
                    if (chapter != null) {
                        String chapterUrl = chapter.getChapterUrl();
                        int slices = chapter.getSliceNums();
                        if (TextUtils.isEmpty(chapterUrl))
                            status = -3;
                        else {
                            for (int i = 0; i < slices && !released; i++)
                                try {
                                    SliceLoader.getInstance();
                                    SliceLoader.loadSlice(i, chapterUrl, fileCache, ScreenUtils.isNetworkAvailable(context));
                                } catch (ClientProtocolException e) {
                                    SuningLog.e(e.getMessage());
                                    status = -1;
                                } catch (IOException e) {
                                    SuningLog.e(e.getMessage());
                                    status = -1;
                                }
                        }
                    }
                }
                Message msg = new Message();
                msg.arg1 = status;
                msg.obj = chapter;
                msg.what = 74566;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Cached means the chapter has a URL, is bought and has every slice file; names are 1-based,
     * so chunk 0 is "<url>/1.sli". chunkCount is updated even when a file is missing, but
     * chapterInfo only when all are present.
     */
    private boolean isChapterCached(int chapterIdx) {
        boolean cached = false;
        ChapterInfo chapter =
            chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(), chapterIdx);
        if (chapter != null && !TextUtils.isEmpty(chapter.getChapterUrl()) && chapter.isBought() && fileCache != null) {
            String sliceURL = chapter.getChapterUrl();
            chunkCount = chapter.getSliceNums();
            for (int i = 0; i < chunkCount; i++) {
                String fileName = sliceURL + "/" + (i + 1) + ".sli";
                File file = fileCache.getFile(fileName);
                if (file == null || !file.exists())
                    return cached;
            }
            chapterInfo = chapter;
            cached = true;
        }
        return cached;
    }

    /**
     * Receives the download thread's messages. The result message is ignored after release, and
     * chapterInfo and chunkCount change only on success.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            if (74565 == what)
                readerCallback.showLoading();
            else if (74566 == what) {
                if (released)
                    return;
                int status = msg.arg1;
                if (status == 0) {
                    chapterInfo = (ChapterInfo) msg.obj;
                    if (chapterInfo != null)
                        chunkCount = chapterInfo.getSliceNums();
                }
                onChapterResult(status, true);
            }
        }
    };

    /**
     * Only stores the position; mode 2 applies it once the chapter has loaded.
     */
    @Override
    public void applyPosition(long offset) {
        initialPosition = offset;
    }

    /**
     * 按父类的方式直接定位
     */
    public final void seekToPosition(long offset) {
        super.applyPosition(offset);
    }

    /**
     * 读取指定页内容
     */
    private byte[] readSliceBytes(int index, String chapterUrl) {
        // Reads from the cache with the network flag off. On failure the slice file is deleted, so
        // isChapterCached reports the chapter as not cached on its next check.
        try {
            SliceLoader.getInstance();
            return SliceLoader.loadSlice(index, chapterUrl, fileCache, false);
        } catch (ClientProtocolException e) {
            SuningLog.e(e.getMessage());
            deleteSliceFile(index, chapterUrl);
            readerCallback.showErrorToast(6);
        } catch (IOException e) {
            SuningLog.e(e.getMessage());
            deleteSliceFile(index, chapterUrl);
            readerCallback.showErrorToast(0);
        }
        return null;
    }

    /**
     * 解密数据
     */
    private byte[] decryptBytes(byte[] bytes) {
        // Both failure kinds are handled alike: the file named after the current section is
        // deleted, a toast is shown and null is returned.
        try {
            SubookDrmHelper.getInstance();
            return SubookDrmHelper.cipherBytesWithKey(bookDecrypt.getKa(), bookDecrypt.getCk(), bytes);
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            if (chapterInfo != null)
                deleteSliceFile(section, chapterInfo.getChapterUrl());
            readerCallback.showErrorToast(1);
        } catch (Exception ex) {
            SuningLog.e(ex.getMessage());
            if (chapterInfo != null)
                deleteSliceFile(section, chapterInfo.getChapterUrl());
            readerCallback.showErrorToast(1);
        }
        return null;
    }

    /**
     * Runs synchronously on the cached path with draw false, or from the handler with draw true.
     * On success it marks an unread chapter through chapterUpdater and positions the reader
     * according to loadMode. Except for the early returns in mode 1, it always ends by clearing
     * isBusy and hiding the loading indicator.
     */
    private void onChapterResult(int status, boolean draw) {
        if (status == 0) {// 当前资源，绘制
            ChapterInfo chapter = chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(), pageIndex);
            fillSliceInfo(chapter);
            if (chapter != null && !chapter.hasRead())
                chapterUpdater.updateChapter(chapter);
            switch (loadMode) {
                case 0:
                    section = 0;
                    savedSection = 0;
                    offset = 0;
                    savedOffset = 0;
                    // The first slice is read only to check that it can be read; on failure an
                    // error toast is shown, but the page is still refreshed when draw is set.
                    if (readSliceBytes(section, chapter.getChapterUrl()) == null) {
                        readerCallback.delayHideLoading();
                        readerCallback.showErrorToast(18);
                    }
                    chapterIndexPrev = pageIndex;
                    if (draw)
                        readerCallback.refreshPage();
                    break;
                case 1:
                    section = chunkCount - 1;// 定位章块
                    savedSection = section;
                    section = chunkCount - 1;// 定位章块
                    savedSection = section;
                    byte[] bytes = readSliceBytes(section, chapter.getChapterUrl());
                    if (bytes == null) {
                        readerCallback.delayHideLoading();
                        VoiceController.getInstance().reset();
                        readerCallback.showErrorToast(0);
                        isBusy = false;
                        return;
                    }
                    bytes = decryptBytes(bytes);
                    if (bytes == null) {
                        readerCallback.delayHideLoading();
                        VoiceController.getInstance().reset();
                        readerCallback.showErrorToast(0);
                        isBusy = false;
                        return;
                    }
                    chunkLength = bytes.length;
                    offset = chunkLength;// 定位块尾
                    savedOffset = chunkLength;
                    chapterIndexPrev = pageIndex;
                    if (draw) {
                        boolean ret = layoutPrevPage(true);
                        if (ret)
                            layoutPage();
                        readerCallback.refreshPage();
                    }
                    break;
                case 2:
                    // Mode 2 refreshes the page whether or not draw is set.
                    super.applyPosition(initialPosition);
                    chapterIndexPrev = pageIndex;
                    readerCallback.refreshPage();
                    break;
                case 3:
                    savedSection = (int) (chunkCount * progressScale);
                    section = savedSection;
                    savedOffset = 0;
                    offset = 0;
                    chapterIndexPrev = pageIndex;
                    if (draw) {
                        readerCallback.refreshPage();
                    }
                    break;
            }
            readerCallback.refreshWidgets();

        } else if (status == -2) {// key异常 状态恢复
            // A key failure drops the last page-history entry and returns to the previous chapter.
            if (pageHistory.size() > 0) {
                pageHistory.remove(pageHistory.size() - 1);
            }
            pageIndex = chapterIndexPrev;// 当前章节
        } else if (status == -3) {// chapterurl异常
            ToastUtil2.show(R.string.chapter_url_error);
            // A chapter without a URL is skipped forward only while at least two chapters follow
            // it.
            if (pageIndex < chapterCount - 2) {
                pageIndex++;
                loadChapter();
            }
        } else {// 资源问题 状态恢复
            pageIndex = chapterIndexPrev;// 当前章节
            readerCallback.showErrorToast(0);
            VoiceController.getInstance().reset();
        }
        isBusy = false;
        readerCallback.delayHideLoading();
    }

    /**
     * 预加载当前章节之后的至多5章及前一章
     */
    private void preloadNearby() {
        if (pageIndex < chapterCount) {

            // Looks ahead at most five chapters. For example, 20 chapters at index 17 give endIdx
            // 3, so chapters 18 and 19 are checked. Only chapters still without a URL are queued.
            int endIdx = chapterCount - pageIndex;
            if (endIdx > 6)
                endIdx = 6;

            if (pageIndex > 0) {
                ChapterInfo prev =
                    chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(), pageIndex - 1);
                fillSliceInfo(prev);
                if (prev != null && TextUtils.isEmpty(prev.getChapterUrl()) && preloadList != null)
                    preloadList.add(prev);
            }

            for (int i = 1; i < endIdx; i++) {
                ChapterInfo next =
                    chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(), pageIndex + i);
                fillSliceInfo(next);
                if (next != null && TextUtils.isEmpty(next.getChapterUrl()) && preloadList != null) {
                    preloadList.add(next);
                }
            }
            preloadNext();
        }
    }

    private List<ChapterInfo> preloadList = new ArrayList<ChapterInfo>();

    /**
     * 预加载队列中的下一章
     */
    final void preloadNext() {
        // Takes one chapter at a time. When its slices are loaded, the next one is started on the
        // handler's thread. A failed fetch result ends the chain until preloadNearby runs again.
        if (preloadList != null && !preloadList.isEmpty()) {
            ChapterInfo chapter = preloadList.remove(0);
            // the chapter's slices are preloaded from its ChapterInfo (fetchBookList's ChapterInfoTask)
            bookService.fetchBookList(chapter.getProductCode(), chapter.getChapterNo(), bookInfo.getLastFreeChapterNo(),
                new SuningNetTask.OnResultListener() {

                    @Override
                    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                        if (result.isSuccess()) {
                            ChapterInfo info = (ChapterInfo) result.getData();
                            final BasePageReader reader = BasePageReader.this;
                            final String chapterUrl = info.getChapterUrl();
                            final int numbers = info.getSliceNums();
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(chapterUrl)) {
                                        for (int i = 0; i < numbers && !reader.released; i++)
                                            try {
                                                SliceLoader.getInstance();
                                                SliceLoader.loadSlice(i, chapterUrl, reader.fileCache, ScreenUtils.isNetworkAvailable(reader.context));
                                            } catch (ClientProtocolException e) {
                                                SuningLog.e(e.getMessage());
                                            } catch (IOException e) {
                                                SuningLog.e(e.getMessage());
                                            }
                                    }
                                    reader.handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            reader.preloadNext();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                });
        }
    }

    private void deleteSliceFile(int index, String chapterUrl) {
        // Same 1-based slice file name that isChapterCached checks.
        String fileName = chapterUrl + "/" + (index + 1) + ".sli";
        if (fileCache != null) {
            File file = fileCache.getFile(fileName);
            if (file != null && file.exists())
                file.delete();
        }
    }

    private void fillSliceInfo(ChapterInfo chapter) {
        // When chapterLoader has a download record, its URL and slice count replace the chapter's
        // own; a null chapter is left alone.
        DownloadChapter download = chapter == null ? null : chapterLoader.getChapterPosition(chapter);
        if (download != null && chapter != null) {
            chapter.setChapterUrl(download.getChapterUrl());
            chapter.setSliceNums(download.getSliceNum());
        }
    }

    @Override
    public final boolean seekToProgress(int progress) {
        // Always reports that it did not seek.
        return false;
    }

    public final void markRewind() {
        // The next layoutPage starts one line earlier within the current chunk.
        rewindLine = true;
    }

    @Override
    protected final List<SNEBorder> getCatalog() {
        // Returns the same list that layoutPage fills with title rules; it is null after release.
        return borders;
    }
}
