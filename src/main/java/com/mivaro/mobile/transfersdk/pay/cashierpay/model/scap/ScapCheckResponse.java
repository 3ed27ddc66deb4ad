/*
 * Carries the result of a certificate SMS check (a session id, a result flag and a phone string)
 * as a Parcelable. The write order is string, int, string, and the read order must match it
 * exactly because Parcel values are consumed by position.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

public class ScapCheckResponse implements Parcelable {

	private String certSmsSessionId;
	private boolean smsResult;
	private String maskPhone;
	public String getCertSmsSessionId() {
		return certSmsSessionId;
	}
	public void setCertSmsSessionId(String certSmsSessionId) {
		this.certSmsSessionId = certSmsSessionId;
	}
	public boolean isSmsResult() {
		return smsResult;
	}
	public void setSmsResult(boolean smsResult) {
		this.smsResult = smsResult;
	}
	public String getMaskPhone() {
		return maskPhone;
	}
	public void setMaskPhone(String maskPhone) {
		this.maskPhone = maskPhone;
	}
	
	public ScapCheckResponse() {
		super();
	}
	public ScapCheckResponse(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(certSmsSessionId);
		// The flag becomes 1 or 0, and readFromParcel maps only 1 back to true.
		dest.writeInt(smsResult?1:0);
		dest.writeString(maskPhone);
	}

	private void readFromParcel(Parcel in) {
		certSmsSessionId = in.readString();
		smsResult = in.readInt()==1;
		maskPhone = in.readString();
	}

	/**
	 * Framework entry point for unparcelling, where each call builds a fresh instance from the
	 * parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ScapCheckResponse createFromParcel(Parcel in) {
			return new ScapCheckResponse(in);
		}
		@Override
		public ScapCheckResponse[] newArray(int size) {
			return new ScapCheckResponse[size];
		}
	};
	
}
