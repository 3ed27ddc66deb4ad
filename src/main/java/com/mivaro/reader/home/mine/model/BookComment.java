/*
 * Serializable holder for one book comment: ids, customer number, star rating, text, state values,
 * sort key, times and a nested BookSummary with cover, title and author. Fields are private and
 * read through getters, and the class has no setters or constructor.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

public final class BookComment implements Serializable {

	private long commentId;

	private String custno;

	private String productCode;

	private String coverUrl;

	private int star;

	private String content;

	private int sensitiveState;

	private int state;

	private long sort;

	private String createTime;

	private String updateTime;

	private long updateTimeStamp;

	private BookSummary bookSimpleDto;

	/**
	 * BookSummary is a non-static inner class, so every instance is tied to an enclosing
	 * BookComment, and serializing one also serializes that outer object.
	 */
	public final class BookSummary implements Serializable {
		private String coverUrl;

		private String title;

		private String author;

		public String getCoverUrl() {
			return coverUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

	}

	public long getCommentId() {
		return commentId;
	}

	public int getStar() {
		return star;
	}

	public int getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public String getProductCode() {
		return productCode;
	}

	public long getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public BookSummary getBookSimpleDto() {
		return bookSimpleDto;
	}

	public String getCreateTime() {
		return createTime;
	}
}
