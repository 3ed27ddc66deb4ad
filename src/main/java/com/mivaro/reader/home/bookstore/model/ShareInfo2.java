/*
 * Holds the content for one share action: title, subtitle, name, image, logo, bottom image and
 * target links, and three extra text fields. Every value is a String and none has a setter, so
 * they are filled by writing the private fields directly.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 分享信息简介二
 */
public class ShareInfo2 implements Serializable {

    /**
     * Only some fields have getters; shareId and updateTime are held without
     * accessors.
     */
    private String imageUrl;
    private String targetUrl;
    private String logoUrl;
    private String shareId;
    private String bottomUrl;
    private String updateTime;
    /**
     * extOne to extThree are returned as stored; nothing here gives them a meaning or a format.
     */
    private String extOne;
    private String extTwo;
    private String name;
    private String title;
    private String subtitle;
    private String extThree;

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getExtOne() {
        return extOne;
    }

    public final String getExtTwo() {
        return extTwo;
    }

    public final String getExtThree() {
        return extThree;
    }

    public final String getName() {
        return name;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final String getBottomUrl() {
        return bottomUrl;
    }

    public final String getTargetUrl() {
        return targetUrl;
    }

}
