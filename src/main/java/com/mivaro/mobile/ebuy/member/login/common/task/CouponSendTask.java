/*
 * Sends the coupon ticket from registration as the only body pair and treats the reply as a
 * success only when its code equals "COMPLETE". The ticket is fixed at construction, so each
 * attempt needs its own task.
 */
package com.mivaro.mobile.ebuy.member.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册送券：按注册时得到的券票据发券
 */
public final class CouponSendTask extends SuningJsonTask {

    /**
     * The ticket is sent unchanged as the couponTicket pair.
     */
    private String couponTicket;

    public CouponSendTask(String couponTicket) {
        this.couponTicket = couponTicket;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/coupon/sendRegisterCoupon.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("couponTicket", couponTicket));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject json = (JSONObject) object;
        // equals is case-sensitive: {"code":"COMPLETE"} succeeds, while {"code":"complete"} or a
        // reply with no code fails. The JSON is passed on either way.
        return new DefaultNetResult("COMPLETE".equals(json.optString("code")), json);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error yields failure with no JSON to read a message from.
        return new DefaultNetResult(false);
    }
}
