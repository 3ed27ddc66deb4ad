/*
 * Serializable coupon offer description with name, two extension strings, take count, coupon
 * amount, extra text, image URL, share id and rule, day count and times. Getters cover only the
 * take count, both extension strings, the image URL and the share rule.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class CouponInfo implements Serializable {

	private String name;

	private String extOne;

	private String extTwo;

	private int takeCount;

	private int coupon;

	private String extraTxt;

	private String imageUrl;

	private String shareId;

	private String shareRule;

	private int couponDay;

	private String createTime;

	private String updateTime;

	public int getTakeCount() {
		return takeCount;
	}

	public String getExtOne() {
		return extOne;
	}

	public String getExtTwo() {
		return extTwo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShareRule() {
		return shareRule;
	}
}
