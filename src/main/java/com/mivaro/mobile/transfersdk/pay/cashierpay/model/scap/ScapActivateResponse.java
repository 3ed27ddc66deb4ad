/*
 * Wraps a single PEM certificate string and passes it between components as a Parcelable, writing
 * and reading only that one string.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap;

import android.os.Parcel;
import android.os.Parcelable;

public class ScapActivateResponse implements Parcelable {

	private String signCertPem;

	public String getSignCertPem() {
		return signCertPem;
	}

	public void setSignCertPem(String signCertPem) {
		this.signCertPem = signCertPem;
	}

	public ScapActivateResponse() {
		super();
	}

	public ScapActivateResponse(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(signCertPem);
	}

	private void readFromParcel(Parcel in) {
		signCertPem = in.readString();
	}

	/**
	 * createFromParcel returns an instance built by the Parcel constructor, and newArray sizes
	 * typed arrays for Parcel array reads.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ScapActivateResponse createFromParcel(Parcel in) {
			return new ScapActivateResponse(in);
		}
		@Override
		public ScapActivateResponse[] newArray(int size) {
			return new ScapActivateResponse[size];
		}
	};
}
