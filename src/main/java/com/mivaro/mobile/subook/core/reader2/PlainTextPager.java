/*
 * Paginates a plain-text book by mapping the whole file read-only and decoding it one paragraph
 * (newline-terminated run of bytes) at a time. getLineCount starts LoadTask, which maps the file
 * in the background and then starts IndexTask, which records each file line's byte and character
 * counts. Until `indexed` is set, the byte readers and alignToLineStart find paragraph bounds by
 * scanning for newline bytes (two-byte patterns for UTF-16LE/BE, byte 10 otherwise); afterwards
 * they walk lineByteLengths. The inherited savedOffset and offset bracket the shown page: openPage
 * lays out forward from offset, and layoutPreviousPage walks backward to find an earlier start.
 * Page counts, page numbers and seeking all estimate display lines from lineCharCounts and the
 * average glyph width `scale` that layout learns.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;
import android.graphics.Paint.FontMetrics;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.fileio.CachedRandomAccessFile;
import com.mivaro.mobile.subook.textutil.LineBreakUtil;
import com.mivaro.mobile.subook.util.BitmapHasher;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理txt文本.
 */
public final class PlainTextPager extends BaseBookReader {

    /**
     * Set by getLineCount from the book's local path and read by mapFile, which needs it non-null.
     */
    protected File file;
    /**
     * The whole file, mapped once by mapFile; every read uses absolute get(index), so the buffer's
     * position is never relied on.
     */
    protected MappedByteBuffer mappedBuffer;
    /**
     * 空格的宽度.
     */
    private float spaceWidth;
    /**
     * 汉字宽度.
     */
    private float cjkWidth;
    /**
     * Set by refreshSettings; the next openPage or layoutPreviousPage clears it and remeasures
     * glyph widths before laying out.
     */
    private boolean layoutInvalid = false;
    /**
     * Set true by IndexTask after indexing; from then on readBytesBefore, readBytesAfter and
     * alignToLineStart use the line index, and getPageCounts stops returning null.
     */
    private boolean indexed = false;// 是否已建立索引
    private List<Integer> offsetCache = new ArrayList<>();
    /**
     * Entry i covers file line i including its CR and LF bytes, so the running sum of entries is
     * the byte offset of the next line; the last entry holds the bytes after the final newline.
     */
    private List<Integer> lineByteLengths = new ArrayList<>();// 每一行字节数
    /**
     * Characters per file line with CR and LF left out, matched index for index with
     * lineByteLengths.
     */
    private List<Integer> lineCharCounts = new ArrayList<>();// 每一行字符数
    /** The file's length (the shown page runs from BaseBookReader's savedOffset to its offset). */
    private int totalBytes;
    /**
     * Running sum of lineCharCounts, added to by getChapterStartIndex without being reset there.
     */
    private int totalChars;
    /**
     * Volatile because release sets it on the caller's thread while getChapterStartIndex polls it
     * on IndexTask's background thread.
     */
    private volatile boolean stopped = false;

    public PlainTextPager(Book book, final Context context) {
        super(book, context);
    }

    /**
     * Shows error toast 12 and starts nothing when the local file is missing; otherwise loading
     * and indexing continue asynchronously through LoadTask.
     */
    @Override
    public final void getLineCount() {
        file = new File(bookInfo.getLocalPath());
        if (!file.exists()) {
            readerCallback.showErrorToast(12);
            return;
        }
        new LoadTask().execute();
    }

    /**
     * Runs on LoadTask's background thread. A missing encoding is detected from the file and saved
     * with the book before mapping, because every decode below needs it. Returns false after error
     * toast 0 if the file cannot be mapped.
     */
    public final boolean mapFile() {
        if (TextUtils.isEmpty(encoding)) {
            encoding = BitmapHasher.detectCharset(file);
            bookInfo.setEncoding(encoding);
            bookService.updateBook(bookInfo);
        }
        // Page number 0 means unknown, so getPageCounts recomputes it later.
        pageIndex = 0;
        long fileLen = file.length();
        CachedRandomAccessFile reader = null;
        try {
            reader = new CachedRandomAccessFile(file, "r");
            FileChannel fileChannel = reader.getChannel();
            mappedBuffer = fileChannel
                    .map(FileChannel.MapMode.READ_ONLY, 0, fileLen);
        } catch (IOException e) {
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(0);
            return false;
        } finally {
            // Closing the file here does not invalidate the mapping; a mapped buffer stays usable
            // after its channel is closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SuningLog.e(e.getMessage());
                }
            }
        }
        // Layout starts at the beginning of the file, and the book spans the whole file.
        totalBytes = (int) fileLen;
        this.offset = 0;
        readerCallback.refreshPage();
        return true;
    }

    /**
     * Returns the paragraph that ends at endOffset, for layoutPreviousPage. Without the index it
     * scans backward for a newline; with it, it sums line lengths. For example, lines of 10, 20
     * and 5 bytes with endOffset 30 give limit 29: 0+10 < 29 moves the start to 10, then 10+20 is
     * not below 29, so bytes 10 to 29 come back. Returns null only when nothing is mapped.
     */
    private byte[] readBytesBefore(int endOffset) {
        if (mappedBuffer == null) {
            return null;
        }
        int startOffset = 0;
        // At most 5120 bytes are returned; longer paragraphs are cut from the front.
        int maxLen = 5120;
        // 如果索引未创建完成,则根据回车换行
        if (!indexed) {
            if (encoding.equals("UTF-16LE")) {
                //backward till \n\0
                for (int i = endOffset - 2; i > 0; i--) {
                    // The newline directly before endOffset ends the previous paragraph, so it is
                    // skipped. If no other newline is found, startOffset stays 0 and the text from
                    // the file start is used.
                    if (mappedBuffer.get(i) == 10 && mappedBuffer.get(i + 1) == 0 && i != endOffset - 2) {
                        startOffset = i + 2;
                        break;
                    }
                }
            } else if (encoding.equals("UTF-16BE")) {
                //backward till \0\n
                for (int i = endOffset - 2; i > 0; i--) {
                    if (mappedBuffer.get(i) == 0 && mappedBuffer.get(i + 1) == 10 && i != endOffset - 2) {
                        startOffset = i + 2;
                        break;
                    }
                }
            } else {
                //backward till \n
                for (int i = endOffset - 1; i > 0; i--) {
                    if (mappedBuffer.get(i) == 10 && i != endOffset - 1) {
                        startOffset = i + 1;
                        break;
                    }
                }
            }
        } else {//根据行索引,加快取字速度
            final int limit = endOffset - 1;
            // With one or no index entries, or endOffset of 0 or 1, startOffset stays 0.
            if (lineByteLengths.size() > 1 && endOffset > 1) {
                for (Integer lineCount : lineByteLengths) {
                    if (startOffset + lineCount < limit) {
                        startOffset += lineCount;
                    } else {
                        break;
                    }
                }
            }
        }

        if (startOffset < 0) {
            startOffset = 0;
        }

        int dataLen = endOffset - startOffset;

        // Keeps the last bytes before endOffset: endOffset 8000 and start 1000 give 7000 bytes, so
        // the start moves to 2880 and 5120 bytes are returned.
        if (dataLen > maxLen) {
            startOffset = endOffset - maxLen;
            dataLen = maxLen;
        }

        byte[] ret = new byte[dataLen];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = mappedBuffer.get(startOffset + i);
        }
        return ret;
    }

    /**
     * Returns the bytes from startOffset through the next newline, at most 5120, for openPage.
     * Without the index the newline is searched for; with it the end is the first cumulative line
     * end past startOffset.
     */
    private byte[] readBytesAfter(int startOffset) {
        int endOffset = startOffset;
        int maxLen = 5120;
        if (!indexed) {
            if (encoding.equals("UTF-16LE")) {
                //forward till \n\0
                while (endOffset < totalBytes - 1) {
                    byte first = mappedBuffer.get(endOffset++);
                    byte second = mappedBuffer.get(endOffset++);
                    if (first == 10 && second == 0) {
                        break;
                    }
                }
            } else if (encoding.equals("UTF-16BE")) {
                //forward till \0\n
                while (endOffset < totalBytes - 1) {
                    byte first = mappedBuffer.get(endOffset++);
                    byte second = mappedBuffer.get(endOffset++);
                    if (first == 0 && second == 10) {
                        break;
                    }
                }
            } else {
                //forward till \n
                while (endOffset < totalBytes && mappedBuffer.get(endOffset++) != 10) ;
            }
        } else {
            if (lineByteLengths.size() > 1) {
                // This local running line end shadows the field offset. With lines of 10, 20 and 5
                // bytes and startOffset 10, the sum 10 is not past 10, but 30 is, so the end is
                // 30.
                int offset = 0;
                for (Integer lineCount : lineByteLengths) {
                    offset += lineCount;
                    if (offset > startOffset) {
                        break;
                    }
                }
                endOffset = offset;
            } else {
                endOffset = totalBytes;
            }
        }
        int dataLen = endOffset - startOffset;
        // Returns null when nothing is left. layoutPage only calls this while this.offset <
        // totalBytes.
        if (dataLen == 0) {
            return null;
        }
        // Only the first 5120 bytes are returned; openPage advances this.offset by what it got, so
        // the rest of a long paragraph is read on the next pass.
        if (dataLen > maxLen) {
            dataLen = maxLen;
        }

        byte[] ret = new byte[dataLen];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = mappedBuffer.get(startOffset + i);
        }

        return ret;
    }

    // 排版设置变化后,下次排版前重新测量字宽
    @Override
    public final void refreshSettings() {
        layoutInvalid = true;
        super.refreshSettings();
    }

    /**
     * Both widths are padded by 0.5. Page count and page number are reset to 0 because the old
     * ones were estimated under the previous metrics.
     */
    private void measureSpacing() {
        spaceWidth = textPaint.measureText(" ") + 0.5f;
        cjkWidth = textPaint.measureText("测") + 0.5f;
        pageCount = 0;
        pageIndex = 0;
    }

    /**
     * Lays out one page forward from this.offset and returns its lines. Each paragraph is decoded
     * and wrapped into lines that fit contentWidth; every laid-out character becomes a CharBox in
     * pageLayout carrying its byte offset, byte length and pixel box. On return savedOffset holds
     * the page start and this.offset the byte after the last shown character.
     */
    @Override
    protected final List<PageItem> openPage() {
        List<PageItem> lineArray = null;
        // savedOffset still holds the start of the previously shown page here, so that page's
        // chapter is looked up and updated, if it has not been read yet.
        ChapterInfo chapter = chapterService.getChapter(bookInfo.getUserId(), bookInfo.getBookId(), this.savedOffset);
        if (chapter != null && !chapter.hasRead()) {
            chapterUpdater.updateChapter(chapter);
        }
        if (layoutInvalid) {
            layoutInvalid = false;
            measureSpacing();
        }

        // The page start is recorded before this.offset moves forward, which is what prevPage,
        // getProgress and the chapter lookups use.
        this.savedOffset = this.offset;
        lineArray = new ArrayList<>();
        // 清空页缓存的字符-二进制偏移关系表
        pageLayout.clear();

        // Per-character byte position for the CharBoxes, advanced by each character's encoded
        // length, while this.offset jumps by whole paragraphs.
        int offset = this.offset;
        FontMetrics fm = textPaint.getFontMetrics();
        float lineIndent = fm.descent;
        int lineY = topMargin;
        String lineContent = "";
        // Layout stops at whichever comes first: enough lines, the end of the file, or the bottom
        // of the content area.
        while (lineArray.size() < linesPerPage && this.offset < totalBytes && lineY < ReaderLayout.contentHeight) {
            byte[] buf = readBytesAfter(this.offset);
            this.offset += buf.length;
            try {
                lineContent = new String(buf, encoding);
            } catch (UnsupportedEncodingException e) {
                SuningLog.e(e.getMessage());
            }

            while (lineContent.length() > 0) {
                // Upper bound on the characters in one line, using the space as the narrowest
                // glyph. For example, contentWidth 700 with spaceWidth 7.5 gives 93.
                int maxChars = (int) (contentWidth / spaceWidth);
                String tmp = lineContent.substring(0, Math.min(lineContent.length(), maxChars));

                int startX = horizontalMargin;
                int charCount = 0;
                float lineWidth = 0;
                char[] chars = tmp.toCharArray();
                int charsLen = chars.length;

                boolean justify = false;
                boolean appendHypen = false;
                List<CharBox> pageBufArray = new ArrayList<>();
                for (int i = 0; i < charsLen; i++) {
                    String charToMeasure = Character.valueOf(chars[i]).toString();

                    byte[] bytes = null;
                    int bytesLen = 0;
                    try {
                        // Each character is re-encoded alone to learn how many file bytes it
                        // covers, which keeps the CharBox offsets in step with the file.
                        bytes = charToMeasure.getBytes(encoding);
                        bytesLen = bytes.length;
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e(e.getMessage());
                    }

                    float charWidth = textPaint.measureText(charToMeasure);

                    //检查英文连字符断字[强制换行]
                    Boolean[] b = new Boolean[3];
                    // The helper fills b: b[0] becomes the justify flag, b[1] is ORed into
                    // appendHypen and b[2] forces a line break before this character.
                    LineBreakUtil.checkLineBreakSpaced(tmp, chars, lineWidth, contentWidth, i, textPaint, b, Boolean.valueOf(true));
                    justify = b[0];
                    appendHypen = b[1] || appendHypen;

                    // Only a non-space character can end the line, so trailing spaces may run past
                    // contentWidth. scale is a running average of pixels per character over lines
                    // that broke: a first line of 700 px and 35 characters gives 20, and a next
                    // one of 690 px and 30 characters gives (20 + 23) / 2 = 21.5.
                    if (LineBreakUtil.isNotSpace(charToMeasure) && (b[2] || lineWidth + charWidth > contentWidth)) {
                        //单词放不下本行,整体移到下一行
                        scale = scale > 0 ? (scale + lineWidth / charCount) / 2 : lineWidth / charCount;
                        break;
                    }

                    lineWidth += charWidth;

                    charCount += 1;
                    int endX = (int) (startX + charWidth);

                    pageBufArray.add(new CharBox(chars[i], offset, bytesLen, startX, endX, lineY, lineY + (int) Math.ceil(lineHeight)));

                    offset += bytesLen;
                    startX = endX;
                }

                //加连字符的宽度
                if (appendHypen && charCount > 0 && LineBreakUtil.isAsciiLetter(chars[charCount - 1])) {
                    lineWidth += textPaint.measureText("-");
                    appendHypen = true;
                } else {
                    appendHypen = false;
                }

                spreadChars(pageBufArray, lineWidth, justify);
                pageLayout.addAll(pageBufArray);
                pageBufArray.clear();

                // The line text is the first charCount characters, those that were given
                // CharBoxes.
                tmp = lineContent.substring(0, charCount);
                // lineY advances before offsetY is set, so a line's offsetY equals the bottom of
                // its CharBoxes.
                lineY += Math.ceil(lineHeight);
                PageItem lineBox = new PageItem();
                lineBox.offsetX = horizontalMargin;
                lineBox.offsetY = lineY;

                lineBox.setPaint(textPaint);

                // The newline is dropped from the shown text, but its bytes were already counted
                // in offset.
                lineBox.setText(tmp.replace("\n", "") + (appendHypen ? "-" : ""));

                lineBox.justify = justify;

                lineArray.add(lineBox);
                lineContent = lineContent.substring(charCount);

                // Leaving with text left over sends it to the give-back step below, so the next
                // page starts at the first line not shown.
                if (lineArray.size() >= linesPerPage || lineY > ReaderLayout.contentHeight) {
                    SuningLog.d("end current txt page parse");
                    break;
                }
            }
            // A finished paragraph adds a gap of lineHeight times edgeRatio below its last line.
            if (lineContent.length() == 0) {// 本段读完,移动一行距离
                lineY += Math.ceil(lineHeight * ReaderLayout.edgeRatio);
            } else if (lineContent.length() > 0) {
                try {
                    // The whole paragraph was added to this.offset up front, so the bytes of the
                    // text that did not fit are taken back off. That makes the next page start at
                    // the first line not shown here.
                    this.offset -= lineContent.getBytes(encoding).length;
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
            }
        }
        // 布局结束
        saveDigest();
        readerCallback.redrawPages();

        return lineArray;
    }

    /**
     * Finds where the previous page starts, without producing lines to draw. Paragraphs before
     * savedOffset are read one by one and wrapped with the same width rules as openPage, until
     * enough lines are collected or the height is used up. Surplus lines are then dropped from the
     * oldest end, and both offsets are set to the resulting start. The lines built here are
     * discarded, because prevPage relays the page forward with openPage.
     */
    protected final void layoutPreviousPage() {
        if (this.savedOffset <= 0) {
            this.savedOffset = 0;
            return;
        }
        if (layoutInvalid) {
            layoutInvalid = false;
            measureSpacing();
        }

        // 获取字符所占矩形的高度
        FontMetrics fm = textPaint.getFontMetrics();
        float leading = fm.descent / 2;
        // lineY starts at the first line's position: topMargin 40, fm.top -30, lineHeight 45 and
        // descent 8 (leading 4) give 40 + 30 - 45 + 4 = 29.
        int lineY = (int) (topMargin - fm.top - lineHeight + leading);

        List<PageItem> lineArray = new ArrayList<>();// 向前解析到的整段行
        boolean isContinue = true;
        int paragraphCount = 0;
        while (isContinue && lineArray.size() < linesPerPage) {
            // Each pass steps back one paragraph from savedOffset; a null or empty read means the
            // file start was reached.
            byte[] lineBuffer = readBytesBefore(this.savedOffset);
            if (lineBuffer == null || lineBuffer.length == 0) {
                break;
            }

            String line = "";
            try {
                line = new String(lineBuffer, encoding);
            } catch (UnsupportedEncodingException e) {
                SuningLog.e(e.getMessage());
                break;
            }
            // savedOffset moves to the start of the paragraph just read, clamped at 0.
            this.savedOffset -= lineBuffer.length;
            if (this.savedOffset < 0) {
                this.savedOffset = 0;
            }
            List<PageItem> tempArray = new ArrayList<>();
            while (line.length() > 0) {
                int maxChars = (int) (contentWidth / spaceWidth);
                String tmp = line.substring(0, Math.min(line.length(), maxChars));

                int charCount = 0;
                float lineWidth = 0;
                char[] chars = tmp.toCharArray();
                int charsLen = chars.length;

                for (int i = 0; i < charsLen; i++) {
                    String charToMeasure = Character.valueOf(chars[i]).toString();
                    float charWidth = textPaint.measureText(charToMeasure);

                    //检查英文连字符断字[强制换行]
                    Boolean[] b = new Boolean[3];
                    LineBreakUtil.checkLineBreakSpaced(tmp, chars, lineWidth, contentWidth, i, textPaint, b, Boolean.valueOf(true));

                    if (LineBreakUtil.isNotSpace(charToMeasure) && (b[2] || lineWidth + charWidth > contentWidth)) {
                        //单词放不下本行,整体移到下一行
                        scale = scale > 0 ? (scale + lineWidth / charCount) / 2 : lineWidth / charCount;
                        break;
                    }
                    lineWidth += charWidth;

                    charCount += 1;
                }

                tmp = line.substring(0, charCount);
                lineY += Math.ceil(lineHeight);
                PageItem lineBox = new PageItem();
                lineBox.setText(tmp);

                tempArray.add(lineBox);
                line = line.substring(charCount);

                // Only lines from finished paragraphs are counted here, so a paragraph is always
                // wrapped to its end before the walk stops.
                if (lineArray.size() >= linesPerPage || lineY > ReaderLayout.contentHeight) {
                    if (!isContinue) {
                        break;
                    }
                    if (line.length() == 0) {
                        isContinue = false;
                        break;
                    }
                }
            }
            // Text left unwrapped is given back to this.savedOffset so that its bytes are not
            // skipped.
            if (line.length() != 0) {
                if (!isContinue) {
                    StringBuffer lineContent = new StringBuffer();
                    for (PageItem p : tempArray) {
                        lineContent.append(p.getText());
                    }
                    if (lineContent.length() > 0) {
                        line = lineContent.toString() + line;
                    }
                }
                try {
                    this.savedOffset += line.getBytes(encoding).length;
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
                continue;
            }
            // Paragraphs are read backwards, so each one is placed in front of those already
            // collected; paragraphCount counts them for the gap total.
            lineArray.addAll(0, tempArray);
            // The same paragraph gap as openPage is added, so the height estimate matches forward
            // layout.
            lineY += Math.ceil(lineHeight * ReaderLayout.edgeRatio);
            paragraphCount += 1;
        }
        if (lineArray.size() != 0) {
            int top = (int) (topMargin - fm.top - lineHeight + leading);
            int wastedHeight = 0;
            if (paragraphCount > 0) {
                // Only gaps between paragraphs count: three paragraphs with lineHeight 45 and
                // edgeRatio 0.5 give 2 * ceil(22.5) = 46 px.
                wastedHeight = (paragraphCount - 1) * (int) Math.ceil(lineHeight * ReaderLayout.edgeRatio);
            }
            //获取显示区域还可显示的行数
            int newLineCount = Math.min((int) Math.ceil((ReaderLayout.contentHeight - top - wastedHeight) / Math.ceil(lineHeight)), linesPerPage);

            // Drops the surplus oldest lines by moving this.savedOffset past their bytes, so the
            // page ends exactly where the previous start was. These texts still hold their
            // newline, so the byte counts match the file.
            for (int i = 0; i < lineArray.size() - newLineCount; i++) {
                try {
                    this.savedOffset += lineArray.get(i).getText().getBytes(encoding).length;
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
            }
            // prevPage calls layoutPage next, which begins at this.offset, so both
            // offsets must point at the new page start.
            this.offset = this.savedOffset;
        }
    }

    /**
     * At the end of the file the current page number becomes the page count, toast 14 is shown and
     * false is returned. Otherwise the page is laid out from this.offset, which openPage left just
     * past the current page.
     */
    @Override
    public final boolean nextPage() {
        if (this.offset >= totalBytes) {
            pageCount = pageIndex;
            readerCallback.showErrorToast(14);
            readerCallback.refreshWidgets();
            return false;
        }
        pageContents = openPage();//得到列表,可以按行绘制

        // Page number 0 means not yet known, so it is left for getPageCounts rather than counted
        // up from zero.
        if (pageIndex > 0) {
            pageIndex += 1;
        }

        return true;

    }

    /**
     * At the file start, toast 13 is shown and the page number is pinned to 1. Otherwise
     * layoutPreviousPage moves both offsets back, and openPage lays out that page forward.
     */
    @Override
    public final boolean prevPage() {
        if (this.savedOffset <= 0) {
            this.savedOffset = 0;
            readerCallback.showErrorToast(13);
            pageIndex = 1;
            readerCallback.refreshWidgets();
            return false;
        }
        layoutPreviousPage();
        pageContents = openPage();
        if (pageContents == null) {
            return false;
        }
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        return true;
    }

    /**
     * percent is clamped below 1 so the target byte stays inside the file: 0.5 of 10000 bytes
     * gives 5000, which is then aligned before layout. The page number is cleared for
     * getPageCounts to recompute.
     */
    @Override
    public final void setTextScale(float percent) {
        pageIndex = 0;
        percent = percent >= 1.0f ? 0.99f : percent;
        this.offset = alignToLineStart((int) (totalBytes * percent));
        pageContents = openPage();
    }

    @Override
    public final float getProgress() {
        if (this.offset >= totalBytes) {
            return 1.0f;
        }
        if (!indexed || pageCount <= 0) {
            // Before indexing (or before getPageCounts has counted the pages), progress is the
            // byte ratio of the page start; after that, it is the page ratio.
            return (float) (this.savedOffset * 1.0 / totalBytes);
        }
        return (float) (pageIndex * 1.0 / pageCount);
    }

    /**
     * 返回总页数和当前页.
     */
    @Override
    public final int[] getPageCounts() {
        if (!indexed || scale == 0) {
            return null;
        }

        int[] ret = new int[2];

        // Recomputes only what is unknown. Byte offsets are summed line by line until one reaches
        // savedOffset, which fixes the page number; the walk goes on to the end only when the page
        // count is also needed.
        if (pageCount <= 0 || pageIndex <= 0) {
            float charWidth = contentWidth / scale;
            int lineCount = 0;
            int offset = 0;
            for (int i = 0; i < lineCharCounts.size(); i++) {
                int counter = (int) Math.max(Math.ceil(lineCharCounts.get(i) / charWidth), 1);

                if (pageIndex <= 0) {
                    if (offset >= this.savedOffset) {
                        // The page number comes from the display lines before the first line
                        // starting at or after this.savedOffset. For example, 95 lines at 20 per
                        // page gives page 5.
                        pageIndex = (int) Math.max(1, Math.ceil(lineCount * 1.0 / linesPerPage));
                        if (pageCount > 0) {
                            break;
                        }
                    } else {
                        offset += lineByteLengths.get(i);
                    }
                }
                lineCount += counter;
            }
            if (pageCount <= 0) {
                // Total display lines divided by lines per page, rounded up: 1000 lines at 20 per
                // page give 50 pages.
                pageCount = (int) Math.ceil(lineCount * 1.0f / linesPerPage);
            }
        }
        if (pageIndex <= 0) {
            // Fallback when the line walk never reached this.savedOffset: a byte-proportional page,
            // at least 1.
            pageIndex = (int) (this.savedOffset * 1.0 / totalBytes * pageCount);
            pageIndex = Math.max(1, pageIndex);
        }

        ret[0] = pageCount;

        ret[1] = pageIndex;
        return ret;
    }

    /**
     * Moves a byte position back to a safe layout start. Without the index it goes back to the
     * byte after the previous newline, or 0 if there is none. With the index it finds the line
     * holding startOffset and re-encodes the bytes from that line's start up to startOffset, so
     * the result can fall inside the line on a character boundary: four single-byte characters
     * from a line start of 100 give 104.
     */
    private int alignToLineStart(int startOffset) {
        int lineStart = 0;
        if (!indexed) {//如果索引未创建完成,则根据换行符查找
            if (encoding.equals("UTF-16LE")) {
                //backward till \n\0
                for (int i = startOffset - 2; i > 0; i--) {
                    if (mappedBuffer.get(i) == 10 && mappedBuffer.get(i + 1) == 0 && i != startOffset - 2) {
                        lineStart = i + 2;
                        break;
                    }
                }
            } else if (encoding.equals("UTF-16BE")) {
                //backward till \0\n
                for (int i = startOffset - 2; i > 0; i--) {
                    if (mappedBuffer.get(i) == 0 && mappedBuffer.get(i + 1) == 10 && i != startOffset - 2) {
                        lineStart = i + 2;
                        break;
                    }
                }
            } else {
                //输入offset回退[查找]到首个\n行首字节处
                for (int i = startOffset - 1; i > 0; i--) {
                    if (mappedBuffer.get(i) == 10 && i != startOffset - 1) {
                        lineStart = i + 1;
                        break;
                    }
                }
            }
        } else {
            int offset = 0;
            if (lineByteLengths.size() > 1) {
                for (Integer lineCount : lineByteLengths) {
                    // A position on a line start, or one byte past it, snaps back to that line
                    // start.
                    if (offset == startOffset || offset + 1 == startOffset) {
                        lineStart = offset;
                        break;
                    }
                    if (offset + lineCount > startOffset) {
                        // 将行首到offset的字节重新编码,对齐到字符边界
                        int len = startOffset - offset;
                        byte[] bytes = new byte[len];
                        for (int i = 0; i < len; i++) {
                            bytes[i] = mappedBuffer.get(offset + i);
                        }
                        if (bytes.length > 0) {
                            try {
                                lineStart = new String(bytes, encoding).getBytes(encoding).length + offset;
                            } catch (UnsupportedEncodingException e) {
                                SuningLog.e(e.getMessage());
                                lineStart = 0;
                            }
                        } else {
                            lineStart = 0;
                        }
                        // A zero result, from an encoding failure, becomes one byte past the line
                        // start.
                        if (lineStart == 0) {
                            lineStart = offset + 1;
                        }
                        break;
                    }
                    offset += lineCount;
                }
            }
        }

        return lineStart >= 0 ? lineStart : 0;
    }

    /**
     * stopped is set first so a running index build leaves its loop. clear() only resets the
     * buffer's position and limit; the mapping itself lasts until the buffer is no longer
     * reachable. The lists are nulled, so nothing that reads them may run after this.
     */
    @Override
    public final void release() {
        stopped = true;
        super.release();

        if (mappedBuffer != null) {
            mappedBuffer.clear();
            mappedBuffer = null;
        }
        if (offsetCache != null) {
            offsetCache.clear();
            offsetCache = null;
        }
        if (lineByteLengths != null) {
            lineByteLengths.clear();
            lineByteLengths = null;
        }

        if (lineCharCounts != null) {
            lineCharCounts.clear();
            lineCharCounts = null;
        }

    }

    /**
     * Jumps to a page number. With the index, the target start is estimated from display-line
     * counts; without it, this.offset is left where it is. The page number is then taken as given,
     * the offset aligned and the page laid out.
     */
    @Override
    public final boolean seekToProgress(int page) {
        float charWidth = contentWidth / scale;
        if (indexed) {
            if (pageCount <= 0 && (pageCount <= 0 || pageIndex <= 0)) {
                int lineCount = 0;
                int offset = 0;
                for (int i = 0; i < lineCharCounts.size(); i++) {
                    int counter = (int) Math.max(Math.ceil(lineCharCounts.get(i) / charWidth), 1);

                    if (pageIndex <= 0) {
                        if (offset >= this.savedOffset) {
                            pageIndex = (int) Math.ceil(((int) Math.ceil((double) (offset - this.savedOffset) / lineByteLengths.get(i) * lineByteLengths.get(i))
                                    + lineCount) / linesPerPage);
                            if (pageCount > 0) {
                                break;
                            }
                        } else {
                            offset += lineByteLengths.get(i);
                        }
                    }
                    lineCount += counter;
                }
                if (pageCount <= 0) {
                    pageCount = (int) Math.ceil(lineCount * 1.0f / linesPerPage);
                }
            }

            // For the last page the start is the file end minus the smaller of the last line's
            // bytes and (int)(characters per line) times linesPerPage / 1.5: 35 characters and 20
            // lines give about 466 bytes.
            if (page == pageCount) {
                int lastLineCount = lineByteLengths.get(lineByteLengths.size() - 1);

                final float lastPageByteLength = (int) charWidth * (linesPerPage / 1.5f);

                int len = (int) Math.min(lastLineCount, lastPageByteLength);

                this.offset = totalBytes - len;

            } else if (page > 1) {
                // Walks lines until the display-line total passes linesPerPage * (page - 1);
                // this.offset becomes the byte start of that line. Page 1 starts at 0.
                int lineCount = linesPerPage * (page - 1);

                int offset = 0;
                int lineCountTemp = 0;

                for (int i = 0; i < lineCharCounts.size(); i++) {
                    int counter = (int) Math.max(Math.ceil(lineCharCounts.get(i) / charWidth), 1);

                    lineCountTemp += counter;
                    if (lineCountTemp > lineCount) {
                        break;
                    }
                    offset += lineByteLengths.get(i);
                }

                this.offset = offset;

            } else {
                this.offset = 0;
            }

        }
        pageIndex = page;
        this.offset = alignToLineStart(this.offset);
        pageContents = openPage();
        return true;
    }

    /**
     * 建立行索引: 记录每一行的字节数和字符数,并累计总字符数.
     */
    protected final void getChapterStartIndex() {
        // Reads the whole mapped file once. For UTF-16 every two-byte unit except CR counts as one
        // character. For other encodings the non-CR bytes are buffered and decoded by countChars
        // at each newline, and whenever the buffer nears full, to count characters. CR and LF
        // bytes are counted in the line's byte length but not in its characters.
        lineByteLengths.clear();
        int lineByteCount = 0, lineChars = 0, chunkOffset = 0, j = 0;
        // Flushed at 1008 bytes, so writes stay inside the 1024-byte buffer.
        byte[] charsChunk = new byte[1024];
        if (encoding.equals("UTF-16LE")) {//UTF-16LE以\n\0分隔
            // stopped lets indexing end early; a stopped index is not recorded below.
            while (j < totalBytes - 1 && !stopped) {
                byte first = mappedBuffer.get(j++);
                byte second = mappedBuffer.get(j++);
                lineByteCount += 2;
                if (first == 10 && second == 0) {
                    lineByteLengths.add(lineByteCount);
                    lineCharCounts.add(lineChars);
                    totalChars += lineChars;
                    lineByteCount = 0;
                    lineChars = 0;
                } else if (first != 13 || second != 0) {
                    lineChars += 1;
                }
            }
        } else if (encoding.equals("UTF-16BE")) {//UTF-16BE以\0\n分隔
            while (j < totalBytes - 1 && !stopped) {
                byte first = mappedBuffer.get(j++);
                byte second = mappedBuffer.get(j++);
                lineByteCount += 2;
                if (first == 0 && second == 10) {
                    lineByteLengths.add(lineByteCount);
                    lineCharCounts.add(lineChars);
                    totalChars += lineChars;
                    lineByteCount = 0;
                    lineChars = 0;
                } else if (first != 0 || second != 13) {
                    lineChars += 1;
                }
            }
        } else {
            while (j < totalBytes && !stopped) {
                byte finder = mappedBuffer.get(j++);
                lineByteCount += 1;
                if (finder == 10) {
                    lineChars += countChars(charsChunk, chunkOffset);
                    chunkOffset = 0;
                    lineByteLengths.add(lineByteCount);
                    lineCharCounts.add(lineChars);
                    totalChars += lineChars;
                    lineByteCount = 0;
                    lineChars = 0;
                } else if (finder != 13) {
                    chunkOffset += 1;
                    charsChunk[chunkOffset - 1] = finder;
                    //当缓冲区充满后,计算一次字符个数
                    final int bufferPart1 = 1008;
                    if (chunkOffset >= bufferPart1) {
                        lineChars += countChars(charsChunk, chunkOffset);
                        chunkOffset = 0;
                    }
                }
            }
            if (!stopped) {
                lineChars += countChars(charsChunk, chunkOffset);
            }
        }
        if (stopped) {
            return;
        }
        // The bytes after the last newline get their own entry: "ab\ncd" gives 3 and 2 bytes, and
        // "ab\n" gives 3 and 0.
        lineByteLengths.add(lineByteCount);
        lineCharCounts.add(lineChars);
        totalChars += lineChars;
    }

    /**
     * Decodes the first offset bytes and returns the number of Java chars (UTF-16 units), or 0
     * when the encoding is not supported.
     */
    private int countChars(byte[] charsChunk, int offset) {
        int len;
        try {
            len = new String(charsChunk, 0, offset, encoding).length();
        } catch (UnsupportedEncodingException e) {
            len = 0;
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Uses the chapter holding the current page start when one is found; otherwise falls back to
     * the inherited title.
     */
    @Override
    public final String getChapterTitle(Book book) {
        ChapterInfo chapter = chapterService.getChapter(bookInfo.getUserId(), bookInfo.getBookId(), this.savedOffset);
        if (chapter != null) {
            return chapter.getChapterName();
        }
        return super.getChapterTitle(book);
    }

    /**
     * onPreExecute shows the loading view and doInBackground maps the file off the UI thread. On
     * success, onPostExecute refreshes the page and then starts indexing, so the index is built
     * only after mapping succeeds.
     */
    private final class LoadTask extends AsyncTask<Void, Void, Void> {
        private boolean loaded = true;

        @Override
        protected final Void doInBackground(Void... notUSeUsed) {
            loaded = mapFile();
            return null;
        }

        @Override
        protected final void onPostExecute(Void notUseUsed) {
            if (loaded) {
                readerCallback.refreshPage();
                readerCallback.refreshPage();
                new IndexTask().execute();
            }
        }

        @Override
        protected final void onPreExecute() {
            readerCallback.showLoading();
        }
    }

    /**
     * Builds the index only when lineByteLengths is empty, so an index already built is not
     * appended to again. It then enables index-based lookups, and onPostExecute hides the loading
     * view after a delay.
     */
    private final class IndexTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void... notUseUsed) {
            if (lineByteLengths.size() <= 0) {
                getChapterStartIndex();
            }
            indexed = true;
            readerCallback.refreshWidgets();
            return null;
        }

        @Override
        protected final void onPostExecute(Void notUseUsed) {
            super.onPostExecute(notUseUsed);
            readerCallback.delayHideLoading();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
