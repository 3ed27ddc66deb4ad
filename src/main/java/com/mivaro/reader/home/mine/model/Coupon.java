/*
 * Serializable coupon with id, denomination, used denomination, source code and text, view type,
 * expiry, customer number and times. Getters expose only the source text, view type, both
 * denominations and expiry, and expire is kept as a String.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class Coupon implements Serializable {
    private int id;

    private int denomination;

    private int source;

    private int viewType;

    private int useDenomination;

    private String sourceText;

    private String expire;

    private String custno;

    private String createTime;

    private String updateTime;

    public String getSourceText() {
        return sourceText;
    }

    public int getViewType() {
        return viewType;
    }

    public int getDenomination() {
        return denomination;
    }

    public String getExpire() {
        return expire;
    }

    public int getUseDenomination() {
        return useDenomination;
    }
}
