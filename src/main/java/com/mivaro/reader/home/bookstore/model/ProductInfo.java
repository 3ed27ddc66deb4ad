/*
 * Holds one product record with price, part number, ISBN, author, description, brand, goods type
 * and sales figures, all as Strings, plus a nested ExtendedFields block. Only the extended block,
 * the description and the part number can be read. ExtendedFields exposes just its image link,
 * through getImageUrl reading the image_url field.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 商品信息
 */
public final class ProductInfo implements Serializable {

    private String price;
    private String partnumber;
    private String isbn;
    private String author;
    private ExtendedFields extenalFileds;
    private String catentdesc;
    private String brandName;
    private String goodsType;
    private String availabilitydate;
    private String salesCode;//商品编号
    private String salesName;//热度
    private String likeCnt;//收藏量
    private String totalCount;//总点击量
    private String countOfarticle;//浏览量

    public final ExtendedFields getExtenalFileds() {
        return extenalFileds;
    }

    public final String getCatentdesc() {
        return catentdesc;
    }

    public final String getPartnumber() {
        return partnumber;
    }

    public static final class ExtendedFields implements Serializable {
        private String id;
        private String description;
        private String shelf_state;
        private String image_url;
        private String off_shelf_time;
        private String pricing_mode;
        private String selling_point;

        public final String getImageUrl() {
            return image_url;
        }
    }

}
