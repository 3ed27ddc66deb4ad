/*
 * Groups books into one section with an id, sort order, title and description. updateFrom copies
 * these from a BookCategory and rebuilds the book list from its UserBookRecord entries, so the
 * section reflects only the latest call.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 书籍栏目
 */
public final class BookSection implements Serializable {

    protected String id;// 栏目id
    protected int sort;// 栏目排序
    protected String description;// 栏目描述
    protected String title;// 栏目标题
    protected List<BookItem> data = new ArrayList<>();// 本栏目数据列表

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final int getSort() {
        return sort;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final List<BookItem> getData() {
        return data;
    }

    public final void updateFrom(BookCategory bookCategory) {
        this.sort = bookCategory.getSort();
        this.title = bookCategory.getTitle();
        this.description = bookCategory.getDescription();
        this.id = bookCategory.getId();
        // A fresh list is made on each update, so a list obtained earlier from getData keeps its
        // old contents.
        this.data = new ArrayList<>();

        this.data.clear();
        // A null record list leaves the section with an empty list rather than failing.
        if (null != bookCategory.getData()) {

            for (UserBookRecord userBookRecord : bookCategory.getData()) {
                // The record's own BookItem is reused, not copied, so the user info and "km"
                // distance written here also change that object for anyone else holding it.
                BookItem bookItem = userBookRecord.bookDto;
                bookItem.setDiscoveryUserInfo(userBookRecord.userInfoDto);
                bookItem.setUserDistance(userBookRecord.userDistance + "km");
                data.add(bookItem);
            }
        }

    }
}
