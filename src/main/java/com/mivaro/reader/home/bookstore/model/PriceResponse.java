/*
 * Wraps a price reply whose PriceDetail payload holds the pricing mode, list price, promotion
 * price and type, an ins price, a rest time, a user type and purchase counts. fillPromotionPrice
 * adjusts that payload in place. It does nothing while data is null, so it only has effect once
 * the payload is filled.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 价格接口实体
 */
public class PriceResponse implements Serializable {

    private String api;
    private String msg;
    private String code;
    private String v;
    private PriceDetail data;

    public final PriceDetail getData() {
        return data;
    }

    /**
     * For a user type above 0, lowers promotionPrice to insPrice when that is smaller, leaving the
     * lower of the two. For example, userType 1 with promotionPrice 300 and insPrice 250 ends at
     * 250, while userType 0 keeps 300.
     */
    public final void fillPromotionPrice() {
        if (null != data) {
            if (data.getUserType() > 0) {
                if (data.getInsPrice() < data.getPromotionPrice()) {
                    data.setPromotionPrice(data.getInsPrice());
                }
            }
        }
    }

    @SuppressWarnings("serial")
    public static final class PriceDetail implements Serializable {
        private long bookId;
        private String productCode;
        private int pricingMode;
        private int price;
        private int promotionPrice;
        private int promotionType;
        private int insPrice;
        private int restTime;
        private int userType;
        /** Chapters (or the book) the user has bought, orders of them not paid yet, and the pay state (2 = paid). */
        private int purchaseCount;
        private int unpaidCount;
        private int payStatus;

        public final int getInsPrice() {
            return insPrice;
        }

        public final int getUserType() {
            return userType;
        }

        public final int getRestTime() {
            return restTime;
        }

        public final int getPromotionPrice() {
            return promotionPrice;
        }

        public final void setPromotionPrice(int promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public final int getPromotionType() {
            return promotionType;
        }

        public final int getPricingMode() {
            return pricingMode;
        }

        public final int getPrice() {
            return price;
        }

        public final int getPurchaseCount() {
            return purchaseCount;
        }

        public final int getUnpaidCount() {
            return unpaidCount;
        }

        public final int getPayStatus() {
            return payStatus;
        }
    }
}
