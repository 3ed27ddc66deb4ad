/*
 * Declares storage, lookup and removal of ChapterInfo records keyed by user and book, plus a
 * network fetch of a book's chapters.
 */
package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;

import java.util.List;

public interface ChapterService {

    /**
     * 插入章节
     */
    int saveChapter(String userId, String title, long bookId, int chapter);

    /**
     * 查询章节
     */
    ChapterInfo getChapter(String userId, long bookId, int currentChapterNum);

    /**
     * 查询指定章节
     */
    ChapterInfo getChapterByName(String userId, long bookId, String name, int notificationId);

    /**
     * Unlike getChapter, no bookId is passed, and the chapter number comes as a String.
     */
    ChapterInfo getChapterByPath(String mUserId, String mCurrentChapterNum, int notificationId);

    /**
     * 查询书籍所有章节
     */
    List<ChapterInfo> listChapters(String userId, long bookID, String fileName);

    /**
     * 删除指定书籍章节
     */
    ChapterInfo removeChapter(String userId, long bookId, int currentChapterNum);

    /**
     * 查询书籍章节
     */
    List<ChapterInfo> listChaptersByBook(String userId, String currentBookId);

    /**
     * 删除章节数据
     */
    int deleteChapters(String hostId, String currentBookId);

    /**
     * Results arrive through the listener. Storing them is a separate call to saveChapters.
     */
    void fetchChapters(String currentBookId, SuningNetTask.OnResultListener listener);

    /**
     * 保存章节数据
     */
    boolean saveChapters(List<ChapterInfo> chapters);

}
