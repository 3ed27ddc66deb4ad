/*
 * Builds the chapter list for a book and saves it through chapterService, choosing the source by
 * format. EPUB and SUE books read the manifest's navigation points, reusing the open reader's
 * parser when it shows the same book. SU books from the OLD source read labels from the DRM
 * document, and TXT books are scanned by TxtCatalogParser. Each path passes its list to
 * saveChapters in a single call after building it. EPUB and SUE failures, and SU file or SU
 * errors, are logged without saving; other formats do nothing.
 */
package com.mivaro.mobile.subook.core.reader2;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.epub.EpubParser;
import com.mivaro.mobile.subook.core.epub.NavPoint;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CatalogLoader {

    public CatalogLoader() {
    }

    public static void loadChapters(Book book) {
        SuningLog.e("GetTxtCatalog", "getChapters3:" + System.currentTimeMillis() / 1000);
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        int bookType = book.getBookType();
        if (bookType == Book.Format.SUE.value
                || bookType == Book.Format.EPUB.value) {
            try {
                EpubReader current = ReaderFactory.current;
                EpubParser epub;
                EpubParser own = null;
                // The open reader's parser is reused only when it exists and its book equals this
                // one. Otherwise a new parser opens the local file.
                if (current != null
                        && current.hasBookmark() != null
                        && current.bookInfo.equals(book)) {
                    epub = current.hasBookmark();
                } else {
                    epub = own = new EpubParser(new File(book.getLocalPath()));
                }
                List<NavPoint> catalog = epub.getManifest().getNavPoints();
                // A parser opened here only for its manifest is released (its archive closed).
                if (own != null) {
                    own.release();
                }
                for (int i = 0; i < catalog.size(); ++i) {
                    NavPoint item = catalog.get(i);
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.setUserId(book.getUserId());
                    chapter.setBookId(book.getBookId());
                    // Chapter numbers start at 1 in manifest order.
                    chapter.setChapterNo(i + 1);
                    chapter.setProductCode(book.getProductCode());
                    chapter.setChapterName(item.getText());
                    // Readable entries get price −1 and others get price 1. SUE chapters are
                    // always marked bought, while EPUB ones are bought only when readable.
                    if (item.isCanRead()) {
                        chapter.setChapterPrice(-1);
                    }else{
                        chapter.setChapterPrice(1);
                    }
                    chapter.setChapterUrl(item.getSrc());
                    if (bookType == Book.Format.SUE.value) {
                        chapter.setBought(true);
                    }else {
                        chapter.setBought(item.isCanRead());
                    }
                    chapter.markEpub();
                    chapters.add(chapter);
                }
                // Saving happens only after the whole loop, so an exception midway leaves nothing
                // saved.
                SNApplication.getInstance().chapterService.saveChapters(chapters);
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
        } else if (bookType == Book.Format.SU.value
                && book.getBookSource() == Book.Freshness.OLD.value) {
            try {
                SuBook su = SubookDrmHelper.getInstance().loadDocument(new File(book.getLocalPath()));
                // A null document saves nothing and raises no error.
                if (su != null) {
                    List<String> catalog = su.getContent().getLabels();
                    for (int i = 0; i < catalog.size(); ++i) {
                        ChapterInfo chapterInfo = new ChapterInfo();
                        chapterInfo.setUserId(book.getUserId());
                        chapterInfo.setBookId(book.getBookId());
                        chapterInfo.setChapterNo(i + 1);
                        // Labels are trimmed, and every chapter gets price −1.
                        chapterInfo.setChapterName(catalog.get(i).trim());
                        chapterInfo.setChapterPrice(-1.0F);
                        chapterInfo.setProductCode(book.getProductCode());
                        chapters.add(chapterInfo);
                    }
                    SNApplication.getInstance().chapterService.saveChapters(chapters);
                }
            } catch (SuFileException e) {
                ErrorReporter.report(book.getBookId(), book.getTitle(), "", e);
                SuningLog.e(e.getMessage());
            } catch (SuException e) {
                ErrorReporter.report(book.getBookId(), book.getTitle(), "", e);
                SuningLog.e(e.getMessage());
            }
        } else if (bookType == Book.Format.TXT.value) {
            // TXT chapters come from scanning the local file and are saved with the book's product
            // code, by which a store book's catalogue looks them up (as the EPUB's above).
            TxtCatalogParser parser = new TxtCatalogParser(new File(book.getLocalPath()), book.getUserId(), book.getBookId());
        	// This path has no try block, so parser exceptions reach the caller.
        	List<ChapterInfo> chapterInfos = parser.parseChapters();
            for (ChapterInfo chapterInfo : chapterInfos) {
                chapterInfo.setProductCode(book.getProductCode());
            }
            SNApplication.getInstance().chapterService.saveChapters(chapterInfos);
        } else {
            int localType = Book.Origin.LOCAL.value;
        }
    }
}
