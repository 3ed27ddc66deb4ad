/*
 * Describes one book as the bookstore shows it, combining catalogue data (title, author, counts,
 * price, chapter positions), file and content-key data, and display extras. Most fields are only
 * read through getters. Title, productCode, userDistance, discoveryUserInfo and promotionType also
 * have setters, so other code can fill them in or change them after the object is built.
 * BookSection.updateFrom, for example, writes the discovery user and a distance string into each
 * item it collects.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/** 
* @Description: 书籍信息
*/
public class BookItem implements Serializable {
	
	private long bookId;
	private String productCode;//商品编码
	private int bookType;//0.基础版  1.专业版
	private String title;
	private String author;
	private String description;
	private int continueState;//连载、全本
	private int dataSource;//定时任务抓取->0  mm本地书->1
	private int readingCount;//阅读人数
	private int wordNums;//总字数
	private int chapterNums;//章节数
	/**
	 * Kept as text, not as a number like the counts above, and returned by getPrice exactly as
	 * stored.
	 */
	private String price;//价格
	private String anchor;
	private String anchorDescription;
	/**
	 * state, createTime, anchorDescription, downloadUrl and latestChapterId are held without
	 * getters.
	 */
	private int state;
	private String createTime;
	private int fileType;
	private String encryptionMethod;
	private String contentKey;
	private String updateTime;
	private String imageUrl;
	private String downloadUrl;
	private int lastFreeChapter;
	private int latestChapterId;
	private int latestChapterNo;
	private String latestChapterTime;
	private String lastChapterTitle;
	/**
	 * Stored as display text: BookSection.updateFrom sets it to the record's distance followed by
	 * "km", so a distance of 3.5 becomes "3.5km".
	 */
	private String userDistance;//距离
	private UserInfo2 discoveryUserInfo;
	private int promotionType;
	private String handWork;//作品标签  大师作品or编辑推荐
	private String supplierCode;//供货商id

	public final long getBookId() {
		return bookId;
	}

	public final int getFileType() {
		return fileType;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final String getSupplierCode() {
		return supplierCode;
	}

	public final String getHandWork() {
		return handWork;
	}

	public final String getUserDistance() {
		return userDistance;
	}

	public final void setUserDistance(String userDistance) {
		this.userDistance = userDistance;
	}

	public final int getReadingCount() {
		return readingCount;
	}
	
	public final UserInfo2 getDiscoveryUserInfo() {
		return discoveryUserInfo;
	}

	/**
	 * Replaces the attached user object by reference; BookSection.updateFrom calls this once for
	 * each record, passing whatever userInfoDto that record holds, null included.
	 */
	public final void setDiscoveryUserInfo(UserInfo2 discoveryUserInfo) {
		this.discoveryUserInfo = discoveryUserInfo;
	}
	public final String getPrice() {
		return price;
	}

	public final int getChapterNums() {
		return chapterNums;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final int getLastFreeChapter() {
		return lastFreeChapter;
	}

	public final int getContinueState() {
		return continueState;
	}
	public final String getLastChapterTitle() {
		return lastChapterTitle;
	}
	public final int getBookType() {
		return bookType;
	}
	public final String getProductCode() {
		return productCode;
	}
	/**
	 * productCode and title can be overwritten after loading, and their getters return the latest
	 * value written.
	 */
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public final int getWordNums() {
		return wordNums;
	}
	public final String getLatestChapterTime() {
		return latestChapterTime;
	}
	public final String getAuthor() {
		return author;
	}

	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}
	public final int getDataSource() {
		return dataSource;
	}
	public final String getEncryptionMethod() {
		return encryptionMethod;
	}
	public final String getContentKey() {
		return contentKey;
	}

	public final int getPromotionType() {
		return promotionType;
	}

	public final void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public final String getAnchor() {
		return anchor;
	}

	public final int getLatestChapterNo() {
		return latestChapterNo;
	}


}
