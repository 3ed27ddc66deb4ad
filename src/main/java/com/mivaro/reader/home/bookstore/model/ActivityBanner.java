/*
 * Holds one activity banner entry as a serializable value object. It has no setters or
 * constructor, so its fields must be filled by code that writes private fields directly. Only the
 * id, image, button and target links and the isMustTake flag can be read back.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 活动
*/
public final class ActivityBanner implements Serializable {

    private int actId;
    private int type;
    private int priority;
    private String title;
    private String imageUrl;
    private String productCodes;
    private String buttonUrl;
    /**
     * Kept as an int rather than a boolean, and the getter passes it through unchanged, so callers
     * decide which values count as set.
     */
    private int isMustTake;
    private String description;
    private String startTime;
    private String endTime;
    private int state;
    private String targetUrl;
    private String imageTargetUrl;
    private String createTime;
    private String updateTime;
    private String createUser;
    
    public final int getActId() {
        return actId;
    }
    public final String getImageUrl() {
        return imageUrl;
    }
    public final String getButtonUrl() {
        return buttonUrl;
    }
    public final int getIsMustTake() {
        return isMustTake;
    }
    public final String getTargetUrl() {
        return targetUrl;
    }
    
}
