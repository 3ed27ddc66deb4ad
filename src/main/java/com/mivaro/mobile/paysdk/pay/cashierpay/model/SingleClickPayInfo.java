/*
 * Carries the text, link, serial number and validation type for the single-click (任性付) payment
 * option as six nullable strings, with getters and setters and Parcelable support for passing it
 * between Android components. writeToParcel and readFromParcel share one fixed field order, and
 * that order alone ties each written value back to its field.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleClickPayInfo implements Parcelable{

	private String singleClickPayDetailLink;//'任性付相关项目信息的链接'
	private String singleClickPayScene;// '客户在选择银行卡提示"已默认使用可匹配下面卡种的任意银行卡付款 "'
	private String singleClickPaySerialNo;//'流水号'
	private String singleClickPayTips;//'任性付的文案提示'
	private String singleClickPayUserAgreement;

	public String getSingleClickPayDetailLink() {
		return singleClickPayDetailLink;
	}

	public void setSingleClickPayDetailLink(String singleClickPayDetailLink) {
		this.singleClickPayDetailLink = singleClickPayDetailLink;
	}

	public String getSingleClickPayScene() {
		return singleClickPayScene;
	}

	public void setSingleClickPayScene(String singleClickPayScene) {
		this.singleClickPayScene = singleClickPayScene;
	}

	public String getSingleClickPaySerialNo() {
		return singleClickPaySerialNo;
	}

	public void setSingleClickPaySerialNo(String singleClickPaySerialNo) {
		this.singleClickPaySerialNo = singleClickPaySerialNo;
	}

	public String getSingleClickPayTips() {
		return singleClickPayTips;
	}

	public void setSingleClickPayTips(String singleClickPayTips) {
		this.singleClickPayTips = singleClickPayTips;
	}

	public String getSingleClickPayValidateType() {
		return singleClickPayValidateType;
	}

	public void setSingleClickPayValidateType(String singleClickPayValidateType) {
		this.singleClickPayValidateType = singleClickPayValidateType;
	}

	/**
	 * Declared below its accessors but still part of the parcel, fifth in the order.
	 */
	private String singleClickPayValidateType;//'验证方式'

	public String getSingleClickPayUserAgreement() {
		return singleClickPayUserAgreement;
	}

	public void setSingleClickPayUserAgreement(String singleClickPayUserAgreement) {
		this.singleClickPayUserAgreement = singleClickPayUserAgreement;
	}

	public SingleClickPayInfo() {
		super();
	}

	/**
	 * Used by CREATOR; reads the strings back in the written order.
	 */
	public SingleClickPayInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order differs from the declaration order: scene, tips, detail link, user agreement,
		// validate type, serial number. readFromParcel must follow it exactly, since swapping two
		// lines would silently put one string into another's field.
		dest.writeString(singleClickPayScene);
		dest.writeString(singleClickPayTips);
		dest.writeString(singleClickPayDetailLink);
		dest.writeString(singleClickPayUserAgreement);
		dest.writeString(singleClickPayValidateType);
		dest.writeString(singleClickPaySerialNo);
	}

	private void readFromParcel(Parcel in) {
		singleClickPayScene = in.readString();
		singleClickPayTips = in.readString();
		singleClickPayDetailLink = in.readString();
		singleClickPayUserAgreement = in.readString();
		singleClickPayValidateType = in.readString();
		singleClickPaySerialNo = in.readString();
	}

	/**
	 * Android looks up CREATOR to unparcel this type; newArray returns an array of nulls.
	 */
	public static final Creator<SingleClickPayInfo> CREATOR = new Creator<SingleClickPayInfo>() {
		@Override
		public SingleClickPayInfo createFromParcel(Parcel source) {
			return new SingleClickPayInfo(source);
		}

		@Override
		public SingleClickPayInfo[] newArray(int size) {
			return new SingleClickPayInfo[size];
		}
	};

}
