/*
 * Models a price list reply: the envelope fields code, msg, v and api plus a list of PriceInfo, of
 * which only the list has a getter. Each PriceInfo holds one product's base, promotion and other
 * prices as ints, along with promotion and pricing mode codes.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;
import java.util.List;

public class PriceListResponse implements Serializable {

    private String code;
    private String msg;
    private String v;
    private String api;
    /**
     * No default is assigned, so this stays null unless it is filled in.
     */
    private List<PriceInfo> data;

    public final List<PriceInfo> getData() {
        return data;
    }

    public static class PriceInfo implements Serializable {

        private String productCode;
        private int insPrice;
        private int promotionPrice;
        private String promotion;
        private int promotionType;
        private int restTime;
        private int pricingMode;
        private int userType;
        /**
         * Prices are kept as raw ints; no scaling or rounding is applied in this class.
         */
        private int price;
        private String createTime;
        private String updateTime;

        public final int getPromotionPrice() {
            return promotionPrice;
        }

        public final int getInsPrice() {
            return insPrice;
        }

        public final int getPromotionType() {
            return promotionType;
        }

        public final String getProductCode() {
            return productCode;
        }

        public final int getPrice() {
            return price;
        }

        public final int getPricingMode() {
            return pricingMode;
        }
    }
}
