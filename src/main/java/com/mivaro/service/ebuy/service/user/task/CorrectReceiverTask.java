/*
 * Asks a transport-region service to resolve a receiver's city, district, town and street text
 * into a region code, and writes that code back into the receiver. The whole query is packed into
 * the GET path with underscores between the parts. A non-empty tzone in the reply updates the
 * receiver, which is then returned as the result data.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 用户收货人地址修正后的task
 */
public class CorrectReceiverTask extends SuningJsonTask {

    private SNReceiver mReceiver;

    public CorrectReceiverTask(SNReceiver mReceiver) {
        super();
        this.mReceiver = mReceiver;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        SNAddress address = mReceiver.getAddress();
        String jurstCode = mReceiver.getJurstCode();
        if (TextUtils.isEmpty(jurstCode)) {
            // Without a stored code, the fallback joins the city, district and town PD codes in
            // that order; for example "A", "B" and "C" give "ABC".
            jurstCode = address.getCityPDCode() + address.getDistrictPDCode() + address.getTownPDCode();
        }
        String cityName = address.getCityName();
        String districtName = address.getDistrictName();
        String townName = address.getTownName();
        String addressContent = mReceiver.getAddressContent();
        // If encoding fails, the handler only logs, so any values not yet encoded go into the URL
        // as they are.
        try {
             cityName = URLEncoder.encode(cityName, "utf-8");
             districtName = URLEncoder.encode(districtName, "utf-8");
             townName = URLEncoder.encode(townName, "utf-8");
             addressContent = URLEncoder.encode(addressContent, "utf-8");
        } catch (UnsupportedEncodingException e) {
          SuningLog.e("CorrectReceiverTask",e);
        }
        // A fresh random UUID goes into the path on every call, so each call to getUrl yields a
        // different string.
        return new StringBuilder(SuningUrl.SOLP_SUNING_COM).append("solp/http/SOLP20201_")
                .append(UUID.randomUUID().toString()).append("_").append(cityName).append("_")
                .append(districtName).append("_").append(townName).append("_").append(addressContent)
                .append("_").append(jurstCode).append("_resolveTransportRegion.htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No body; every parameter travels in the URL.
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningNetResult snr;
        // An empty or absent tzone counts as failure and leaves the receiver's code unchanged.
        String tzone = json.optString("tzone");
        if (!TextUtils.isEmpty(tzone)) {
            mReceiver.updateJurstCode(tzone);
            snr = new DefaultNetResult(true, mReceiver);
        } else {
            snr = new DefaultNetResult(false);
        }
        return snr;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors give a plain failure with no message.
        return new DefaultNetResult(false);
    }

}
