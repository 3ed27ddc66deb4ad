/*
 * A Parcelable holder for one password-type string, written and read as a single string.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.model.sdklogin;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKLogin implements Parcelable {

	private String pwdType;

	public String getPwdType() {
		return pwdType;
	}

	public void setPwdType(String pwdType) {
		this.pwdType = pwdType;
	}
	
	public SDKLogin() {
		super();
	}
	
	
	public SDKLogin(Parcel in) {
		super();
		readFromParcel(in);		
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pwdType);
	}
	
	private void readFromParcel(Parcel in)  
	{  
		pwdType = in.readString();
	}
	
	/**
	 * Typed creator that Android finds by name; createFromParcel reads the string back through the
	 * Parcel constructor, so a null string arrives as null.
	 */
	public static final Creator<SDKLogin> CREATOR = new Creator<SDKLogin>() {
		 public SDKLogin createFromParcel(Parcel in) {
			 return new SDKLogin(in);
		 }
		 public SDKLogin[] newArray(int size) {
			 return new SDKLogin[size];
		 }
	};

}
