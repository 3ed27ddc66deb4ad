package com.mivaro.reader.home.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list of SearchBook results, read through getGoods().
 */
public class BookResultGroup implements Serializable{

    List<SearchBook> goods;

    public final List<SearchBook> getGoods() {
        return goods;
    }
}
