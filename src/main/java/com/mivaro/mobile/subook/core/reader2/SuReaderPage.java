/*
 * Lays out and pages through a .su ebook whose chapters come from SubookDrmHelper as lists of
 * slices, each decrypted into buffer only when it is laid out. getLineCount checks the file and
 * the stored key, validates the book for this user and device, then loads the document, sets its
 * content key, reads the chapter list and starts a background load of the current chapter's
 * slices. A reading position is the triple chapterIndex, section (slice index) and offset (byte
 * offset inside the decrypted slice), and savedSection and savedOffset hold where the shown page
 * began. layoutPage walks forward from that position, building PageItems and CharBoxes. prevPage
 * uses layoutPrevPage to walk backwards one page, and both page moves reload slices when they
 * cross a chapter boundary.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.error.SuParseException;
import com.mivaro.f.a.b.model.Chapter;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ReadPosition;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.core.reader.VoiceController;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.util.ErrorReporter;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ToastUtil2;
import com.mivaro.mobile.subook.textutil.LineBreakUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Page reader for .su ebooks.
 */
public final class SuReaderPage extends BasePageReader {

    /**
     * Slices of the chapter at chapterIndex, as returned by getChapterData; each entry goes
     * through cipherSubookBytes before its text is read, and chunkCount is kept equal to this
     * list's size.
     */
    private List<byte[]> sliceBytes;
    /**
     * Opened document, loaded once in getLineCount and reused afterwards; every slice fetch,
     * decrypt and progress query goes through it.
     */
    private SuBook bookHandle;
    /**
     * Chapters of the open book, indexed by chapterIndex; a chapter's title is the key for
     * fetching its slices and its progress.
     */
    private List<Chapter> chapterList;
    /**
     * Decrypted length of the slice that layoutPage starts from, taken before layout may move on
     * to later slices.
     */
    private int initialSliceLength;
    /**
     * Number of display lines layoutPrevPage kept when it found the start of the previous page.
     */
    private int lineCount;

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Lays out from the current section and offset, so opening shows the page at whatever position
     * is already set.
     */
    @Override
    protected final List openPage() {
        return layoutPage();
    }

    /**
     * bookHandle, chapterList and sliceBytes stay unset until getLineCount and the slice load run,
     * so no layout method can be used before that.
     */
    public SuReaderPage(Book book, Context context) {
        super(book, context);
    }

    /**
     * Opens the book rather than counting lines: file existence and the .su extension are checked
     * first, then the stored key. A missing or expired key requests a new one, and without a
     * network the reading activity is closed. A valid key leads to validateSubookFile, and only
     * result 1 goes on to load the document. Each exception type marks the book bad, reports it
     * and shows its own error toast code.
     */
    @Override
    public final void getLineCount() {
        try {
            File file = new File(this.bookInfo.getLocalPath());
            if (!file.exists()) {
                readerCallback.showErrorToast(12);
            } else if (!this.bookInfo.getLocalPath().endsWith(".su")) {
                readerCallback.showErrorToast(16);
            } else {
                // A null result means no key is stored for this user and product, which is handled
                // at the end of this branch by requesting one.
                BookAsymmetricKey bookKey = bookMarkApi.queryBookMark(this.bookInfo
                        .getUserId(), this.bookInfo.getProductCode());
                if (bookKey != null) {
                    long endTime = bookKey.getEndTimestamp();
                    // The key counts as expired only once the current time is strictly past its
                    // end timestamp.
                    if (System.currentTimeMillis() > endTime) {
                        // Key expired: request a new one
                        bookMarkApi.syncBookMark(this.bookInfo.getProductCode(),
                        SubookDrmHelper.parseSubookMeta(file).getVersion(), ScreenUtils.getDeviceId(), null);
                        // The sync is requested before the network check, and offline the reader
                        // closes; this needs context to be an Activity, or the cast throws
                        // ClassCastException.
                        if (!ScreenUtils.isNetworkAvailable(this.context
                                .getApplicationContext())) {
                            ToastUtil2.show(R.string.net_exception);
                            ((Activity) this.context).finish();
                        }
                    } else {
                        SubookDrmHelper.getInstance();
                        // The book is bound to the user and this device (localizeSubook).
                        String deviceId = ScreenUtils.getDeviceId();
                        // Validation is done against both the user id and this device's id. Only
                        // result 1 opens the book, -2 requests a fresh key the same way an expired
                        // key does, and the other listed codes each show a different error toast.
                        int i = SubookDrmHelper.validateSubookFile(file,
                                this.bookInfo.getUserId(), deviceId);
                        switch (i) {
                            case -3:
                                readerCallback.showErrorToast(5);
                                break;
                            case -2:
                                bookMarkApi.syncBookMark(this.bookInfo.getProductCode(),
                        SubookDrmHelper.parseSubookMeta(file).getVersion(), ScreenUtils.getDeviceId(), null);
                                break;
                            case -1:
                                readerCallback.showErrorToast(4);
                                break;
                            case 0:
                                readerCallback.showErrorToast(0);
                                break;
                            case 1:
                                ReadPosition position = new ReadPosition();
                                position.setBookId(this.bookInfo.getBookId());
                                position.setUserId(this.bookInfo.getUserId());
                                // All byte offsets in this class (offset, savedOffset,
                                // offsetInSlice) count bytes in this charset.
                                this.charset = "UTF-8";
                                // The document is loaded only on the first successful open, so a
                                // repeated call reuses the handle and its chapter list.
                                if (this.bookHandle == null) {
                                    this.bookHandle = SubookDrmHelper.getInstance()
                                            .loadDocument(
                                                    new File(this.bookInfo
                                                            .getLocalPath()));
                                }
                                SubookDrmHelper.getInstance();
                                // The content key is looked up for this user and device and must
                                // be set on the document's DRM before chapters are read or slices
                                // decrypted.
                                String contentKey = SubookDrmHelper
                                        .queryContentKey(this.bookHandle,
                                                this.bookInfo.getUserId(),
                                                ScreenUtils.getDeviceId());
                                this.bookHandle.getDrm().setKeyKe(contentKey);
                                this.chapterList = this.bookHandle.getContent().getChapters();
                                // chapterCount is what nextPage and getProgress compare
                                // chapterIndex against to detect the last chapter.
                                this.chapterCount = this.chapterList.size();
                                // Slices load off the UI thread, so sliceBytes and chunkCount stay
                                // unset until the task finishes.
                                new LoadSliceTask().execute(new Void[0]);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    bookMarkApi.syncBookMark(this.bookInfo.getProductCode(),
                        SubookDrmHelper.parseSubookMeta(file).getVersion(), ScreenUtils.getDeviceId(), null);
                    if (!ScreenUtils.isNetworkAvailable(this.context
                            .getApplicationContext())) {
                        ToastUtil2.show(R.string.net_exception);
                        ((Activity) this.context).finish();
                    }
                }
            }
        } catch (SuFileException e) {
            // The three handlers differ only in the toast code they show (3, 1 or 2), so the user
            // sees which kind of failure stopped the book from opening.
            SuningLog.e(e.getMessage());
            this.bookInfo.markBad();
            if (ScreenUtils.isNetworkAvailable(this.context)
                    && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                TextUtils.equals(this.bookInfo.getUserId(), "-1");
            }
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(R.string.msg_resolve_book_error_su_resolve), e);
            readerCallback.showErrorToast(3);
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            this.bookInfo.markBad();
            if (ScreenUtils.isNetworkAvailable(this.context)
                    && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                TextUtils.equals(this.bookInfo.getUserId(), "-1");
            }
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(R.string.msg_resolve_book_error_su_resolve), e);
            readerCallback.showErrorToast(1);
        } catch (SuParseException e) {
            SuningLog.e(e.getMessage());
            this.bookInfo.markBad();
            if (ScreenUtils.isNetworkAvailable(this.context)
                    && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                TextUtils.equals(this.bookInfo.getUserId(), "-1");
            }
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(R.string.msg_resolve_book_error_su_resolve), e);
            readerCallback.showErrorToast(2);
        }
    }

    /**
     * Fetches the slice list for chapterList.get(chapterIndex) and updates chunkCount to match it.
     * On failure it returns false and leaves sliceBytes and chunkCount unchanged, so callers can
     * roll back. It runs from the background task, loadChapter and setTextScale.
     */
    public final boolean loadCurrentSlice() {
        try {
            SubookDrmHelper.getInstance();
            this.sliceBytes = SubookDrmHelper.getChapterData(this.bookHandle,
                    this.chapterList.get(this.chapterIndex).getTitle());
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            this.bookInfo.markBad();
            if (ScreenUtils.isNetworkAvailable(this.context)
                    && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                TextUtils.equals(this.bookInfo.getUserId(), "-1");
            }
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(
                            R.string.msg_resolve_book_error_su_getslicesfromchapter,
                            new Object[] {this.chapterIndex + 1}), e);
            this.readerCallback.showErrorToast(1);
            return false;
        } catch (IndexOutOfBoundsException e) {
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(
                            R.string.msg_resolve_book_error_su_getslicesfromchapter,
                            new Object[] {this.chapterIndex + 1}), e);
            this.readerCallback.showErrorToast(4);
            return false;
        }
        this.chunkCount = this.sliceBytes.size();
        return true;
    }

    @Override
    public final boolean loadChapter() {
        // Position fields are reset only after the slices load, so a failed load keeps the old
        // position and lets nextPage undo its chapterIndex step.
        if (!loadCurrentSlice()) {
            return false;
        }
        this.offset = 0;
        this.savedOffset = 0;
        this.section = 0;
        this.savedSection = 0;
        return true;
    }

    /**
     * Fills one screen starting at section and offset. Each pass reads one source line with
     * readNextLineBytes and wraps it into display lines, measuring every character. Each character
     * gets a CharBox whose position encodes (section, byte offset in slice), and each display line
     * becomes a PageItem. On return, offset points at the first byte not shown, so the next call
     * carries on from there.
     */
    @Override
    protected final ArrayList<PageItem> layoutPage() {
        this.titleLine = false;
        // The start of the page is saved before layout advances offset, so prevPage and
        // getProgress can find where this page began.
        this.savedOffset = this.offset;
        this.savedSection = this.section;
        ArrayList<PageItem> pageLines = new ArrayList<PageItem>();
        // Both lists are refilled from scratch, so after this call they describe only the new
        // page.
        this.pageLayout.clear();
        this.borders.clear();
        try {
            SubookDrmHelper.getInstance();
            // If the first slice can't be decrypted, an empty page is returned while offset and
            // section keep their values.
            byte[] bytes = SubookDrmHelper.cipherSubookBytes(this.bookHandle,
                    this.sliceBytes.get(this.section));
            this.chunkLength = bytes.length;
            this.initialSliceLength = bytes.length;
            this.buffer = ByteBuffer.allocate(bytes.length);
            this.buffer.put(bytes);
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            ErrorReporter.report(this.bookInfo.getBookId(),
                    this.bookInfo.getTitle(), "", e);
            return pageLines;
        }
        // Byte offset of the next character inside the current slice. It is paired with section
        // into each CharBox position.
        int offsetInSlice = this.offset;
        // lineY starts one lineHeight above the first line, because each line adds lineHeight
        // before its PageItem is stored. The first offsetY is therefore contentTop minus
        // fontMetrics.top; top is negative, so the baseline sits that far below contentTop.
        int lineY = (int) (this.contentTop - this.textPaint
                .getFontMetrics().top - this.lineHeight);
        String pageText = "";
        boolean isChapterStart = false;
        // Another source line is read only while one more lineHeight still fits above screenHeight
        // minus topMargin.
        while (lineY + this.lineHeight < ReaderLayout.screenHeight
                - ReaderLayout.topMargin) {
            // The current slice is used up. The next one is decrypted, or on the last slice the
            // loop stops with offset equal to chunkLength, which nextPage and getProgress read as
            // the end of the chapter.
            if (this.offset >= this.chunkLength) {
                if (this.section >= this.chunkCount - 1) {
                    break;
                }
                this.section++;
                try {
                    SubookDrmHelper.getInstance();
                    byte[] nextSlice = SubookDrmHelper.cipherSubookBytes(this.bookHandle,
                            this.sliceBytes.get(this.section));
                    this.chunkLength = nextSlice.length;
                    this.buffer = ByteBuffer.allocate(nextSlice.length);
                    this.buffer.put(nextSlice);
                } catch (SuException e) {
                    SuningLog.e(e.getMessage());
                    ErrorReporter.report(this.bookInfo.getBookId(),
                            this.bookInfo.getTitle(), "", e);
                }
                // CharBox positions are relative to the current section, so the byte counter
                // starts again at zero for the new slice.
                this.offset = 0;
                offsetInSlice = 0;
            }
            // The rewind applies only before the first line of the page. It moves offset and
            // savedOffset back together so both keep pointing at the same text.
            if (this.rewindLine && pageLines.size() == 0) {
                byte[] rewindBytes = readPrevLineBytes(this.offset);
                this.offset -= rewindBytes.length;
                this.savedOffset -= rewindBytes.length;
                offsetInSlice -= rewindBytes.length;
            }
            // Takes the bytes of one source line from buffer at offset; they are decoded with the
            // same charset that is later used to count bytes back.
            byte[] chunk = readNextLineBytes(this.offset);
            try {
                pageText = new String(chunk, this.charset);
            } catch (UnsupportedEncodingException e) {
                SuningLog.e(e.getMessage());
            }
            // Only the first line of a page that starts at byte 0 of slice 0 is drawn as the
            // chapter title; a page that begins mid-chapter never gets one.
            if (pageLines.size() == 0 && pageText.length() != 0
                    && this.offset == 0
                    && this.section == 0) {
                this.titleLine = true;
                isChapterStart = true;
            }
            // offset moves past the whole source line at once; bytes of any wrapped part that
            // doesn't fit are given back below.
            this.offset += chunk.length;
            while (pageText.length() > 0) {
                // This is an estimate of how many characters a line can hold; the real break is
                // found per character below. For example, a contentWidth of 1000 and an spaceWidth
                // of 40 give 25.
                int maxChars = (int) (this.contentWidth / this.spaceWidth);
                // Each display line is also capped at maxChars characters, so if the estimate is
                // low the line breaks there even when width remains, and the rest goes on the next
                // display line.
                String substring = pageText.substring(0,
                        Math.min(pageText.length(), maxChars));
                int x = this.textX;
                char[] charArray = substring.toCharArray();
                int length = charArray.length;
                ArrayList<CharBox> charBoxes = new ArrayList<CharBox>();
                boolean justify = false;
                boolean hyphenate = false;
                int charIndex = 0;
                int charCount;
                Paint paint;
                int usedWidth;
                // The title uses a copy of textPaint at 1.2 times its size, so the shared paint
                // keeps its size. lineHeight stays at the title's height until a normal line
                // resets it.
                if (isChapterStart) {
                    // Chapter title line: larger, dark red
                    paint = new Paint(this.textPaint);
                    paint.setTextSize(this.textPaint.getTextSize() * 1.2F);
                    paint.setColor(Color.parseColor("#660000"));
                    // On the page's first line the title's taller height replaces the one lineY
                    // was first computed from; a title that wraps onto a second display line keeps
                    // the current lineY.
                    if (pageLines.size() == 0) {
                        this.lineHeight = (paint.descent() - paint.ascent()) * 1.2F;
                        lineY = (int) (this.contentTop - paint.getFontMetrics().top - this.lineHeight);
                        charCount = 0;
                        usedWidth = 0;
                    } else {
                        charCount = 0;
                        usedWidth = 0;
                    }
                } else {
                    paint = this.textPaint;
                    paint.setColor(ReaderPainter.textColor);
                    this.lineHeight = (paint.descent() - paint.ascent()) * 1.2F;
                    charCount = 0;
                    usedWidth = 0;
                }
                while (charIndex < length) {
                    String lineChar = Character.valueOf(charArray[charIndex]).toString();
                    // Adding 0.5 rounds each width up before usedWidth is truncated to int, so
                    // rounding loss doesn't let more characters fit than the real width.
                    float measureText = paint.measureText(lineChar) + 0.5F;
                    Boolean[] boolArr = new Boolean[3];
                    // The helper fills the three flags: index 0 asks for justification, index 1
                    // for a hyphen, and index 2 forces a break before this character. All three
                    // must be set, since unboxing a null entry would throw.
                    LineBreakUtil.checkLineBreak(substring, charArray, usedWidth,
                            this.contentWidth, charIndex, paint, boolArr);
                    // Once set, justify and hyphenate stay true for the rest of this display line.
                    if (boolArr[0]) {
                        justify = boolArr[0];
                    }
                    if (boolArr[1]) {
                        hyphenate = boolArr[1];
                    }
                    // Whitespace never ends a line, so trailing spaces may run past contentWidth.
                    if (LineBreakUtil.isNotSpace(lineChar)
                            && (boolArr[2] || usedWidth + measureText > this.contentWidth)) {
                        // Running average of character width, using integer division: with a
                        // previous 20 and a line of 450 pixels over 20 characters, 450/20 gives 22
                        // and the new average is 21.
                        this.averageCharWidth = this.averageCharWidth > 0.0F
                                ? (this.averageCharWidth + usedWidth / charCount) / 2.0F
                                : usedWidth / charCount;
                        break;
                    }
                    usedWidth = (int) (usedWidth + measureText);
                    charCount++;
                    int charByteLength = 0;
                    try {
                        // The byte length in UTF-8 keeps offsetInSlice aligned with the buffer: an
                        // ASCII letter adds 1 and a CJK character adds 3.
                        charByteLength = lineChar.getBytes(this.charset).length;
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.e(e.getMessage());
                    }
                    int nextX = (int) (x + measureText);
                    // Vertical bounds are the line band shifted down by 4 times fontSize; the
                    // position packs section and the character's starting byte offset.
                    charBoxes.add(new CharBox(charArray[charIndex],
                            PositionCodec.encodePair(this.section, offsetInSlice),
                            charByteLength, x, nextX, lineY + 4.0F * this.fontSize,
                            lineY + this.lineHeight + 4.0F * this.fontSize));
                    offsetInSlice += charByteLength;
                    charIndex++;
                    x = nextX;
                }
                // A hyphen is drawn only when the helper asked for one and the last character
                // placed is an ASCII letter. Its width is added before spreading so the justified
                // line leaves room for it.
                boolean needsHyphen = hyphenate && charIndex > 0
                        && LineBreakUtil.isAsciiLetter(charArray[charIndex - 1]);
                float lineWidthUsed = usedWidth;
                spreadChars(charBoxes, (needsHyphen ? paint.measureText("-") : 0.0F) + lineWidthUsed, justify);
                this.pageLayout.addAll(charBoxes);
                charBoxes.clear();
                // Exactly the characters placed become this display line; newlines are dropped
                // from the drawn text but still count toward the characters consumed.
                String substring2 = pageText.substring(0, charCount);
                lineY = (int) (lineY + this.lineHeight);
                PageItem pageItem = new PageItem();
                pageItem.offsetX = this.textX;
                pageItem.offsetY = lineY;
                pageItem.setPaint(paint);
                pageItem.setText(new StringBuilder()
                        .append(substring2.replace("\n", ""))
                        .append(needsHyphen ? "-" : "").toString());
                pageItem.justify = justify;
                pageLines.add(pageItem);
                pageText = pageText.substring(charCount);
                // The page filled in the middle of a source line; what is left of pageText is
                // given back to offset below.
                if (lineY + this.lineHeight > ReaderLayout.screenHeight
                        - ReaderLayout.topMargin) {
                    break;
                }
            }
            // Draws the title underline lineHeight times edgeRatio below the title and moves lineY
            // down by the same gap. With lineHeight 50 and edgeRatio 0.3, both use ceil(15.0) =
            // 15.
            if (isChapterStart) {
                // Underline below the chapter title
                SNEBorder sNEBorder = new SNEBorder();
                sNEBorder.setDecorationFlags(2);
                sNEBorder.setBorderStyles(new String[]{
                                "none", "none", "solid", "none"
                });
                sNEBorder.setBorderWidths(new float[]{
                        0.0f, 0.0f, 0.0f, 0.0f
                });
                sNEBorder.setDefaultColor(ReaderPainter.textColor);
                sNEBorder.setLeft(ReaderLayout.horizontalMargin);
                sNEBorder
                        .setRight(ReaderLayout.screenWidth
                                - ReaderLayout.horizontalMargin);
                sNEBorder.setBottom((int) Math.ceil(this.lineHeight
                        * ReaderLayout.edgeRatio) + lineY);
                this.borders.add(sNEBorder);
                isChapterStart = false;
                lineY += (int) Math.ceil(this.lineHeight
                        * ReaderLayout.edgeRatio);
            }
            // A gap is added after each source line shown in full, so a title that fits in full
            // gets both this gap and the underline gap.
            if (pageText.length() == 0) {
                lineY += (int) Math.ceil(this.lineHeight * ReaderLayout.edgeRatio);
            }
            if (pageText.length() != 0) {
                // Give back the bytes of text that did not fit on this page
                try {
                    // Re-encoding the leftover text in the same charset gives back exactly its
                    // byte count: 12 leftover CJK characters move offset back by 36 bytes.
                    this.offset -= pageText.getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
            }
        }
        // Laying out a new page releases voice playback while it is paused.
        if (VoiceController.getInstance().isPaused()) {
            VoiceController.getInstance();
            VoiceController.release();
        }
        // rewindLine affects only one layout; clearing it stops later pages from stepping back a
        // line.
        this.rewindLine = false;
        return pageLines;
    }

    /**
     * Handles three cases. At the end of the last slice of the last chapter, it shows toast 14 and
     * returns false. At the end of any other chapter, it moves to the next chapter, and if
     * loadChapter fails the index is put back. Otherwise layout continues from the offset left by
     * the last layoutPage.
     */
    @Override
    public final boolean nextPage() {
        if (this.offset >= this.chunkLength
                && this.section >= this.chunkCount - 1
                && this.chapterIndex >= this.chapterCount - 1) {
            this.readerCallback.showErrorToast(14);
            return false;
        }
        if (this.offset >= this.chunkLength
                && this.section >= this.chunkCount - 1
                && this.chapterIndex < this.chapterCount - 1) {
            this.chapterIndex++;
            if (!loadChapter()) {
                this.chapterIndex--;
                return false;
            }
        }
        this.pageContents = layoutPage();
        return true;
    }

    /**
     * Stops with toast 13 at the very start of the book. At the start of any other chapter, it
     * loads the previous chapter and sets both positions to the end of its last slice, so
     * layoutPrevPage walks back from that chapter's end.
     */
    @Override
    public final boolean prevPage() {
        if (this.savedOffset <= 0 && this.savedSection == 0
                && this.chapterIndex == 0) {
            this.savedOffset = 0;
            this.readerCallback.showErrorToast(13);
            return false;
        }
        if (this.savedOffset <= 0
                && this.savedSection == 0
                && this.chapterIndex > 0) {
            this.chapterIndex--;
            try {
                SubookDrmHelper.getInstance();
                this.sliceBytes = SubookDrmHelper.getChapterData(this.bookHandle,
                        this.chapterList.get(this.chapterIndex).getTitle());
                this.chunkCount = this.sliceBytes.size();
                // With a chapter of no slices, Math.max keeps the section at 0 instead of -1.
                this.savedSection = Math.max(0, this.chunkCount - 1);
                this.section = this.savedSection;
                try {
                    SubookDrmHelper.getInstance();
                    this.chunkLength = SubookDrmHelper.cipherSubookBytes(this.bookHandle,
                            this.sliceBytes.get(this.savedSection)).length;
                    this.savedOffset = this.chunkLength;
                    this.offset = this.chunkLength;
                } catch (SuException e) {
                    SuningLog.e(e.getMessage());
                    this.bookInfo.markBad();
                    if (ScreenUtils.isNetworkAvailable(this.context)
                            && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                        TextUtils.equals(this.bookInfo.getUserId(), "-1");
                    }
                    // The message uses the 1-based chapter and slice numbers that failed to
                    // decrypt.
                    ErrorReporter
                            .report(
                                    this.bookInfo.getBookId(),
                                    this.bookInfo.getTitle(),
                                    this.context
                                            .getString(
                                                    R.string.msg_resolve_book_error_su_getbytesfromslice,
                                                    new Object[] {
                                                            this.chapterIndex + 1,
                                                            this.savedSection + 1
                                                    }), e);
                    this.readerCallback.showErrorToast(1);
                }
            } catch (SuException e) {
                SuningLog.e(e.getMessage());
                this.bookInfo.markBad();
                if (ScreenUtils.isNetworkAvailable(this.context)
                        && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                    TextUtils.equals(this.bookInfo.getUserId(), "-1");
                }
                ErrorReporter.report(this.bookInfo.getBookId(),
                        this.bookInfo.getTitle(), this.context.getString(
                                R.string.msg_resolve_book_error_su_getslicesfromchapter,
                                new Object[] {this.chapterIndex + 1}), e);
                this.readerCallback.showErrorToast(1);
            }
        }
        // layoutPrevPage moves offset and section back to where the previous page should begin,
        // and layoutPage then lays that page out forward and saves its start.
        layoutPrevPage();
        this.pageContents = layoutPage();
        return true;
    }

    /**
     * Finds where the previous page begins. It starts from savedOffset and savedSection and reads
     * source lines backwards with readPrevLineBytes. Paint.breakText splits each line into display
     * lines, which are prepended until the page height is passed. Leading lines that overflow are
     * then dropped, and their bytes move savedOffset forward. Only strings are built, for
     * counting; the drawn page comes from the layoutPage call that follows.
     */
    protected final void layoutPrevPage() {
        try {
            // A negative offset in the first slice is clamped to the chapter start before that
            // slice is decrypted.
            if (this.savedOffset < 0 && this.savedSection <= 0) {
                this.savedOffset = 0;
                this.savedSection = 0;
            }
            SubookDrmHelper.getInstance();
            byte[] sliceData = SubookDrmHelper.cipherSubookBytes(this.bookHandle,
                    this.sliceBytes.get(this.savedSection));
            this.chunkLength = sliceData.length;
            this.buffer = ByteBuffer.allocate(sliceData.length);
            this.buffer.put(sliceData);
            ArrayList<String> pageLines = new ArrayList<String>();
            int ceil = (int) (this.contentTop - this.textPaint.getFontMetrics().top - this.lineHeight);
            boolean isChapterStart = false;
            String tmpPageText = "";
            // Walk backwards through the text until the page is filled
            while (ceil + this.lineHeight < ReaderLayout.screenHeight
                    - ReaderLayout.topMargin) {
                ArrayList<String> tmpLines = new ArrayList<String>();
                // At the start of a slice, the walk steps to the end of the previous slice, or
                // stops at the chapter's first byte.
                if (this.savedOffset <= 0) {
                    if (this.savedSection == 0) {
                        this.savedOffset = 0;
                        break;
                    }
                    this.savedSection--;
                    SubookDrmHelper.getInstance();
                    byte[] prevSlice = SubookDrmHelper.cipherSubookBytes(this.bookHandle,
                            this.sliceBytes.get(this.savedSection));
                    this.chunkLength = prevSlice.length;
                    this.buffer = ByteBuffer.allocate(prevSlice.length);
                    this.buffer.put(prevSlice);
                    this.savedOffset = this.chunkLength;
                }
                byte[] readPrevLineBytes = readPrevLineBytes(this.savedOffset);
                this.savedOffset -= readPrevLineBytes.length;
                try {
                    tmpPageText = new String(readPrevLineBytes, this.charset);
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
                // Reaching byte 0 of slice 0 means this source line is the chapter title, so its
                // lines are measured with the larger title paint, as layoutPage draws them.
                if (tmpPageText.length() != 0 && this.savedOffset == 0
                        && this.savedSection == 0) {
                    isChapterStart = true;
                }
                int breakText;
                for (; tmpPageText.length() > 0; tmpPageText = tmpPageText.substring(breakText)) {
                    Paint paint;
                    if (isChapterStart) {
                        paint = new Paint(this.textPaint);
                        paint.setTextSize(this.textPaint.getTextSize() * 1.2F);
                        paint.setColor(ReaderPainter.textColor);
                        this.lineHeight = (paint.descent() - paint.ascent()) * 1.2F;
                    } else {
                        paint = this.textPaint;
                        paint.setColor(ReaderPainter.textColor);
                        this.lineHeight = (paint.descent() - paint.ascent()) * 1.2F;
                    }
                    // breakText counts how many characters from the front fit in contentWidth; the
                    // rest of the loop measures the remainder again.
                    breakText = paint.breakText(tmpPageText, true, this.contentWidth, null);
                    tmpLines.add(tmpPageText.substring(0, breakText));
                    ceil = (int) (ceil + this.lineHeight);
                }
                if (isChapterStart) {
                    isChapterStart = false;
                    ceil += (int) Math.ceil(this.lineHeight * ReaderLayout.edgeRatio);
                }
                // Each source line's display lines go in front, so pageLines stays in reading
                // order while the walk goes backwards.
                pageLines.addAll(0, tmpLines);
            }
            // Drop leading lines that overflow the page
            while (ceil - 10 > ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                try {
                    int start = this.savedOffset;
                    // breakText pieces are consecutive substrings of the decoded line, so their
                    // UTF-8 byte lengths add up to the bytes of the source line, and savedOffset
                    // lands on a character boundary.
                    this.savedOffset = pageLines.get(0).getBytes(this.charset).length + start;
                    ceil = (int) (ceil - this.lineHeight);
                    pageLines.remove(0);
                } catch (UnsupportedEncodingException e) {
                    SuningLog.e(e.getMessage());
                }
            }
            this.lineCount = pageLines.size();
            // layoutPage saves offset and section as the page start, so copying the result here
            // makes the next layout begin exactly at the found position.
            this.offset = this.savedOffset;
            this.section = this.savedSection;
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            this.bookInfo.markBad();
            if (ScreenUtils.isNetworkAvailable(this.context)
                    && this.bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                TextUtils.equals(this.bookInfo.getUserId(), "-1");
            }
            ErrorReporter.report(this.bookInfo.getBookId(), this.bookInfo
                    .getTitle(), this.context
                    .getString(
                            R.string.msg_resolve_book_error_su_getslicesfromchapter,
                            new Object[] {this.chapterIndex + 1}), e);
            this.readerCallback.showErrorToast(1);
        }
    }

    /**
     * Jumps to a fraction of the book. findPositionByProgress returns the chapter index first and
     * the slice index second. The chapter's slices are loaded, the slice is clamped to the last
     * one, and the page is laid out from that slice's first byte: with 5 slices and a returned
     * slice of 7, the section becomes 4.
     */
    @Override
    public final void setTextScale(float progress) {
        SubookDrmHelper.getInstance();
        List<Integer> progresspair = SubookDrmHelper.findPositionByProgress(this.bookHandle, progress);
        this.chapterIndex = progresspair.get(0);
        loadCurrentSlice();
        this.savedSection = progresspair.get(1);
        if (this.savedSection >= this.chunkCount - 1) {
            this.savedSection = this.chunkCount - 1;
        }
        this.section = this.savedSection;
        this.savedOffset = 0;
        this.offset = 0;
        this.pageContents = layoutPage();
    }

    /**
     * Returns 0 at the very start of the book and 1 past the end of its last slice. Otherwise the
     * helper is given only the chapter title and savedSection, so the value changes per slice and
     * not within one. With no chapter list loaded, the result is 0.
     */
    @Override
    public final float getProgress() {
        float returnvalue = 0;
        if (this.offset == 0 && this.section == 0
                && this.chapterIndex == 0) {
            returnvalue = 0;
        } else if (this.offset >= this.chunkLength
                && this.section >= this.chunkCount - 1
                && this.chapterIndex >= this.chapterCount - 1) {
            returnvalue = 1;
        } else {
            if (this.chapterList != null) {
                SubookDrmHelper.getInstance();
                returnvalue = SubookDrmHelper.getChapterProgress(
                        this.bookHandle,
                        this.chapterList.get(this.chapterIndex).getTitle(),
                        this.savedSection
                );
            }
        }
        return returnvalue;
    }

    @Override
    public final void applyPosition(long offset) {
        super.applyPosition(offset);
    }

    /**
     * Both lists are cleared in place and dropped, so paging and layout on this instance can't
     * index them until getLineCount and the slice load fill them again.
     */
    @Override
    public final void release() {
        if (this.sliceBytes != null) {
            this.sliceBytes.clear();
            this.sliceBytes = null;
        }
        if (this.chapterList != null) {
            this.chapterList.clear();
            this.chapterList = null;
        }
        super.release();
    }

    @Override
    public final void saveReadingProgress() {
        // Once released (replaced by another book's reader) the chapter list is gone and the
        // progress would read 0, so nothing is saved.
        if (!released) {
            super.saveReadingProgress();
        }
    }

    /**
     * Loads the current chapter's slices off the UI thread. The loading indicator appears before
     * the work starts, and the page is refreshed only after loadCurrentSlice has set sliceBytes
     * and chunkCount.
     */
    private final class LoadSliceTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected final void onPreExecute() {
            readerCallback.showLoading();
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            // The boolean result isn't kept, so onPostExecute hides the loading indicator and
            // refreshes whether or not the slices were found.
            loadCurrentSlice();
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            readerCallback.hideLoading();
            readerCallback.refreshPage();
        }
    }

}
