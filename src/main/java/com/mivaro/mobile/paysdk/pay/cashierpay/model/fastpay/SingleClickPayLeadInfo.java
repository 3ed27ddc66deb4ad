/*
 * Holds four strings for the password-free one-click pay prompt and parcels them. The strings are
 * a detail link, a user agreement, guide text and a coupon entry link. writeToParcel and
 * readFromParcel handle them in the same order, which is also their declaration order, so a new
 * field must be added at the same position in both. CREATOR builds instances through the Parcel
 * constructor.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleClickPayLeadInfo implements Parcelable {
    /**
     * 免密支付明细跳转链接
     */
    private String singleClickPayDetailLink;
    /**
     * 免密支付用户协议
     */
    private String singleClickPayUserAgreement;
    /**
     * 引导开通免密支付文案
     */
    private String singleClickGuideMsg;
    /**
     * 引导开通返券引导入口
     */
    private String openSingleClickRtnCouponLink;

    public SingleClickPayLeadInfo() {
    }

    /**
     * Reads state at once, so the parcel must be positioned at data written by writeToParcel.
     */
    public SingleClickPayLeadInfo(Parcel in) {
        readFromParcel(in);
    }

    public String getSingleClickGuideMsg() {
        return singleClickGuideMsg;
    }

    public void setSingleClickGuideMsg(String singleClickGuideMsg) {
        this.singleClickGuideMsg = singleClickGuideMsg;
    }

    public String getSingleClickPayDetailLink() {
        return singleClickPayDetailLink;
    }

    public void setSingleClickPayDetailLink(String singleClickPayDetailLink) {
        this.singleClickPayDetailLink = singleClickPayDetailLink;
    }

    public String getSingleClickPayUserAgreement() {
        return singleClickPayUserAgreement;
    }

    public void setSingleClickPayUserAgreement(String singleClickPayUserAgreement) {
        this.singleClickPayUserAgreement = singleClickPayUserAgreement;
    }

    public String getOpenSingleClickRtnCouponLink() {
        return openSingleClickRtnCouponLink;
    }

    public void setOpenSingleClickRtnCouponLink(String openSingleClickRtnCouponLink) {
        this.openSingleClickRtnCouponLink = openSingleClickRtnCouponLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All four values are strings and may be null; writeString records null distinctly, so
     * readString restores it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singleClickPayDetailLink);
        dest.writeString(singleClickPayUserAgreement);
        dest.writeString(singleClickGuideMsg);
        dest.writeString(openSingleClickRtnCouponLink);
    }

    /**
     * Mirrors writeToParcel field for field; any mismatch moves later strings into the wrong
     * fields.
     */
    private void readFromParcel(Parcel source) {
        singleClickPayDetailLink = source.readString();
        singleClickPayUserAgreement = source.readString();
        singleClickGuideMsg = source.readString();
        openSingleClickRtnCouponLink = source.readString();
    }

    /**
     * A generic Creator, so readParcelable callers get a typed SingleClickPayLeadInfo.
     */
    public static final Creator<SingleClickPayLeadInfo> CREATOR = new Creator<SingleClickPayLeadInfo>() {
        public SingleClickPayLeadInfo createFromParcel(Parcel in) {
            return new SingleClickPayLeadInfo(in);
        }

        public SingleClickPayLeadInfo[] newArray(int size) {
            return new SingleClickPayLeadInfo[size];
        }
    };
}
