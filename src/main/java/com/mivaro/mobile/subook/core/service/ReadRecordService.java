package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.subook.core.entity.ChapterItem;

/**
 * 阅读记录操作
 */
public interface ReadRecordService {

    /**
     * 生成阅读记录
     */
    ChapterItem createReadRecord(String pid, long id, String bookId, int position, String path, float progress, int bookContent);

    /**
     * 保存阅读记录
     */
    int saveReadRecord(String currentUserId, String currentBookId, ChapterItem record);

}
