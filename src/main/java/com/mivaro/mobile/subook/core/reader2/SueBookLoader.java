/*
 * Opens a DRM-protected ".sue" book for the EPUB reader and feeds its chapters to the parser.
 * getLineCount checks the local file, then takes one of three routes: it reuses a stored key
 * record with an existing local ".ct" file, it localizes the book from a stored key through
 * onKeyResult, or it requests a key over the network through findResumeIndex. Each successful
 * route ends in openBook, which builds the EpubParser and starts ParseThread to locate and parse
 * the current chapter in two passes. sueDocument and contentKey are shared by all these steps and
 * must be set before openBook runs, and nextPage later reloads chapters with the same pair.
 * clearCache removes the ".ct" file and the stored key, so the next open starts with a network
 * request.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.drm.client.EpubDrmHelper;
import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.error.SuParseException;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ReadPosition;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.epub.EpubManifest;
import com.mivaro.mobile.subook.core.epub.EpubParser;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.util.ErrorReporter;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ToastUtil2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipException;

public final class SueBookLoader extends EpubReader {

    /**
     * Set from the ".ct" file in getLineCount, or from the ".sue" file in findResumeIndex and
     * onKeyResult. Its DRM data is passed to every parser call.
     */
    private SuBookDocument sueDocument;
    /**
     * Read by queryLocalContentKey for this user and device, and passed with the DRM data to
     * locateWithKey and loadChapters.
     */
    private String contentKey;
    /**
     * Counts up by one per nextPage only while it is already above zero, and stops at
     * maxExtraPages.
     */
    private int extraPages;
    private int maxExtraPages;
    /** running is true while loadChapter runs in the parse thread; closed once the loader is released. */
    private volatile boolean running;
    private volatile boolean closed;
    /** Whether openBook first restores the position from the EPUB's anchors. */
    private boolean restoreOnOpen;

    public SueBookLoader(Book bookInfo, Context context) {
        super(bookInfo, context);
    }

    /**
     * Resolves the chapter to resume and decides how to obtain the decryption key before opening.
     * A readChapterNum of zero or less starts at chapter 0; otherwise pageIndex is whatever
     * chapterService.saveChapter returns for that number.
     */
    @Override
    public void getLineCount() {
        if (readChapterNum <= 0) {
            pageIndex = 0;
        } else {
            pageIndex = chapterService.saveChapter(bookInfo.getUserId(), bookInfo.getProductCode(), bookInfo.getBookId(), readChapterNum);
        }

        bookFile = new File(bookInfo.getLocalPath());
        // A missing path and a directory are both treated as a lost download. The entry's URL and
        // local path are cleared and error 12 is shown.
        if (!bookFile.exists() || !bookFile.isFile()) {
            bookFile.delete();
            bookInfo.setDownloadUrl("");
            bookInfo.setLocalPath("");
            readerCallback.showErrorToast(12);
            return;
        }
        // Only names ending in ".sue" are accepted. Any other file is dropped the same way, with
        // error 16.
        if (!bookInfo.getLocalPath().endsWith(".sue")) {
            bookFile.delete();
            bookInfo.setDownloadUrl("");
            bookInfo.setLocalPath("");
            readerCallback.showErrorToast(16);
            return;
        }

        try {
            EpubDrmHelper.getInstance();

            // The stored record holds the kp string that the server returned earlier for this user
            // and product.
            BookAsymmetricKey bookKey = bookMarkApi.queryBookMark(bookInfo.getUserId(), bookInfo.getProductCode());
            File localBookFile = new File(bookInfo.getLocalPath() + ".ct");
            // With no stored key, any leftover ".ct" file is removed and a new key is requested.
            // When offline, the reader activity is closed instead.
            if (bookKey == null) {
                clearCache();
                if (ScreenUtils.isNetworkAvailable(this.context.getApplicationContext())) {
                    findResumeIndex();
                } else {
                    ToastUtil2.show(R.string.no_net);
                    ((Activity) this.context).finish();
                }
                return;
            }
            // 没有本地密文文件
            if (!localBookFile.exists()) {
                // The stored kp goes through the same path as a server reply, so the book is
                // localized again without a network call.
                onKeyResult(new DefaultNetResult(true, bookKey.getKp()));
                return;
            }
            // 已经有KP，而且有本地密文文件，不需要再联网取KP
            if (bookKey != null) {
                sueDocument = EpubDrmHelper.loadCtBook(localBookFile);
                int result = EpubDrmHelper.checkEpubValidity(sueDocument, bookInfo.getUserId(), ScreenUtils.getDeviceId());
                // A result of -2 means the ".ct" file fails the check for this user and device.
                // The file is deleted and a key is fetched again; any other result proceeds.
                if (result == -2) {
                    // 密文文件校验不通过，删除后重新获取KP
                    localBookFile.delete();
                    findResumeIndex();
                    return;
                }

                // The content key comes from the ".ct" document for this user and device.
                contentKey = EpubDrmHelper.queryLocalContentKey(sueDocument, bookInfo.getUserId(), ScreenUtils.getDeviceId());
                openBook();
            } else {
                clearCache();
                if (ScreenUtils.isNetworkAvailable(this.context.getApplicationContext())) {
                    findResumeIndex();

                } else {
                    ToastUtil2.show(R.string.net_exception);
                    ((Activity)this.context).finish();
                }
            }
        } catch (SuFileException e) {
            // All three failure types are reported with the same message, but each maps to its own
            // error code: file errors show 0, general errors 1 and parse errors 2.
            SuningLog.e(e.getMessage());
            ErrorReporter.report(
                    bookInfo.getBookId(),
                    bookInfo.getTitle(),
                    this.context.getString(R.string.msg_resolve_book_error_sue_resolve),
                    e);
            readerCallback.showErrorToast(0);
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            ErrorReporter.report(
                    bookInfo.getBookId(),
                    bookInfo.getTitle(),
                    this.context.getString(R.string.msg_resolve_book_error_sue_resolve),
                    e);
            readerCallback.showErrorToast(1);
        } catch (SuParseException e) {
            SuningLog.e(e.getMessage());
            String msg = this.context.getString(R.string.msg_resolve_book_error_sue_resolve);
            ErrorReporter.report(
                    bookInfo.getBookId(),
                    bookInfo.getTitle(),
                    this.context.getString(R.string.msg_resolve_book_error_sue_resolve),
                    e);
            readerCallback.showErrorToast(2);
        }
    }

    // Loads the current chapter, then parses it in two passes off the UI thread
    private final class ParseThread extends Thread {
        @Override
        public void run() {
            super.run();

            readerCallback.showLoading();
            // The saved read position becomes the parser's offset. The loader registers itself as
            // the parser's page controller before any chapter is loaded.
            savedPosition = bookInfo.getReadPosition();
            parser.setOffset(savedPosition);
            parser.setPageController(SueBookLoader.this);

            boolean success = true;
            // running covers only the locate step. chapterMode stays true through both parse
            // passes and is reset below whatever the outcome.
            running = true;
            boolean loaded = loadChapter();
            running = false;
            chapterMode = true;
            // closed and a null parser are checked after loadChapter returns, because the loader
            // may be released while loadChapter runs.
            if (!loaded || closed || parser == null) {
                success = false;
            } else {
                //1.首次解析章节
                if (!parsed) {
                    // Pass 1 runs once per loader. After it succeeds, parsed stays true, so later
                    // runs go straight to pass 2.
                    success = parser.loadChapters(pageIndex, sueDocument.getDrm(), contentKey, 1);
                    if (success) {
                        parsed = true;
                        readerCallback.refreshPage();
                    }
                }
                //2.分析分页
                if (success) {
                    // Pass 2 computes pagination. On success the page counts are rebuilt before
                    // the page is refreshed.
                    success = parser.loadChapters(pageIndex, sueDocument.getDrm(), contentKey, 2);
                    SuningLog.d("Dana: PARSER_STATE_PAGE OK");
                    if (success) {
                        resetPageCounts();
                        readerCallback.refreshPage();
                    }
                }
            }

            chapterMode = false;
            // The generic error 0 is shown only when the locate step succeeded but a parse pass
            // failed, and only if the parser is neither suspended nor disposed. A failed
            // loadChapter has already shown its own error.
            if (loaded && !success && parser != null && !parser.isSuspended()) {
                if (!parser.isDisposed()) {
                    readerCallback.showErrorToast(0);
                }
            }
        }
    }

    /**
     * Builds the parser for the local book and starts ParseThread. sueDocument and contentKey must
     * already be set, because the thread uses them directly.
     */
    private void openBook() {
        try {
            if (restoreOnOpen) {
                restorePosition(); //restore in epub
            }

            ReadPosition position = new ReadPosition();
            position.setBookId(bookInfo.getBookId());
            position.setUserId(bookInfo.getUserId());
            position.resetChapterId();

            encoding = "UTF-8";
            bookFile = new File(bookInfo.getLocalPath());
            parser = new EpubParser(bookFile);
            parser.setBook(bookInfo);
            EpubManifest manifest = parser.getManifest();
            chapters = manifest.getChapters();
            // The manifest title replaces the stored title only when it is non-empty.
            if (!TextUtils.isEmpty(manifest.getTitle())) {
                bookInfo.setTitle(manifest.getTitle());
            }
            chapterCount = chapters.size();
            // A resume chapter beyond the end of the book is clamped to the last chapter: with 12
            // chapters, pageIndex 15 becomes 11.
            if (pageIndex >= chapterCount) {
                pageIndex = chapterCount - 1;
            }
            new ParseThread().start();
        } catch (ZipException e) {
            // Zip errors and any unexpected exception show error 8; other IO errors show error 0.
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(8);
        } catch (IOException e) {
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(0);
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
            readerCallback.showErrorToast(8);
        }
    }

    @Override
    public boolean loadChapter() {
        // Any failure here clears the ".ct" file and the stored key, so the next open fetches a
        // key again. redrawPages still fires after a failure, and false is returned.
        boolean loaded = true;
        try {
            // Positions the parser at offset 0 of chapter pageIndex, using the document's DRM data
            // and contentKey.
            parser.locateWithKey(sueDocument.getDrm(), contentKey, new ChapterPosition(pageIndex, 0));
        } catch (UnsupportedEncodingException e) {
            SuningLog.e(e.getMessage());
            clearCache();
            readerCallback.showErrorToast(15);
            loaded = false;
        } catch (SuParseException e) {
            SuningLog.e(e.getMessage());
            clearCache();
            readerCallback.showErrorToast(2);
            loaded = false;
        } catch (SuException e) {
            SuningLog.e(e.getMessage());
            clearCache();
            readerCallback.showErrorToast(1);
            loaded = false;
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
            clearCache();
            readerCallback.showErrorToast(1);
            loaded = false;
        }

        readerCallback.redrawPages();

        return loaded;
    }

    /**
     * Requests a key from the server for the raw ".sue" file. The reply arrives asynchronously in
     * onKeyResult, which also hides the loading indicator.
     */
    private void findResumeIndex() {
        readerCallback.showLoading();
        try {
            EpubDrmHelper.getInstance();
            // The DRM version read from this ".sue" file is sent along with the product code and
            // device id.
            sueDocument = EpubDrmHelper.loadSueBook(new File(bookInfo.getLocalPath()));
            // 请求KP
            bookMarkApi.syncBookMark(bookInfo.getProductCode(), sueDocument.getDrm().getVersion(),
                    ScreenUtils.getDeviceId(), new SuningNetTask.OnResultListener() {
                        @Override
                        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                            onKeyResult(result);
                        }
                    });
        } catch (SuException e) {
            // If the local load fails, no request is made. Loading is hidden here and error 1 is
            // shown, or error 3 for file errors.
            e.printStackTrace();
            readerCallback.delayHideLoading();
            readerCallback.showErrorToast(1);
        } catch (SuFileException e) {
            e.printStackTrace();
            readerCallback.delayHideLoading();
            readerCallback.showErrorToast(3);
        }
    }

    /**
     * Advances one page and moves to the next chapter at the end of a chapter. Returns true only
     * when a new page was opened.
     */
    @Override
    public boolean nextPage() {
        boolean status = false;
        if (extraPages > 0 && extraPages < maxExtraPages) {
            extraPages++;
        }
        pageInChapter++;

        // Example: pageInChapter 4 in a 5-page chapter becomes 5. If this is the last chapter,
        // error 14 is shown, the index steps back to 4 and false is returned.
        if (pageInChapter >= parser.getChapterPageCount(pageIndex) && pageIndex >= chapterCount - 1) {  //last page
            readerCallback.showErrorToast(14);
            pageInChapter -= 1;
        } else {
            // Otherwise the next chapter is loaded. If that fails, both indexes are rolled back so
            // the reader stays on the current page.
            if (pageInChapter >= parser.getChapterPageCount(pageIndex) && pageIndex < chapterCount - 1) {  //next chapter
                pageIndex += 1;
                if (!loadChapter()) {
                    pageIndex -= 1;
                    pageInChapter -= 1;
                    return status;
                }
                pageInChapter = 0;
            }
            // Page content and catalog are both rebuilt from the parser for the new position.
            pageContents = openPage();
            textBlocks = getCatalog();
            status = true;
        }

        return status;
    }

    @Override
    public void saveReadingProgress() {
        super.saveReadingProgress();
    }

    /**
     * Deletes the ".ct" file stored beside the book and the stored key record, so the next open
     * must request a key from the server.
     */
    private void clearCache() {
        File localBookFile = new File(bookInfo.getLocalPath() + ".ct");
        if (localBookFile.exists()) {
            localBookFile.delete();
        }
        bookMarkApi.deleteBookMark(bookInfo.getUserId(), bookInfo.getProductCode());
    }

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Handles a key reply, either from the server or built from a stored record in getLineCount. A
     * non-empty kp is stored; then the ".sue" file is loaded, localized for this user and device,
     * and its content key read before openBook.
     */
    private void onKeyResult(SuningNetResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                try {
                    // The reply data is cast to the kp string. An empty kp clears the cache and
                    // shows error 3.
                    String kpStr = (String) result.getData();
                    BookAsymmetricKey key = new BookAsymmetricKey();
                    if (!TextUtils.isEmpty(kpStr)) {
                        key.setKp(kpStr);
                        key.setBookId(bookInfo.getBookId());
                        key.setUserId(bookInfo.getUserId());
                        key.setProductCode(bookInfo.getProductCode());
                        // The record is inserted before localizing. If a SuFile, Su or SuParse
                        // error follows, the record stays stored; only the catch-all case and an
                        // empty kp clear it.
                        bookMarkApi.insertBookMark(key);
                        EpubDrmHelper.getInstance();
                        sueDocument = EpubDrmHelper.loadSueBook(new File(bookInfo.getLocalPath()));
                        EpubDrmHelper.localizeEpub(sueDocument, kpStr, bookInfo.getUserId(), ScreenUtils.getDeviceId(), bookInfo.getLocalPath());
                        contentKey = EpubDrmHelper.queryLocalContentKey(sueDocument, bookInfo.getUserId(), ScreenUtils.getDeviceId());
                        openBook();
                    } else {
                        clearCache();
                        String msg = this.context.getString(R.string.msg_resolve_book_error_sue_2);
                        readerCallback.showErrorToast(3);
                    }
                } catch (SuFileException e) {
                    SuningLog.e(e.getMessage());
                    String msg = this.context.getString(R.string.msg_resolve_book_error_sue_2);
                    ErrorReporter.report(
                            bookInfo.getBookId(),
                            bookInfo.getTitle(),
                            this.context.getString(R.string.msg_resolve_book_error_sue_2),
                            e);
                    readerCallback.showErrorToast(3);
                } catch (SuException e) {
                    SuningLog.e(e.getMessage());
                    String msg = this.context.getString(R.string.msg_resolve_book_error_sue_2);
                    ErrorReporter.report(
                            bookInfo.getBookId(),
                            bookInfo.getTitle(),
                            this.context.getString(R.string.msg_resolve_book_error_sue_2),
                            e);
                    readerCallback.showErrorToast(1);
                } catch (SuParseException e) {
                    SuningLog.e(e.getMessage());
                    String msg = this.context.getString(R.string.msg_resolve_book_error_sue_2);
                    ErrorReporter.report(
                            bookInfo.getBookId(),
                            bookInfo.getTitle(),
                            this.context.getString(R.string.msg_resolve_book_error_sue_2),
                            e);
                    readerCallback.showErrorToast(2);
                } catch (Exception e) {
                    clearCache();
                    String msg = this.context.getString(R.string.msg_resolve_book_error_sue_2);
                    readerCallback.showErrorToast(3);
                }
            } else {
                // A failed reply shows the server's message and error 10, and the cache is left as
                // it is.
                ToastUtil2.show(result.getErrorMessage());
                readerCallback.showErrorToast(10);
            }
            // Loading is hidden on every path once a non-null result is handled, including after
            // openBook has started the parse thread.
            readerCallback.delayHideLoading();
        } else {
            // A null result means there was no reply to use. A long toast is shown and the reader
            // activity is closed.
            if (this.context != null) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.get_kp_failed), Toast.LENGTH_LONG).show();
                ((Activity) this.context).finish();
            }
            readerCallback.delayHideLoading();
        }
    }

}
