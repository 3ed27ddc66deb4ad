/*
 * Wraps a list of ActivityBanner entries; getData returns the held list, which is null until
 * something sets it.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/** 
* @Description:  活动列表
*/
public class BannerListResponse implements Serializable {

   List<ActivityBanner> data;

public final List<ActivityBanner> getData() {
    return data;
}
}
