/*
 * Serializable wrapper whose data field holds the Coupon list that getData returns.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;
import java.util.List;

public class CouponList implements Serializable {
	List<Coupon> data;

	public final List<Coupon> getData() {
		return data;
	}

}
