package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;

/**
 * One pay channel of the recharge cashier: the pay SDK's channel bean (which orders the channel list
 * with the usable channels first), parcelled as this type.
 */
public class PayChannelInfoBean extends com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean {

    public static final Creator<PayChannelInfoBean> CREATOR = new Creator<PayChannelInfoBean>() {
        @Override
        public PayChannelInfoBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), PayChannelInfoBean.class);
        }

        @Override
        public PayChannelInfoBean[] newArray(int size) {
            return new PayChannelInfoBean[size];
        }
    };
}
