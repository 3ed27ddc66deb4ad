package com.mivaro.reader.home.search.model;

import java.io.Serializable;

/**
 * Serializable search result for one book. Getters expose the author, part number, description,
 * goods type and the nested extra fields, while auxdescription, salesName, salesCode and price
 * have no getter.
 */
public final class SearchBook implements Serializable {


    private String author;

    private String auxdescription;

    private String partnumber;

    private String catentdesc;

    private String salesName;

    private String salesCode;

    private String goodsType;

    private String price;

    /**
     * Returned as it is by getExtenalFileds(), so callers get null when no value was set.
     */
    private ExtendedFields extenalFileds;

    public final String getAuthor() {
        return author;
    }

    public final String getPartnumber() {
        return partnumber;
    }

    public final String getCatentdesc() {
        return catentdesc;
    }

    public final String getGoodsType() {
        return goodsType;
    }

    public final ExtendedFields getExtenalFileds() {
        return extenalFileds;
    }
}
