/*
 * Holds the server's acceptance result for a payment: order id, whether SMS or certificate steps
 * are needed, SMS session details, signing values, the final amount and flags for follow-up
 * guidance. It is Parcelable so it can pass between Android components. writeToParcel writes the
 * fields in a fixed sequence and readFromParcel must read them back in exactly that sequence, with
 * each boolean stored as an int 1 or 0. The nested PaymentSms and PayLeadInfo objects go through
 * writeParcelable and are restored with their own class loaders.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息受理结果
 */
public class PaymentResponse implements Parcelable{
    private String payOrderId;//支付订单ID
    private boolean needSms;//是否需要短信验证
    private String smsType;//短信验证类型
    private String uuidStr;//短信认证（独立短信验证）验证唯一标识
    private String signature;//短信认证（独立短信验证）验证签名
    private PaymentSms smsInfo;//短信认证支付信息
    private String activityIdentify;//活动绑定减营销验签用
	private boolean canBindEppUser;//用户是否可绑定会员  true：可以   false：不可绑定

	private String uuid;
	private String signTime;
	private String finalPayAmount;
	private boolean bindSmsSwitch;//支付完成后用户设置自动绑定会员（引导用户需要绑定会员短信开关）
	private boolean needCert;//是否需要安装证书
	private String certInstallMsg;//安装证书提示信息
	private boolean leadJotPay;//是否需要引导到e宝通
	private String jotPayTip;//e宝通引导提示信息
	private boolean leadFingerprint;//是否需要引导到指纹
	private boolean switchPayModeNoPwd;
	private String switchPayModePrompt;
	private String jotPayAgreement;
	private PayLeadInfo leadInfo;

    public String getFinalPayAmount() {
		return finalPayAmount;
	}

	public void setFinalPayAmount(String finalPayAmount) {
		this.finalPayAmount = finalPayAmount;
	}

	public boolean isCanBindEppUser() {
		return canBindEppUser;
	}

	public void setCanBindEppUser(boolean canBindEppUser) {
		this.canBindEppUser = canBindEppUser;
	}

	public boolean isBindSmsSwitch() {
		return bindSmsSwitch;
	}

	public void setBindSmsSwitch(boolean bindSmsSwitch) {
		this.bindSmsSwitch = bindSmsSwitch;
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

	/**
	 * No-argument constructor leaves strings and nested objects null and booleans false, for
	 * callers that fill the object through setters.
	 */
	public PaymentResponse(){}
    /**
     * Used by CREATOR; it delegates to readFromParcel so the read sequence lives in one place.
     */
    public PaymentResponse(Parcel in){
        this.readFromParcel(in);
    }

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

	public String getJotPayTip() {
		return jotPayTip;
	}

	public void setJotPayTip(String jotPayTip) {
		this.jotPayTip = jotPayTip;
	}

	public boolean isLeadJotPay() {
		return leadJotPay;
	}

	public void setLeadJotPay(boolean leadJotPay) {
		this.leadJotPay = leadJotPay;
	}

	public boolean isLeadFingerprint() {
		return leadFingerprint;
	}

	public void setLeadFingerprint(boolean leadFingerprint) {
		this.leadFingerprint = leadFingerprint;
	}

	public PayLeadInfo getLeadInfo() {
		return leadInfo;
	}

	public void setLeadInfo(PayLeadInfo leadInfo) {
		this.leadInfo = leadInfo;
	}

	public boolean isSwitchPayModeNoPwd() {
		return switchPayModeNoPwd;
	}

	public void setSwitchPayModeNoPwd(boolean switchPayModeNoPwd) {
		this.switchPayModeNoPwd = switchPayModeNoPwd;
	}

	public String getSwitchPayModePrompt() {
		return switchPayModePrompt;
	}

	public void setSwitchPayModePrompt(String switchPayModePrompt) {
		this.switchPayModePrompt = switchPayModePrompt;
	}

	public String getJotPayAgreement() {
		return jotPayAgreement;
	}

	public void setJotPayAgreement(String jotPayAgreement) {
		this.jotPayAgreement = jotPayAgreement;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is a contract with readFromParcel: inserting, removing or reordering a
        // write without the matching read shifts every later field, so strings and ints land in
        // the wrong members.
        dest.writeString(payOrderId);
        // Booleans are written as 1 for true and 0 for false through writeInt; readFromParcel
        // turns exactly 1 back into true.
        dest.writeInt(needSms?1:0);
        dest.writeString(smsType);
        dest.writeString(uuidStr);
        dest.writeString(signature);
        // writeParcelable also records the object's class so readParcelable can rebuild a
        // PaymentSms; a null smsInfo is written as a null marker and read back as null.
        dest.writeParcelable(smsInfo,flags);
        dest.writeString(activityIdentify);
		dest.writeString(uuid);
		dest.writeString(signTime);
		dest.writeString(finalPayAmount);
		dest.writeInt(needCert?1:0);
		dest.writeString(certInstallMsg);
		dest.writeInt(leadJotPay?1:0);
		dest.writeString(jotPayTip);
		dest.writeInt(leadFingerprint?1:0);
		dest.writeInt(switchPayModeNoPwd?1:0);
		dest.writeString(switchPayModePrompt);
		dest.writeString(jotPayAgreement);
		// The nested lead info is the final write, so it must also stay the final read in
		// readFromParcel.
		dest.writeParcelable(leadInfo,flags);
    }


    /**
     * Android reads this static CREATOR field to unparcel instances; createFromParcel calls the
     * Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public PaymentResponse createFromParcel(Parcel source) {
            return new PaymentResponse(source);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    private void readFromParcel(Parcel source){
        this.payOrderId = source.readString();
        // Any int other than 1 reads as false, matching the 1/0 encoding in writeToParcel; for
        // example a stored 0 gives needSms false.
        this.needSms = source.readInt()==1;
        this.smsType = source.readString();
        this.uuidStr = source.readString();
        this.signature = source.readString();
        // The class loader of PaymentSms is passed so the platform can find that class when it
        // rebuilds the nested object.
        this.smsInfo = source.readParcelable(PaymentSms.class.getClassLoader());
        this.activityIdentify = source.readString();
        this.uuid = source.readString();
        this.signTime = source.readString();
        this.finalPayAmount = source.readString();
        this.needCert = source.readInt()==1;
        this.certInstallMsg = source.readString();
		this.leadJotPay = source.readInt()==1;
		this.jotPayTip = source.readString();
		this.leadFingerprint = source.readInt()==1;
		this.switchPayModeNoPwd = source.readInt()==1;
		this.switchPayModePrompt = source.readString();
		this.jotPayAgreement = source.readString();
		// Read last, mirroring writeToParcel, with the PayLeadInfo class loader for the same
		// reason as smsInfo above.
		this.leadInfo = source.readParcelable(PayLeadInfo.class.getClassLoader());
    }

    public String getActivityIdentify() {
        return activityIdentify;
    }

    public void setActivityIdentify(String activityIdentify) {
        this.activityIdentify = activityIdentify;
    }

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
