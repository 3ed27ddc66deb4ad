/*
 * Holds a compact price record: product code, pricing mode, price, promotion price and type, ins
 * price, rest time and user type. Only promotionPrice can be changed, through its setter. The
 * fields match PriceResponse.PriceDetail minus its book id, purchase counts and pay status.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 简单价格类
 */
public class SimplePrice implements Serializable {
    private String productCode;
    private int pricingMode;
    private int price; //点子价格
    private int promotionPrice; //点子优惠价格
    private int promotionType;
    private int insPrice; //闪阅价
    private int restTime;
    private int userType;

    public final int getInsPrice() {
        return insPrice;
    }

    public final int getUserType() {
        return userType;
    }

    public final int getPromotionPrice() {
        return promotionPrice;
    }

    public final void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public final int getPrice() {
        return price;
    }

}
