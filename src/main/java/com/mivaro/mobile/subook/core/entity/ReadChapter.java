/*
 * ORMLite entity for the book_read_chapter table that records, per user, book id and product code,
 * a chapter number as reading progress. Only the chapter number can be read back. The other fields
 * can only be set, and ORMLite fills in the generated _id on insert.
 */
package com.mivaro.mobile.subook.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 阅读章节进度
 */

@DatabaseTable(tableName = "book_read_chapter")
public class ReadChapter implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "chapter_num")
    private long chapterNum;
    @DatabaseField(columnName = "book_id")
    private long bookId;
    @DatabaseField(columnName = "product_code")
    private String productCode;

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final long getChapterNum() {
        return chapterNum;
    }

    public final void setChapterNum(long chapterNum) {
        this.chapterNum = chapterNum;
    }
}
