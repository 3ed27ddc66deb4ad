package com.mivaro.mobile.subook.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 
 * @title ChapterInfo
 */
@DatabaseTable(tableName = "book_catalog")
public class ChapterInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	private long id;

	/**
	 * 用户id
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;

	/**
	 * 图书id
	 */
	@DatabaseField(columnName = "book_id")
	private long bookId;

	/**
	 * 商品编码
	 */
	@DatabaseField(columnName = "product_code")
	private String productCode;

	/**
	 * 是否已阅读
	 */
	@DatabaseField(columnName = "is_read")
	private boolean hasRead;

	/**
	 * 章节id
	 */
	@DatabaseField(columnName = "chapter_id")
	private long chapterId;

	/**
	 * 章节名称
	 */
	@DatabaseField(columnName = "chapter_name")
	private String chapterName;

	/**
	 * 章节序号
	 */
	@DatabaseField(columnName = "chapter_no")
	private int chapterNo;

	/**
	 * 章节价格
	 */
	@DatabaseField(columnName = "chapter_price")
	private float chapterPrice;

	/**
	 * 是否已购
	 */
	@DatabaseField(columnName = "is_bought")
	private boolean isBought;

	/**
	 * 是否选中
	 */
	private boolean isChecked;

	/**
	 * 分片数量
	 */
	@DatabaseField(columnName = "slice_num")
	private int sliceNums;

	/**
	 * 章节地址
	 */
	@DatabaseField(columnName = "chapter_url")
	private String chapterUrl;

	/**
	 * 阅读位置
	 */
	@DatabaseField(columnName = "chapter_pos")
	private long markPos;

	/**
	 * 是否是epub格式
	 */
	private boolean isEpub;

	/**
	 * 本地路径
	 */
	@DatabaseField(columnName = "local_path")
	private String localPath;
	
	/**
	 * @return the userId
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public final void setUserId(String userId) {
		// userId has no default and may be null.
		this.userId = userId;
	}

	/**
	 * @return the bookId
	 */
	public final long getBookId() {
		return bookId;
	}

	/**
	 * @param bookId
	 *            the bookId to set
	 */
	public final void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @return the productCode
	 */
	public final String getProductCode() {
		return productCode;
	}

	/**
	 * @param productCode
	 *            the productCode to set
	 */
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * @return is read
	 */
	public final boolean hasRead() {
		return hasRead;
	}

	/**
	 * 标记为已阅读
	 */
	public final void markRead() {
		// This class never sets hasRead back to false. Once marked, it stays true for this object
		// and for any row saved from it.
		this.hasRead = true;
	}

	/**
	 * @param chapterId
	 *            the chapterId to set
	 */
	public final void setChapterId(long chapterId) {
		// chapterId has no getter here. Its only reader in this class is toString.
		this.chapterId = chapterId;
	}

	/**
	 * @return the chapterName
	 */
	public final String getChapterName() {
		return chapterName;
	}

	/**
	 * @param chapterName
	 *            the chapterName to set
	 */
	public final void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * @return the chapterNo
	 */
	public final int getChapterNo() {
		return chapterNo;
	}

	/**
	 * @param chapterNo
	 *            the chapterNo to set
	 */
	public final void setChapterNo(int chapterNo) {
		this.chapterNo = chapterNo;
	}

	/**
	 * @param chapterPrice
	 *            the chapterPrice to set
	 */
	public final void setChapterPrice(float chapterPrice) {
		// chapterPrice is likewise read only by toString. The float is persisted as it stands, in
		// the "chapter_price" column.
		this.chapterPrice = chapterPrice;
	}

	/**
	 * @return the isBought
	 */
	public final boolean isBought() {
		return isBought;
	}

	/**
	 * @param isBought
	 *            the isBought to set
	 */
	public final void setBought(boolean isBought) {
		this.isBought = isBought;
	}

	/**
	 * @return the sliceNums
	 */
	public final int getSliceNums() {
		return sliceNums;
	}

	/**
	 * @param sliceNums
	 *            the sliceNums to set
	 */
	public final void setSliceNums(int sliceNums) {
		// sliceNums is stored in "slice_num". Slices are addressed elsewhere by index.
		this.sliceNums = sliceNums;
	}

	/**
	 * @return the chapterUrl
	 */
	public final String getChapterUrl() {
		return chapterUrl;
	}

	/**
	 * @param chapterUrl
	 *            the chapterUrl to set
	 */
	public final void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	/**
	 * @return the markPos
	 */
	public final long getMarkPos() {
		// markPos is persisted in the column "chapter_pos".
		return markPos;
	}

	/**
	 * @param markPos
	 *            the markPos to set
	 */
	public final void setMarkPos(long markPos) {
		this.markPos = markPos;
	}

	/**
	 * 标记为epub格式
	 */
	public final void markEpub() {
		// isEpub has no @DatabaseField, so it is not stored. It reads false again after the entity
		// is loaded from the table, and only this method sets it.
		this.isEpub = true;
	}

	/**
	 * @return the localPath
	 */
	public final String getLocalPath() {
		return localPath;
	}

	/**
	 * @param localPath
	 *            the localPath to set
	 */
	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public String toString() {
		// The label reads "ChapterInfoModel", not the class name. The output includes the
		// unpersisted isChecked and isEpub. It leaves out userId, bookId, productCode, hasRead and
		// localPath.
		return "ChapterInfoModel [chapterId=" + chapterId + ", chapterName=" + chapterName + ", chapterUrl=" + chapterUrl + ", chapterNo=" + chapterNo + ", sliceNums=" + sliceNums + ", chapterPrice=" + chapterPrice + ", isBought="
				+ isBought + ", isChecked=" + isChecked + ", markPos=" + markPos + ", isEpub=" + isEpub + "]";
	}

}
