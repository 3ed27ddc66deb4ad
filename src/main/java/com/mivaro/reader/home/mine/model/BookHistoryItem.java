/*
 * Mutable Serializable record for one reading-history entry: time, title, chapter, downloaded and
 * on-shelf flags, ydian, type, product code, pricing mode, start number, progress, book type and
 * an attached Book. Fields are package-private with plain getters and setters. pricingMode has a
 * setter but no getter, so other code reads it only by direct field access within the package.
 */
package com.mivaro.reader.home.mine.model;

import com.mivaro.mobile.subook.core.entity.Book;

import java.io.Serializable;

public final class BookHistoryItem implements Serializable {
	String time;
	String title;
	String chapter;

	boolean hasDownloaded;
	boolean hasAddedShelf;
	String ydian;
	String type;
	String productCode;
	int pricingMode;
	int startNum;
	/**
	 * progress starts at -1 rather than 0, so an item whose progress was never set can be told
	 * apart from one at zero.
	 */
	int progress = -1;
	String bookType;
	/**
	 * Because the class is Serializable, serializing an item also serializes this Book. The Book
	 * must be serializable itself or be null, or writing the item throws NotSerializableException.
	 */
	Book bookModel;

	public boolean isAddedShelf() {
		return hasAddedShelf;
	}

	public void setAddedShelf(boolean hasAddedShelf) {
		this.hasAddedShelf = hasAddedShelf;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Book getBookModel() {
		return bookModel;
	}

	public void setBookModel(Book bookModel) {
		this.bookModel = bookModel;
	}

	public boolean isDownloaded() {
		return hasDownloaded;
	}

	public void setDownloaded(boolean hasDownloaded) {
		this.hasDownloaded = hasDownloaded;
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public void setPricingMode(int pricingMode) {
		this.pricingMode = pricingMode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYdian() {
		return ydian;
	}

	public void setYdian(String ydian) {
		this.ydian = ydian;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
}
