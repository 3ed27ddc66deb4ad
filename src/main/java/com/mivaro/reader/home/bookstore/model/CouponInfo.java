/*
 * Describes one coupon with its id, percent, epoint, preset and realCoupon values; every field is
 * an int read through a getter, with no setter.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 优惠券
*/
public final class CouponInfo implements Serializable {

    private int id;
    private int percent;
    private int epoint;
    private int realCoupon;//实际抵扣券数量
    private int preset;
    
    public final int getRealCoupon() {
        return realCoupon;
    }
    public final int getPercent() {
        return percent;
    }
    public final int getEpoint() {
        return epoint;
    }
	public final int getPreset() {
		return preset;
	}
	public final int getId() {
		return id;
	}

	
    
}
