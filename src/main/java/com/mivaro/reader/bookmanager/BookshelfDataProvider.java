/*
 * Exposes chapter reads and chapter updates through a single shared ChapterDownloadDao held by a
 * lazily created singleton. Listing delegates to findChapters for a book, and updateChapter
 * satisfies ChapterUpdater by inserting the chapter.
 */
package com.mivaro.reader.bookmanager;

import java.util.List;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ReadChapter;
import com.mivaro.mobile.subook.core.service.ChapterUpdater;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;

public class BookshelfDataProvider implements ChapterUpdater {

    private static volatile BookshelfDataProvider instance;
    private com.mivaro.reader.base.dao.ChapterDownloadDao chapterDownloadDao;// 阅读记录

    private BookshelfDataProvider() {
        chapterDownloadDao = new com.mivaro.reader.base.dao.ChapterDownloadDao();
    }

    /**
     * The volatile field plus the second null check under the class lock ensure only one instance
     * and one DAO are ever created.
     */
    public static BookshelfDataProvider getInstance() {
        if (instance == null) {
            synchronized (BookshelfDataProvider.class) {
                if (instance == null) {
                    instance = new BookshelfDataProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 阅读记录
     */
    public List<ReadChapter> listReadChapters(Book book) {
        return chapterDownloadDao.findChapters(book);
    }

    @Override
    public int updateChapter(ChapterInfo chapter) {
        // Each update is an insert through the DAO; its int result is returned unchanged.
        return chapterDownloadDao.insert(chapter);
    }

}
