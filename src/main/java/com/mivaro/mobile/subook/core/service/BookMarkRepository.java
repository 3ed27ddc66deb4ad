package com.mivaro.mobile.subook.core.service;

import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.BookMark;

import java.util.List;

/**
 * 书签接口
 */
public interface BookMarkRepository {

    /**
     * 查询同类书签
     */
    List<BookMark> listBookMarks(int action, long bookId, long userId, int bookType, long onlineId, String categoryName,
                                 String title);

    /**
     * 插入书签
     *
     * @param bookMark 书签对象
     */
    int saveBookMark(BookMark bookMark, SuningNetTask.OnResultListener listener);

    /**
     * 查询书签
     *
     * @param queryTemplate 查询模板
     * @return BookMark
     */
    BookMark findBookMark(BookMark queryTemplate);

    /**
     * 查询书签
     *
     * @param bookMarkId 书签ID
     * @return BookMark
     */
    BookMark getBookMarkById(long bookMarkId);

    /**
     * 删除书签
     *
     * @param bookMarkId 书签ID
     */
    int deleteBookMarkById(long bookMarkId);

    /**
     * 显示书签
     *
     * @param activity     当前界面
     * @param markerOrQuit 显示方式
     * @param current      当前书签
     */
    void showBookMark(Activity activity, int markerOrQuit, BookMark current);
}
