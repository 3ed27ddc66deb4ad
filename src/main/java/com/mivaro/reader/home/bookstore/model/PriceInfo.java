/*
 * Holds price display values: id, rmb, yidian, flag and daijinquan each have a getter and setter,
 * while showDaijinquan can only be read. Every value except id is a String, so amounts and flags
 * are kept as text.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 价格信息
*/
public final class PriceInfo implements Serializable {

	int id;
	String rmb;// 已定价
	String yidian;// 点子单价
	String flag;// 折扣标识
	String daijinquan;//折抵劵
	String showDaijinquan;//是否显示折抵券
	
	public final String getShowDaijinquan() {
		return showDaijinquan;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getRmb() {
		return rmb;
	}

	public final void setRmb(String rmb) {
		this.rmb = rmb;
	}

	public final String getYidian() {
		return yidian;
	}

	public final void setYidian(String yidian) {
		this.yidian = yidian;
	}

	public final String getFlag() {
		return flag;
	}

	public final void setFlag(String flag) {
		this.flag = flag;
	}

	public final String getDaijinquan() {
		return daijinquan;
	}

	public final void setDaijinquan(String daijinquan) {
		this.daijinquan = daijinquan;
	}


}
