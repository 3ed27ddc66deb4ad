/*
 * ORMLite entity for the book_download_chapter table, with one row per downloaded chapter. A row
 * is identified by user, book id, product code and chapter number, and it also holds the chapter's
 * remote URL, its local file path and a slice count. The identifying fields can only be set here;
 * only the URL, local path and slice count can be read back.
 */
package com.mivaro.mobile.subook.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载章节
 */

@DatabaseTable(tableName = "book_download_chapter")
public class DownloadChapter implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "_id")
    private long id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "chapter_num")
    private int chapterNum;
    @DatabaseField(columnName = "book_id")
    private long bookId;
    @DatabaseField(columnName = "product_code")
    private String productCode;
    @DatabaseField(columnName = "chapter_url")
    private String chapterUrl;
    @DatabaseField(columnName = "chapter_local_path")
    private String chapterLocalPath;
    /**
     * Stored in the chapter_slice_num column. The class places no bounds on it, and it is 0 until
     * set.
     */
    @DatabaseField(columnName = "chapter_slice_num")
    private int sliceNum;

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public final String getChapterUrl() {
        return chapterUrl;
    }

    public final void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public final String getChapterLocalPath() {
        return chapterLocalPath;
    }

    public final void setChapterLocalPath(String chapterLocalPath) {
        this.chapterLocalPath = chapterLocalPath;
    }

    public final int getSliceNum() {
        return sliceNum;
    }

    public final void setSliceNum(int sliceNum) {
        this.sliceNum = sliceNum;
    }
}
