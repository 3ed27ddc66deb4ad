/*
 * Asks whether the customer number given at construction has a new-member gift. The answer is true
 * only when the reply's hasGift reads as "1", and the whole reply JSON is returned as data.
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
 * 新人礼包：新会员是否有礼包可领
 */
public final class FreshGiftTask extends SuningJsonTask {

    /**
     * The number is posted as the custNum pair.
     */
    private String custNum;

    public FreshGiftTask(String custNum) {
        this.custNum = custNum;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryFreshGift.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("custNum", custNum));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject json = (JSONObject) object;
        // optString converts the value to text, so {"hasGift":"1"} and {"hasGift":1} succeed,
        // while {"hasGift":true}, "0" or a missing key count as no gift.
        return new DefaultNetResult("1".equals(json.optString("hasGift")), json);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error is reported the same way as having no gift, with no data attached.
        return new DefaultNetResult(false);
    }
}
