/*
 * Mutable Serializable row for one consumption record. Time, type, yidian and rmb are all Strings
 * with plain getters and setters, so any number parsing or formatting happens in the callers.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class ConsumeRecord implements Serializable {
	String time;
	String type;
	String yidian;
	String rmb;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYidian() {
		return yidian;
	}

	public void setYidian(String yidian) {
		this.yidian = yidian;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRmb() {
		return rmb;
	}

	public void setRmb(String rmb) {
		this.rmb = rmb;
	}
}
