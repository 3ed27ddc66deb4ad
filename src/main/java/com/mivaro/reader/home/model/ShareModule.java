/*
 * Holds URL prefixes for the different share targets plus one integer act share switch. Each
 * prefix has a getter; the switch has none in this class.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

/**
 * 分享模块
 */
public final class ShareModule implements Serializable {

    private String actShareUrlHead;
    private String newShareUrlHead;
    private int actShareButton;
    private String ideaShareUrlHead;
    private String shareBookDetailUrlHead;
    private String friendShareUrlHead;
    private String listShareUrlHead;

    public final String getListShareUrlHead() {
        return listShareUrlHead;
    }

    public final String getShareBookDetailUrlHead() {
        return shareBookDetailUrlHead;
    }

    public final String getFriendShareUrlHead() {
        return friendShareUrlHead;
    }

    public final String getActShareUrlHead() {
        return actShareUrlHead;
    }

    public final String getIdeaShareUrlHead() {
        return ideaShareUrlHead;
    }

    public final String getNewShareUrlHead() {
        return newShareUrlHead;
    }
}
