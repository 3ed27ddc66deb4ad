/*
 * Mutable Serializable message entry with id, read value, two titles, picture, time, url and link
 * address. Fields are package-private with getters and setters, except url, which has only a
 * setter.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class MessageItem implements Serializable {
	long id;
	/**
	 * read is an int rather than a boolean, and nothing here limits which values it can hold.
	 */
	int read;
	String title;
	String titleSecond;
	String pic;
	String time;
	String url;
	String linkAddress;

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleSecond() {
		return titleSecond;
	}

	public void setTitleSecond(String titleSecond) {
		this.titleSecond = titleSecond;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
