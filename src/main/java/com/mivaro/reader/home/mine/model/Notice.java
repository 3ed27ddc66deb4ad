/*
 * Serializable notice with id, state, title, image URL, an afterHour count, link, author field,
 * customer number, description, type, times and comment. It has only getters, for comment,
 * afterHour, image URL, link, title, id, state and description.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class Notice implements Serializable {

	private int id;

	private int state;

	private String title;

	private String imgUrl;

	private int afterHour;

	private String linkAddress;

	private String operUser;

	private String custno;

	private String description;

	private int type;

	private String lastUpdate;

	private String createTime;

	private String comment;

	public String getComment() {
		return comment;
	}

	public int getAfterHour() {
		return afterHour;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getDescription() {
		return description;
	}
}
