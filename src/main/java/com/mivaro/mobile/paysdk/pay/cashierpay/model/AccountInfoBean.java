/*
 * Holds one account entry of the cashier answer, with plain accessors and no checks. It crosses a
 * Parcel as a single fastjson string: writeToParcel serializes the whole bean, and CREATOR parses
 * that string back into a new instance. Both sides must keep writing and reading exactly one
 * string, or the parcel's later contents are read out of place.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * One pay account of the logged-in user (eppAccountUserInfoList).
 */
public class AccountInfoBean implements Parcelable {

    private String userName;
    private String userAccount;
    private String nickName;
    private String accountNo;
    private String aliasType;
    private boolean isActivate;
    private boolean isBindPhone;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAliasType() {
        return aliasType;
    }

    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }

    public boolean isIsActivate() {
        return isActivate;
    }

    public void setIsActivate(boolean isActivate) {
        this.isActivate = isActivate;
    }

    public boolean isIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; this one string is everything the parcel holds for the bean.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<AccountInfoBean> CREATOR = new Creator<AccountInfoBean>() {
        @Override
        public AccountInfoBean createFromParcel(Parcel source) {
            // Reads the single string written above and parses a fresh bean from it.
            return JSON.parseObject(source.readString(), AccountInfoBean.class);
        }

        @Override
        public AccountInfoBean[] newArray(int size) {
            return new AccountInfoBean[size];
        }
    };
}
