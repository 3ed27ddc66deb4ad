package com.mivaro.reader.home.search.model;

import com.mivaro.reader.home.bookstore.model.BookItem;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list of BookItem entries, read through getData().
 */
public class BookGroup implements Serializable {

    List<BookItem> data;

    public final List<BookItem> getData() {
        return data;
    }
}
