/*
 * Wraps a list of ProductInfo entries; getData returns the held list, which is null until
 * something sets it.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:  商品数据
 */
public class ProductListResponse implements Serializable {

    List<ProductInfo> data;

    public final List<ProductInfo> getData() {
        return data;
    }
}
