/*
 * Declares the book operations the reader relies on: storing and querying Book rows, checking
 * local files, opening the reader at a chapter, and fetching books and chapters over the network.
 * The network methods return nothing and report through a SuningNetTask.OnResultListener, or a
 * ReadListener in downloadChapter, so callers get results only in those callbacks.
 */
package com.mivaro.mobile.subook.core.service;

import android.app.Activity;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;

import java.io.File;

/**
 * 书籍接口
 */
public interface BookService {

    /**
     * 插入书籍
     *
     * @param book : 书籍实体对象
     */
    int insertBook(Book book);

    /**
     * 查询书籍
     *
     * @param bookId 书籍ID
     */
    Book queryBook(String bookId);

    /**
     * 判断当前书籍文件是否存在
     */
    boolean checkBookFile(Context context, File file);

    /**
     * 根据文件所在路径查询数据
     */
    Book queryBookByPath(String mUserId, String mFilePath);

    /**
     * 更新书籍
     */
    int updateBook(Book book);

    /**
     * 更新书籍某个字段
     */
    int updateBookField(String bookId, String value);

    /**
     * 打开阅读器
     */
    void openBook(Activity activity);

    /**
     * 从指定章节开始阅读
     */
    void openBookAt(Activity activity, Book book, int chapterNo, int pages);

    /**
     * Takes a product id string and a chapter number, whereas openBookAt takes a Book object plus
     * a page count.
     */
    void showBook(Context context, String pid, int chapter);

    /**
     * 查询指定书籍所有下载章节
     */
    int countChapters(String userId, long id, String bookId);

    /**
     * 刷新指定章节
     */
    void refreshBook(Context context, String userId, int id, int position, SuningNetTask.OnResultListener listener);

    /**
     * 获取图书指定章节
     */
    void downloadBook(Context context, String bookId, int chapterId, int position, SuningNetTask.OnResultListener listener);

    /**
     * 根据章节地址开始下载书籍
     */
    void downloadChapter(Context context, String userId, String bookId, String url, int id, ReadListener readListener);

    /**
     * 获取书籍列表
     */
    void fetchBookList(String userId, int page, int size, SuningNetTask.OnResultListener listener);

    /**
     * 获取书籍分页
     */
    void fetchBookPage(String userId, int page, int size, SuningNetTask.OnResultListener listener);


    /**
     * Takes the user and book string ids plus a file path and a long size limit. It returns
     * nothing, so this call reports no outcome to the caller.
     */
    void saveBookFile(Context context, String userId, String bookId, String path, long bookMaxSize);

    /**
     * tts合成监听
     */
    void setTtsListener(DownloadSuccessListener listener);


}
