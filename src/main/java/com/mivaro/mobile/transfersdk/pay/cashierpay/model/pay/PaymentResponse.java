/*
 * Holds the fields of a payment step (an order id, flags for whether SMS or certificate steps
 * follow, a nested PaymentSms, and signature and time strings) and carries them between Android
 * components as a Parcelable. writeToParcel and readFromParcel must visit the fields in the same
 * order, because a Parcel stores values by position, not by name. CREATOR rebuilds an instance
 * through the Parcel constructor, which calls readFromParcel.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {

	private String payOrderId;
	private boolean needSms;
	private PaymentSms smsInfo;
	private String smsType;
	private String uuidStr;
	private String signature;
	private String signTime;
	private boolean needCert;
	private String certInstallMsg;
	public String getPayOrderId() {
		return payOrderId;
	}
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
	public boolean isNeedSms() {
		return needSms;
	}
	public void setNeedSms(boolean needSms) {
		this.needSms = needSms;
	}
	public String getSmsType() {
		return smsType;
	}
	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
	public String getUuidStr() {
		return uuidStr;
	}
	public void setUuidStr(String uuidStr) {
		this.uuidStr = uuidStr;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public PaymentSms getSmsInfo() {
		return smsInfo;
	}
	public void setSmsInfo(PaymentSms smsInfo) {
		this.smsInfo = smsInfo;
	}
	public boolean isNeedCert() {
		return needCert;
	}
	public void setNeedCert(boolean needCert) {
		this.needCert = needCert;
	}
	public String getCertInstallMsg() {
		return certInstallMsg;
	}
	public void setCertInstallMsg(String certInstallMsg) {
		this.certInstallMsg = certInstallMsg;
	}
	public PaymentResponse() {
		super();
	}
	public PaymentResponse(Parcel in) {
		super();
		readFromParcel(in);
	}

	/**
	 * Returns 0 because no field is a file descriptor that needs special marshalling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(payOrderId);
		// Booleans travel as the int 1 or 0, and readFromParcel treats only 1 as true.
		dest.writeInt(needSms?1:0);
		dest.writeString(smsType);
		dest.writeString(uuidStr);
		dest.writeString(signature);
		// The nested object sits between the strings, so the read side must call readParcelable at
		// exactly this position.
		dest.writeParcelable(smsInfo, flags);
		dest.writeString(signTime);
		dest.writeInt(needCert?1:0);
		dest.writeString(certInstallMsg);
	}
	private void readFromParcel(Parcel in) {
		payOrderId = in.readString();
		needSms = in.readInt()==1;
		smsType = in.readString();
		uuidStr = in.readString();
		signature = in.readString();
		// The PaymentSms class loader lets the parcel find that class when it unmarshals the
		// nested object.
		smsInfo = in.readParcelable(PaymentSms.class.getClassLoader());
		signTime = in.readString();
		needCert = in.readInt()==1;
		certInstallMsg = in.readString();

	}
	/**
	 * Android looks up this static field by name to recreate instances, and createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public PaymentResponse createFromParcel(Parcel in) {
			return new PaymentResponse(in);
		}
		@Override
		public PaymentResponse[] newArray(int size) {
			return new PaymentResponse[size];
		}
	};
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	
	
	
}
