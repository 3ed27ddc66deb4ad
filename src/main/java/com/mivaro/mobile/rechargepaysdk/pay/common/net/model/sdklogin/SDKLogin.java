/*
 * Parcelable holder for a single pwdType string, written and read as the only value in its parcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK登录
 *
 */
public class SDKLogin implements Parcelable {
    
    private String pwdType;
    public SDKLogin() {
        super();
    }
    public String getPwdType() {
        return pwdType;
    }
    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }

    /**
     * Used by CREATOR to restore pwdType from a parcel written by writeToParcel.
     */
    public SDKLogin(Parcel src){
        readFromParcel(src);
    }
    
    public static final Creator<SDKLogin> CREATOR = new Creator<SDKLogin>() {
        @Override
        public SDKLogin createFromParcel(Parcel src) {
            return new SDKLogin(src);
        }

        @Override
        public SDKLogin[] newArray(int size) {
            return new SDKLogin[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single string, so the read side needs only one readString.
        dest.writeString(pwdType);
    }
    
    private void readFromParcel(Parcel src) {
        pwdType = src.readString();
    }
}
