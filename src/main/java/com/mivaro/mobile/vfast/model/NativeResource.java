/*
 * ORMLite entity that maps one resource package to one row of table_native_resource_list. The row
 * is keyed by sourceId. urls, forceFlag and the other columns are persisted through their fields,
 * and some of them have setters only.
 */
package com.mivaro.mobile.vfast.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地资源包实体类 (a row of table_native_resource_list, keyed by the resource package id)
 */
@DatabaseTable(tableName = "table_native_resource_list")
public class NativeResource {

	/**
	 * id = true makes sourceId the primary key, so two rows cannot share a sourceId.
	 */
	@DatabaseField(id = true)
	private int sourceId;// 资源包id
	@DatabaseField
	private String channelName;// 资源包下载地址
	/**
	 * An int column that was never set is stored as 0.
	 */
	@DatabaseField
	private int version;
	@DatabaseField
	private String urls;// 资源包对应的url, 以";"分隔
	@DatabaseField
	private String downLimit;
	@DatabaseField
	private String forceFlag;
	@DatabaseField
	private String packageType;
	@DatabaseField
	private String md5;
	/**
	 * Like version, this is 0 unless it is set.
	 */
	@DatabaseField
	private int typePreview;

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getDownLimit() {
		return downLimit;
	}

	public void setDownLimit(String downLimit) {
		this.downLimit = downLimit;
	}

	public void setForceFlag(String forceFlag) {
		this.forceFlag = forceFlag;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getTypePreview() {
		return typePreview;
	}

	public void setTypePreview(int typePreview) {
		this.typePreview = typePreview;
	}
}
