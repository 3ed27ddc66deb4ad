package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;

/**
 * 书签接口
 */
public interface BookMarkApi {

    /**
     * 插入书签
     *
     * @param bookMark 书签对象
     */
    int insertBookMark(BookAsymmetricKey bookMark);

    /**
     * 查询书签
     *
     * @param userId 用户ID
     * @param bookId 书籍ID
     */
    BookAsymmetricKey queryBookMark(String userId, String bookId);

    /**
     * 删除书签
     *
     * @param userId 用户ID
     * @param bookId 书籍ID
     */
    int deleteBookMark(String userId, String bookId);

    /**
     * 从服务器同步书签
     */
    void syncBookMark(String userId, String bookId, String productCode, SuningNetTask.OnResultListener listener);
}
