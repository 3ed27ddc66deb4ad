/*
 * Serializable record of one coupon take: customer number, take time, amount, product code,
 * nickname and day count. Only the take time, nickname and amount have getters.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class CouponTakeRecord implements Serializable {

	private String custno;

	private String takeTime;

	private int takeCoupon;

	private String productCode;

	private String nick;

	private int couponDay;

	public String getTakeTime() {
		return takeTime;
	}

	public String getNick() {
		return nick;
	}

	public int getTakeCoupon() {
		return takeCoupon;
	}
}
