/*
 * Stores one named category per user as a row of book_category, with a key that ORMLite generates
 * and a no-arg constructor that ORMLite uses to load rows.
 */
package com.mivaro.mobile.subook.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 书籍分类管理
 */
@DatabaseTable(tableName = "book_category")
public class BookCategory implements Serializable {

    @DatabaseField(columnName = "category_id", generatedId = true)
    private long categoryId;

    @DatabaseField(columnName = "user_id")
    private String userId;

    @DatabaseField(columnName = "category_name")
    private String categoryName;

    public BookCategory() {
    }

    /**
     * categoryId stays 0 until ORMLite inserts the row and assigns the generated key.
     */
    public BookCategory(String userId, String categoryName) {
        this.userId = userId;
        this.categoryName = categoryName;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getCategoryName() {
        return categoryName;
    }
}
