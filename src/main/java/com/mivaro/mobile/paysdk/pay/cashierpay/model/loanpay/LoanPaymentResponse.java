/*
 * Carries the SMS and certificate details of the loan payment step and parcels them. The details
 * are whether an SMS is needed, the order ID, nested SMS info, a signature, the sign time, the SMS
 * type, a unique ID, a certificate-needed flag and certificate title text. The parcel order
 * differs from the declaration order: order ID, SMS flag, four strings, certificate flag,
 * certificate text, then the nested LoanPaymentSms. readFromParcel must follow that parcel order.
 * Booleans are stored as 1 or 0 and read back as true only on 1.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:金融分期支付(短信相关信息)
 */

public class LoanPaymentResponse implements Parcelable {
    /**
     * 是否需要发送短信
     */
    private boolean needSms;
    /**
     * 支付平台订单ID
     */
    private String payOrderId;
    /**
     * 短信信息
     */
    private LoanPaymentSms smsInfo;
    /**
     * 验证签名字符串
     */
    private String signature;
    /**
     * 签约时间
     */
    private String signTime;
    /**
     * 短信类型
     */
    private String smsType;
    /**
     * 唯一标识
     */
    private String uuidStr;
    /**
     * 是否需要安全证书验证
     */
    private boolean needCert;
    /**
     * 安全证书标题文案
     */
    private String certInstallMsg;

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public LoanPaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(LoanPaymentSms smsInfo) {
        this.smsInfo = smsInfo;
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

    public LoanPaymentResponse() {
    }

    /**
     * Fills every field through readFromParcel, so the parcel must hold data from writeToParcel.
     */
    public LoanPaymentResponse(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence, not the field order above, is the contract with readFromParcel.
        dest.writeString(payOrderId);
        dest.writeInt(needSms ? 1 : 0);
        dest.writeString(smsType);
        dest.writeString(uuidStr);
        dest.writeString(signature);
        dest.writeString(signTime);
        dest.writeInt(needCert ? 1 : 0);
        dest.writeString(certInstallMsg);
        // The nested object goes last through writeParcelable, which stores its class name so that
        // readParcelable can rebuild it, or stores null.
        dest.writeParcelable(smsInfo, flags);
    }

    /**
     * Mirrors writeToParcel step by step; swapping two string reads would silently exchange their
     * values.
     */
    private void readFromParcel(Parcel source) {
        payOrderId = source.readString();
        // Only 1 counts as true, which matches the 1 or 0 the writer emits.
        needSms = (source.readInt() == 1);
        smsType = source.readString();
        uuidStr = source.readString();
        signature = source.readString();
        signTime = source.readString();
        // Uses the same 1-only rule as needSms.
        needCert = (source.readInt() == 1);
        certInstallMsg = source.readString();
        // Needs the LoanPaymentSms class loader to resolve the stored class name; a null written
        // here reads back as null.
        smsInfo = source.readParcelable(LoanPaymentSms.class.getClassLoader());
    }

    /**
     * Android's entry point for recreating this response; it delegates to the Parcel constructor.
     */
    public static final Creator<LoanPaymentResponse> CREATOR
            = new Creator<LoanPaymentResponse>() {
        @Override
        public LoanPaymentResponse createFromParcel(Parcel source) {
            return new LoanPaymentResponse(source);
        }

        @Override
        public LoanPaymentResponse[] newArray(int size) {
            return new LoanPaymentResponse[size];
        }
    };
}
