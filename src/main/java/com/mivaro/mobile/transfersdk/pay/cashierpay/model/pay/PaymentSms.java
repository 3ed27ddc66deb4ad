/*
 * Holds SMS-sending details (a send-status flag, a session id, a phone string and a serial number)
 * and marshals them as a Parcelable. PaymentResponse writes it as a nested Parcelable. Fields are
 * written and read in one fixed order, so reordering one side without the other shifts every later
 * value.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentSms implements Parcelable {

	private boolean sendSmsStatus;
	private String smsSessionId;
	private String hidePhone;
	private String paySerialNum;
	public boolean isSendSmsStatus() {
		return sendSmsStatus;
	}
	public void setSendSmsStatus(boolean sendSmsStatus) {
		this.sendSmsStatus = sendSmsStatus;
	}
	public String getSmsSessionId() {
		return smsSessionId;
	}
	public void setSmsSessionId(String smsSessionId) {
		this.smsSessionId = smsSessionId;
	}
	public String getHidePhone() {
		return hidePhone;
	}
	public void setHidePhone(String hidePhone) {
		this.hidePhone = hidePhone;
	}
	public String getPaySerialNum() {
		return paySerialNum;
	}
	public void setPaySerialNum(String paySerialNum) {
		this.paySerialNum = paySerialNum;
	}
	public PaymentSms() {
		super();
	}
	public PaymentSms(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The flag is stored as 1 or 0, and on read any value other than 1 becomes false.
		 dest.writeInt(sendSmsStatus?1:0);
		dest.writeString(smsSessionId);
		dest.writeString(hidePhone);
		dest.writeString(paySerialNum);
	}

	private void readFromParcel(Parcel in) {
		sendSmsStatus = in.readInt()==1;
		smsSessionId = in.readString();
		hidePhone = in.readString();
		paySerialNum = in.readString();
	}

	/**
	 * Static creator needed for unparcelling, used both directly and when PaymentResponse calls
	 * readParcelable.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public PaymentSms createFromParcel(Parcel in) {
			return new PaymentSms(in);
		}
		@Override
		public PaymentSms[] newArray(int size) {
			return new PaymentSms[size];
		}
	};
	
	
}
