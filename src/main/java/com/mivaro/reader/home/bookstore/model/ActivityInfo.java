/*
 * Carries the display data for one activity screen: image, name, head image link and description
 * can be read, while the id is stored with no getter.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 活动界面信息
*/
public final class ActivityInfo implements Serializable {

    private String id;
    private String imageUrl;
    private String activityName;
    private String headUrl;
    private String description;
    
    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getActivityName() {
        return activityName;
    }

    public final String getHeadUrl() {
        return headUrl;
    }

    public final String getDescription() {
        return description;
    }

}
