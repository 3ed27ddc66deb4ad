/*
 * Pairs a list of BookItem entries with a long restTime value; both are package-visible and
 * returned as stored, a null list included.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 火热更新列表数据
 */
public class CountdownBookList implements Serializable {
    long restTime;
    List<BookItem> bookList;

    public final long getRestTime() {
        return restTime;
    }

    public final List<BookItem> getBookList() {
        return bookList;
    }
}
