/*
 * Wraps a list of CouponInfo entries; getData returns the held list, which is null until something
 * sets it.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/** 
* @Description:  优惠券列表
*/
public class CouponListResponse implements Serializable {

   List<CouponInfo> data;

public final List<CouponInfo> getData() {
    return data;
}


}
