/*
 * Wraps a paged book-list reply: envelope fields (api, msg, code, v), a realCount and a list of
 * BookDetail entries. realCount is the only field with a setter, so code can adjust the count
 * after the reply is read. The list is returned as held and stays null if nothing set it.
 * BookDetail is a slimmer book record than BookItem, exposing only title, product code, image,
 * type, author and description.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 书籍列表
 */
public class BookListResponse implements Serializable {

    private String api;
    private String msg;
    private String code;
    private String v;
    /**
     * Reported count kept apart from the list, so it need not equal data.size(); getRealCount
     * returns whatever was last stored.
     */
    private int realCount;

    public final int getRealCount() {
        return realCount;
    }

    public final void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    private List<BookDetail> data;

    public final List<BookDetail> getData() {
        return data;
    }

    @SuppressWarnings("serial")
    public static final class BookDetail implements Serializable {
        private long bookId;
        private String productCode;
        private int bookType;
        private String title;
        private String author;
        private String description;
        private int state;
        private String createTime;
        private int fileType;
        private String encryptionMethod;
        private String contentKey;
        private String updateTime;
        private String imageUrl;
        private int dataSource;
        private int lastFreeChapter;
        private int latestChapterNo;
        private String latestChapterTime;
        private int continueState;
        private String supplierCode;
        private int wordNums;
        private int chapterNums;

        public final String getTitle() {
            return title;
        }

        public final String getProductCode() {
            return productCode;
        }

        public final String getImageUrl() {
            return imageUrl;
        }

        public final int getBookType() {
            return bookType;
        }

        public final String getAuthor() {
            return author;
        }

        public final String getDescription() {
            return description;
        }
    }
}
