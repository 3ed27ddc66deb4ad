/*
 * Carries one banner entry: identity, name, picture, ad link, description, author, type, flag and
 * display size. Several accessors use longer names than the fields they wrap: getPicUrl reads pic,
 * getAdLink reads ad, getDescription reads des and getAuthor reads auth. The short field names are
 * what Java serialization records.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

public final class BannerItem implements Serializable{

    String id;
    String name;
    String pic;
    /**
     * Defaults to 0. The only writer in this class is markFlagged, which sets it to 1, so it can
     * be raised here but not cleared.
     */
    int flag;
    String ad;
    /**
     * Width and height are plain floats; no unit or ratio is applied in this class.
     */
    float width;
    float height;
    String des;
    String type;
    String auth;

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getFlag() {
        return flag;
    }

    public final void markFlagged() {
        this.flag = 1;
    }

    public final String getPicUrl() {
        return pic;
    }

    public final void setPicUrl(String picUrl) {
        this.pic = picUrl;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAuthor() {
        return auth;
    }

    public final void setAuthor(String author) {
        this.auth = author;
    }

    public final String getDescription() {
        return des;
    }

    public final void setDescription(String description) {
        this.des = description;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getAdLink() {
        return ad;
    }

    public final void setAdLink(String adLink) {
        this.ad = adLink;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float height) {
        this.height = height;
    }
}
