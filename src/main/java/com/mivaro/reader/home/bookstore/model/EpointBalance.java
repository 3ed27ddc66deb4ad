/*
 * Holds a balance record keyed by custno; only the eponint amount and the validCoupons count can
 * be read, and the timestamps have no getters.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 易点余额
*/
public class EpointBalance implements Serializable {

	private String custno;
	private int eponint;
	private String createTime;
	private String updateTime;
	private int validCoupons;//代金卷
	
	public final int getEponint() {
		return eponint;
	}
	public final int getValidCoupons() {
		return validCoupons;
	}
	

}
