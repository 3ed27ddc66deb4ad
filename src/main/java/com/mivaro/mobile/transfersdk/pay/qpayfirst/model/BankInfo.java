/*
 * Holds one bank card's display data as six strings and lets Android pass it between components
 * through a Parcel. The Parcel constructor and writeToParcel work as a pair and must move the
 * fields in exactly the same order, because a Parcel stores values by position and not by name.
 * CREATOR rebuilds an instance by calling that constructor.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：银行卡的bean
 */
@SuppressWarnings("all")
public class BankInfo implements Parcelable{

	/**
	 * 银行编号
	 */
	private String bankRescCode;
	/**
	 * 银行名字
	 */
	private String bankRescName;
	/**
	 * 卡类型
	 */
	private String cardTypeCode;
	/**
	 * 卡类型名字，主要是中文
	 */
	private String cardTypeName;
	/**
	 * 银行名字的大写首字母
	 */
	private String bankFirstLetter;
	/**
	 * 该银行图标的url路径
	 */
	private String bankIconUrl;
	
	public String getBankRescCode() {
		return bankRescCode;
	}

	public String getBankRescName() {
		return bankRescName;
	}

	public String getCardTypeCode() {
		return cardTypeCode;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}


	public String getBankFirstLetter() {
		return bankFirstLetter;
	}

	public String getBankIconUrl() {
		return bankIconUrl;
	}


	public void setBankRescCode(String bankRescCode) {
		this.bankRescCode = bankRescCode;
	}

	public void setBankRescName(String bankRescName) {
		this.bankRescName = bankRescName;
	}

	public void setCardTypeCode(String cardTypeCode) {
		this.cardTypeCode = cardTypeCode;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public void setBankFirstLetter(String bankFirstLetter) {
		this.bankFirstLetter = bankFirstLetter;
	}

	public void setBankIconUrl(String bankIconUrl) {
		this.bankIconUrl = bankIconUrl;
	}

	public BankInfo() {
		super();
	}

	/**
	 * Reads the six strings in the order writeToParcel wrote them. Adding, removing or reordering
	 * a field here without the same change there shifts every later value into the wrong field.
	 */
	public BankInfo(Parcel in) {
		bankRescCode = in.readString();
		bankRescName = in.readString();
		cardTypeCode = in.readString();
		cardTypeName = in.readString();
		bankFirstLetter = in.readString();
		bankIconUrl = in.readString();
	}

	/**
	 * Returns the same static CREATOR instance that Android looks up for Parcelable types.
	 */
	public static Parcelable.Creator<BankInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BankInfo> CREATOR = new Parcelable.Creator<BankInfo>() {

		public BankInfo createFromParcel(Parcel in) {
			return new BankInfo(in);
		}

		public BankInfo[] newArray(int size) {
			return new BankInfo[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// A null field is written as a null string, and readString gives it back as null, so unset
		// fields survive the round trip.
		out.writeString(bankRescCode);
		out.writeString(bankRescName);
		out.writeString(cardTypeCode);
		out.writeString(cardTypeName);
		out.writeString(bankFirstLetter);
		out.writeString(bankIconUrl);
		
	}
}
