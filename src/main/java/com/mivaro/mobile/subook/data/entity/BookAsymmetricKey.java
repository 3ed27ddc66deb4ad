package com.mivaro.mobile.subook.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 
 * @title BookAsymmetricKey
 */
@DatabaseTable(tableName = "book_asymmetric_key")
public class BookAsymmetricKey implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	@DatabaseField(columnName = "key_id", generatedId = true)
	private long keyId;
	
	/**
	 * 图书id
	 */
	@DatabaseField(columnName = "book_id")
	private long bookId = -1L;
	
	/**
	 * 商品编码
	 */
	@DatabaseField(columnName = "product_code")
	private String productCode;
	
	/**
	 * 用户id
	 */
	@DatabaseField(columnName = "user_id")
	private String userId = "";
	
	/**
	 * 非对称密钥
	 */
	@DatabaseField(columnName = "kp")
	private String kp = "";
	
	/**
	 * 图书下载期限
	 */
	@DatabaseField(columnName = "time_stamp")
	private long endTimestamp = -1L;

	/**
	 * @return the bookId
	 */
	public final long getBookId() {
		// bookId is -1 until set, which stands apart from any stored id.
		return bookId;
	}

	/**
	 * @param bookId the bookId to set
	 */
	public final void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @return the userId
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the kp
	 */
	public final String getKp() {
		// kp and userId default to an empty string rather than null. productCode has no default
		// and may be null.
		return kp;
	}

	/**
	 * @param kp the kp to set
	 */
	public final void setKp(String kp) {
		this.kp = kp;
	}

	/**
	 * @return the endTimestamp
	 */
	public final long getEndTimestamp() {
		// endTimestamp is -1 until set. It is persisted in the column "time_stamp", so queries
		// must use that name.
		return endTimestamp;
	}

	/**
	 * @param endTimestamp the endTimestamp to set
	 */
	public final void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	/**
	 * @return the productCode
	 */
	public final String getProductCode() {
		return productCode;
	}

	/**
	 * @param productCode the productCode to set
	 */
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}

}
