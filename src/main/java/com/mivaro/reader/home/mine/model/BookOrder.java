/*
 * Serializable record of one book order: order and book ids, title, customer number, book type,
 * chapter count and starting chapter, order, settle and send states, pricing mode, price, payment,
 * coupon, eponint, pay mode, times and channel. All fields are private. Only some have getters,
 * and none has a setter or constructor.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class BookOrder implements Serializable {
	private long orderId;

	private long bookId;

	private String title;

	private String custno;

	private String bookType;

	private int chapterNum;

	private int orderState;

	private String orderTime;

	private String productCode;

	private String supplierCode;

	private int settleState;

	private int pricingMode;

	/**
	 * Price, payment, coupon and eponint are all plain ints, and the class applies no range or
	 * unit checks to them.
	 */
	private int price;

	private int payment;

	private String comment;

	private int payMode;

	private int coupon;

	private int eponint;

	private int startChapterId;

	private int startChapterNo;

	private int orderType;

	private int sendState;

	private String updateTime;

	private int channelType;

	public String getComment() {
		return comment;
	}

	public int getStartChapterNo() {
		return startChapterNo;
	}

	public String getTitle() {
		return title;
	}

	public int getPayment() {
		return payment;
	}

	public String getProductCode() {
		return productCode;
	}

	public int getPricingMode() {
		return pricingMode;
	}

	public int getCoupon() {
		return coupon;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public int getEponint() {
		return eponint;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getBookType() {
		return bookType;
	}
}
