/*
 * Builds a chapter list for a plain-text book by scanning the file line by line and treating short
 * lines that look like numbered headings as chapter starts. The constructor memory-maps the whole
 * file and detects its charset. parseChapters then walks the mapped bytes through readLine,
 * decodes each line with that charset, and records the line's byte offset as the chapter's mark
 * position. The scan position is kept in the offset field and is never reset, so only the first
 * call to parseChapters scans the file; later calls return an empty list.
 */
package com.mivaro.mobile.subook.core.reader2;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.BitmapHasher;
import com.mivaro.mobile.subook.fileio.CachedRandomAccessFile;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * txt格式的书籍的章节目录获取方式
 */

public final class TxtCatalogParser {

    private MappedByteBuffer buffer;
    private int offset;
    private int fileSize;
    private String charset;
    private String userId;
    private long bookId;

    public TxtCatalogParser(File file, String userId, long bookId) {
        long size = file.length();
        CachedRandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new CachedRandomAccessFile(file, "r");
            FileChannel fileChannel = randomAccessFile.getChannel();
            // The mapping stays usable after the file is closed in the finally block. If opening
            // or mapping fails, size becomes 0, so parseChapters reads nothing and returns an
            // empty list.
            buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            SuningLog.e(e.getMessage());
            size = 0;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    SuningLog.e(e.getMessage());
                }
            }
        }
        fileSize = (int) size;
        charset = BitmapHasher.detectCharset(file);
        this.userId = userId;
        this.bookId = bookId;
    }

    public final List<ChapterInfo> parseChapters() {

        SuningLog.e("GetTxtCatalog", "getChapters4:" + System.currentTimeMillis() / 1000);

        long lTimeStart = System.currentTimeMillis();
        List<ChapterInfo> txtBookMarkList = new ArrayList<>();
        String strLine = null;
        String rawLine;
        int markCount = 0;
        // The pattern matches up to four leading characters, then 第, one to five characters, and
        // one unit word such as 章 or 回, so a line containing "第十二章" counts as a heading.
        Pattern pattern = Pattern.compile(".{0,4}第(.{1,5})(章|节|集|卷|部|篇|回|曲|记)");
        Matcher matcher;
        ChapterInfo chapter;
        while (true) {
            if (offset >= fileSize) {
                break;
            }

            byte[] b = readLine(offset);//读取一行
            // 过长的行不视为章节标题
            if (b.length < 90) {
                try {
                    rawLine = new String(b, charset);
                    matcher = pattern.matcher(rawLine);
                    if (matcher.find()) {
                        markCount++;
                        // Full-width spaces are turned into ASCII spaces before trimming. Chapters
                        // are numbered from 1 in the order found, given price -1, and marked as
                        // bought.
                        strLine = rawLine.replace("　", " ").trim();
                        chapter = new ChapterInfo();
                        chapter.setChapterName(strLine);
                        chapter.setMarkPos(offset);
                        chapter.setChapterPrice(-1.0f);
                        chapter.setBookId(bookId);
                        chapter.setUserId(userId);
                        chapter.setChapterNo(markCount);
                        chapter.setBought(true);
                        txtBookMarkList.add(chapter);
                    }
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
            }
            // The offset advances by the raw line length, newline included, even for lines that
            // are skipped or fail to decode. This keeps every mark position at the byte where its
            // line starts.
            offset += b.length;
        }
        SuningLog.e("GetTxtCatalog", "time:" + (System.currentTimeMillis() - lTimeStart));
        return txtBookMarkList;
    }

    /**
     * Returns the bytes from offSet up to and including the next newline, or up to the end of the
     * file. For UTF-16 it steps two bytes at a time and matches the newline code unit in that byte
     * order; for example, 41 00 0A 00 in UTF-16LE gives a four-byte line.
     */
    private byte[] readLine(int offSet) {
        int loc = offSet;

        //UTF-16 按两个字节读取，遇到换行符的两字节形式认为是新行
        if (charset.equals("UTF-16LE")) {
            while (loc < fileSize - 1) {
                byte b1 = buffer.get(loc++);
                byte b2 = buffer.get(loc++);
                if (b1 == '\n' && b2 == 0x00) {
                    break;
                }
            }
        } else if (charset.equals("UTF-16BE")) {
            while (loc < fileSize - 1) {
                byte b1 = buffer.get(loc++);
                byte b2 = buffer.get(loc++);
                if (b1 == 0x00 && b2 == '\n') {
                    break;
                }
            }
        } else {
            while (loc < fileSize) {
                byte byte1 = buffer.get(loc++);
                if (byte1 == '\n') {
                    break;
                }
            }
        }

        // In UTF-16, a single trailing odd byte fails the loop test and leaves loc unchanged.
        // Taking the rest of the file instead keeps the line non-empty, so parseChapters still
        // reaches fileSize and stops.
        if (loc == offSet) {
            loc = fileSize;
        }
        int lineSize = loc - offSet;
        byte[] bLine = new byte[lineSize];
        for (int i = 0; i < lineSize; ++i) {
            bLine[i] = buffer.get(offSet + i);
        }
        return bLine;
    }
}
