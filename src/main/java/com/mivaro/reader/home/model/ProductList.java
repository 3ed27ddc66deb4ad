/*
 * Wraps a list of book summaries, with a getter and a setter that store the reference as given.
 */
package com.mivaro.reader.home.model;

import com.mivaro.reader.home.bookstore.model.BookSummary;

import java.io.Serializable;
import java.util.List;

public final class ProductList implements Serializable {

    List<BookSummary> list;

    public final List<BookSummary> getList() {
        return list;
    }

    public final void setList(List<BookSummary> list) {
        this.list = list;
    }
}
