/*
 * Holds one category's id, name, picture URL and trick point string, with a getter and a setter
 * for each.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

public final class CategoryItem implements Serializable{

    /**
     * Stored under the short name ci but exposed as getCategoryId and setCategoryId.
     */
    String ci;
    String name;
    String picUrl;
    String trickPoint;

    public final String getCategoryId() {
        return ci;
    }

    public final void setCategoryId(String categoryId) {
        this.ci = categoryId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public final String getTrickPoint() {
        return trickPoint;
    }

    public final void setTrickPoint(String trickPoint) {
        this.trickPoint = trickPoint;
    }
}
