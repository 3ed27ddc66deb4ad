/*
 * Mutable Serializable row for one points entry: date, source, two display numbers kept as
 * Strings, and an int flag. Each field has a plain getter and setter.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class PointRecord implements Serializable {
	String date;// 时间
	String from;// 来源
	String leftNumber;
	String rightNumber;
	/**
	 * flag is a plain int, and the setter stores any value without checking it.
	 */
	int flag;

	public String getRightNumber() {
		return rightNumber;
	}

	public void setRightNumber(String rightNumber) {
		this.rightNumber = rightNumber;
	}

	public String getLeftNumber() {
		return leftNumber;
	}

	public void setLeftNumber(String leftNumber) {
		this.leftNumber = leftNumber;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
