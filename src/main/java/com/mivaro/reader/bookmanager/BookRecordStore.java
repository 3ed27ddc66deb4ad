/*
 * Implements the read-record service by forwarding each call unchanged to one PageSettingsDao. The
 * DAO is created with the lazily built shared instance, so every caller of getInstance reads and
 * writes records through the same DAO object.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.subook.core.entity.ChapterItem;
import com.mivaro.mobile.subook.core.service.ReadRecordService;
import com.mivaro.reader.base.dao.PageSettingsDao;

public class BookRecordStore implements ReadRecordService {

    private static volatile BookRecordStore instance;

    private PageSettingsDao dataSource;// 阅读记录

    private BookRecordStore() {
        dataSource = new PageSettingsDao();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static BookRecordStore getInstance() {
        if (instance == null) {
            synchronized (BookRecordStore.class) {
                if (instance == null) {
                    instance = new BookRecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * 获取阅读记录
     */
    @Override
    public ChapterItem createReadRecord(String userId, long bookId, String bookTitle, int chapterNo, String chapterTitle, float chapterProgress, int chapterStatus) {
        // Returns whatever findBySettings returns for these arguments; no defaulting or validation
        // happens here.
        return dataSource.findBySettings(userId, bookId, bookTitle, chapterNo, chapterTitle, chapterProgress, chapterStatus);
    }

    /**
     * 阅读记录
     */
    @Override
    public int saveReadRecord(String userId, String productCode, ChapterItem record) {
        // The int result is the DAO insert's return value, passed through as is.
        return dataSource.insert(userId, productCode, record);
    }
}
