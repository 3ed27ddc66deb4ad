/*
 * Carries four strings that describe one entry of a bank's property list and lets it travel inside
 * a Parcel, including nested in the list that CardBinCheck writes. The write side and the read
 * side must keep one field order: elementKind, elementKey, validateRule, defultVale.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：新接入bankPropertyInfo的bean
 */
public class BankSignInfo implements Parcelable {
	private String elementKind;
	private String elementKey;
	private String validateRule;
	private String defultVale;

	public void setElementKind(String elementKind) {
		this.elementKind = elementKind;
	}

	public void setElementKey(String elementKey) {
		this.elementKey = elementKey;
	}

	public void setValidateRule(String validateRule) {
		this.validateRule = validateRule;
	}

	public void setDefultVale(String defultVale) {
		this.defultVale = defultVale;
	}

	public String getElementKind() {
		return elementKind;
	}

	public String getElementKey() {
		return elementKey;
	}

	public String getValidateRule() {
		return validateRule;
	}

	public String getDefultVale() {
		return defultVale;
	}

	public BankSignInfo() {
		super();
	}

	/**
	 * Each readString call takes the next value from the Parcel, so this order must match
	 * writeToParcel exactly. A mismatch silently puts, for example, the validateRule text into
	 * elementKey.
	 */
	public BankSignInfo(Parcel in) {
		elementKind = in.readString();
		elementKey = in.readString();
		validateRule = in.readString();
		defultVale = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(elementKind);
		out.writeString(elementKey);
		out.writeString(validateRule);
		out.writeString(defultVale);
	}

	public static final Parcelable.Creator<BankSignInfo> CREATOR = new Parcelable.Creator<BankSignInfo>() {

		public BankSignInfo createFromParcel(Parcel in) {
			return new BankSignInfo(in);
		}

		public BankSignInfo[] newArray(int size) {
			return new BankSignInfo[size];
		}
	};
}
