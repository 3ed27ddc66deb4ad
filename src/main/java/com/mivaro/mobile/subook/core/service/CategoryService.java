package com.mivaro.mobile.subook.core.service;

import com.mivaro.mobile.subook.data.entity.BookDecrypt;

/**
 * 分类接口
 */
public interface CategoryService {

    /**
     * 读取分类
     *
     * @param userId       所属用户
     * @param categoryName 分类名称
     */
    BookDecrypt getCategory(String userId, String categoryName);
}
