package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.b.model.Chapter;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reader for SU books read online chapter by chapter: each chapter is downloaded to a local file
 * (BookService.downloadChapter), an SU file decrypted with the content key of its DRM record, and laid
 * out as one chunk by the text reader.
 */
public final class ChapterReaderPage extends BasePageReader {

    /** A chapter download is running. */
    boolean downloading = false;

    public ChapterReaderPage(Book book, Context context) {
        super(book, context);
        // the kept place's chapter, when the catalogue is stored (else ChapterResultListener finds it)
        getChapterStartIndex();
    }

    /**
     * Opens the book: without a stored catalogue the chapter list is fetched first
     * (ChapterResultListener opens it again), otherwise the current chapter is loaded.
     */
    @Override
    public void getLineCount() {
        charset = "UTF-8";
        chapterCount = chapterService.deleteChapters(bookInfo.getUserId(), bookInfo.getProductCode());
        if (chapterCount <= 0) {
            readerCallback.showLoading();
            chapterService.fetchChapters(bookInfo.getProductCode(), new ChapterResultListener(this));
            return;
        }
        if (loadChapter()) {
            pageContents = layoutPage();
            readerCallback.redrawPages();
        }
    }

    /** Finds the chapter to start at from the book's saved chapter number. */
    void getChapterStartIndex() {
        if (readChapterNum > 0) {
            pageIndex = chapterService.saveChapter(bookInfo.getUserId(), bookInfo.getProductCode(),
                    bookInfo.getBookId(), readChapterNum);
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    public boolean openChapter() {
        return loadChapter();
    }

    /**
     * Loads chapter pageIndex from its local file, or starts its download and returns false (the
     * download callback lays it out).
     */
    @Override
    public boolean loadChapter() {
        chapterIndex = pageIndex;
        ChapterInfo chapter = chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(),
                chapterIndex);
        if (chapter == null) {
            isBusy = false;
            readerCallback.showErrorToast(12);
            return false;
        }
        if (chapter != null && !chapter.hasRead()) {
            chapterUpdater.updateChapter(chapter);
        }
        boolean loaded = false;
        if (!TextUtils.isEmpty(chapter.getLocalPath()) && new File(chapter.getLocalPath()).exists()) {
            loaded = readChapter(chapter.getLocalPath());
            isBusy = false;
        } else if (!downloading) {
            downloading = true;
            readerCallback.showLoading();
            final int chapterNo = chapter.getChapterNo();
            // the catalogue's rows have no address: the chapter's is asked for first (refreshBook
            // leads a paid chapter to buying), then its file is downloaded
            bookService.refreshBook(context, bookInfo.getProductCode(), chapterNo, bookInfo.getLastFreeChapterNo(),
                    new SuningNetTask.OnResultListener() {
                        @Override
                        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                            ChapterDownloadCallback callback = new ChapterDownloadCallback(ChapterReaderPage.this);
                            if (result.isSuccess() && !TextUtils.isEmpty((String) result.getData())) {
                                bookService.downloadChapter(context, bookInfo.getProductCode(), bookInfo.getUserId(),
                                        (String) result.getData(), chapterNo, callback);
                            } else {
                                readerCallback.hideLoading();
                                callback.onFailure();
                            }
                        }
                    });
        }
        // The next chapter is fetched ahead while this one is read.
        ChapterInfo next = chapterService.getChapterByPath(bookInfo.getUserId(), bookInfo.getProductCode(),
                chapterIndex + 1);
        if (loaded && next != null && TextUtils.isEmpty(next.getLocalPath()) && !TextUtils.isEmpty(next.getChapterUrl())) {
            bookService.downloadChapter(context, bookInfo.getProductCode(), bookInfo.getUserId(),
                    next.getChapterUrl(), next.getChapterNo(), new ChapterReloadCallback(this, next.getChapterNo()));
        }
        return loaded;
    }

    @Override
    public boolean prevPage() {
        // At the start of a chapter the previous one is loaded and read back from its end.
        if (savedOffset <= 0 && savedSection == 0 && pageIndex > 0 && !isBusy) {
            pageIndex--;
            if (!loadChapter()) {
                return false;
            }
            offset = chunkLength;
            savedOffset = chunkLength;
        }
        return super.prevPage();
    }

    /** Reads and decrypts a chapter file into the layout buffer, from its start. */
    private boolean readChapter(String localPath) {
        byte[] bytes;
        InputStream in = null;
        try {
            File file = new File(localPath);
            bytes = new byte[(int) file.length()];
            in = new FileInputStream(file);
            int n = 0;
            int r;
            while (n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0) {
                n += r;
            }
            // an SU chapter file is decrypted with the content key of its own DRM record
            if (localPath.endsWith(".su")) {
                SuBook doc = SubookDrmHelper.getInstance().loadDocument(file);
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                for (Chapter c : doc.getContent().getChapters()) {
                    for (byte[] piece : c.getPieces()) {
                        text.write(SubookDrmHelper.cipherSubookBytes(doc, piece));
                    }
                }
                bytes = text.toByteArray();
            }
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(1);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        chunkLength = bytes.length;
        chunkCount = 1;
        section = 0;
        savedSection = 0;
        offset = 0;
        savedOffset = 0;
        return true;
    }

    /** Recounts the stored chapters after another chapter has been saved, and refreshes the controls. */
    void resetPageCounts() {
        int count = chapterService.deleteChapters(bookInfo.getUserId(), bookInfo.getProductCode());
        if (count > 0) {
            chapterCount = count;
        }
        readerCallback.refreshWidgets();
    }

    /** The current chapter's file has been downloaded: it is read and its first page laid out. */
    static void saveChapterContent(ChapterReaderPage page, String localPath) {
        page.downloading = false;
        page.isBusy = false;
        page.readerCallback.delayHideLoading();
        // a reader closed meanwhile lays out nothing (its pages are released)
        if (!page.released && page.readChapter(localPath)) {
            page.pageContents = page.layoutPage();
            page.readerCallback.redrawPages();
        }
    }

    /** The chapter list has been fetched: the chapter count is taken from it. */
    static void onChapterReady(ChapterReaderPage page) {
        page.chapterCount = page.chapterService.deleteChapters(page.bookInfo.getUserId(),
                page.bookInfo.getProductCode());
        if (page.chapterCount <= 0) {
            page.chapterCount = page.bookInfo.getChaptersNumber();
        }
    }
}
