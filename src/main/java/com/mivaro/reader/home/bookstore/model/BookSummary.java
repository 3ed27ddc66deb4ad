/*
 * Holds the summary fields a book entry shows: cover and head images, names, distance, reading
 * count, link, description, sale and price text, type, author and labels. Every value is a String
 * with a plain getter and setter, so callers convert numbers before storing them.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 书籍简介
 */
public final class BookSummary implements Serializable {

	/**
	 * Fields from headUrl to trickPoint have package access, so classes in this package may read
	 * or write them without the accessors; handWork and supplierCode are private.
	 */
	String headUrl;// 专栏图标url
	String peopleName;// 人名
	String distance;// 距离
	/**
	 * Reading count is text here, unlike the int readingCount in BookItem, so a count such as 1200
	 * must be turned into "1200" before setReadingCount.
	 */
	String readingCount;// 阅读数
	String linkUrl;// 跳转链接
	String productCode;
	String name;// 书名
	String url;//封面图地址
	String des;// 描述
	/**
	 * sale and price start as "", so getSale and getPrice return an empty string rather than null
	 * when never set; every other field starts as null, and setting null later still stores null.
	 */
	String sale = "";// 销量
	String price = "";// 单价
	String bookType;// 书籍类型
	String author;// 作者
	String trickPoint;
	private String handWork;//作品标签
    private String supplierCode;

    public final String getHandWork() {
        return handWork;
    }

    public final void setHandWork(String handWork) {
        this.handWork = handWork;
    }

    public final String getSupplierCode() {
        return supplierCode;
    }

    public final void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public final String getBookType() {
		return bookType;
	}

	public final void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public final String getHeadUrl() {
		return headUrl;
	}

	public final void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public final String getPeopleName() {
		return peopleName;
	}

	public final void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final String getReadingCount() {
		return readingCount;
	}

	public final void setReadingCount(String readingCount) {
		this.readingCount = readingCount;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final String getProductCode() {
		return productCode;
	}

	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDes() {
		return des;
	}

	public final void setDes(String des) {
		this.des = des;
	}

	public final String getSale() {
		return sale;
	}

	public final void setSale(String sale) {
		this.sale = sale;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getTrickPoint() {
		return trickPoint;
	}

	public final void setTrickPoint(String trickPoint) {
		this.trickPoint = trickPoint;
	}

}
