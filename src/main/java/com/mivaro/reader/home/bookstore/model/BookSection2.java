package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: BookSection2
 * @Description: (书籍分组数据)
 */
public final class BookSection2 implements Serializable {
    /**
     * Plain holder. Every field is null until it is set, and nothing here checks values.
     */
    String id;
    String title;
    String subTitle;
    List<BookInfo> books;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getId
     *
     * @return String
     */
    public final String getId() {
        return id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setId
     * 设置
     *
     * @param id
     *            id
     */
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTitle
     *
     * @return String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setTitle
     * 设置
     *
     * @param title
     *            title
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getSubTitle
     *
     * @return String
     */
    public final String getSubTitle() {
        return subTitle;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setSubTitle
     * 设置
     *
     * @param subTitle
     *            subTitle
     */
    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getBooks
     *
     * @return List<BookInfo>
     */
    public final List<BookInfo> getBooks() {
        // Returns the same list that was passed to setBooks, not a copy. Changes through either
        // reference are shared.
        return books;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setBooks
     * 设置
     *
     * @param books
     *            books
     */
    public final void setBooks(List<BookInfo> books) {
        // The list is kept by reference. Later changes the caller makes to it are visible here.
        this.books = books;
    }

}
