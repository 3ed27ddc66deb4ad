/*
 * Fetches the stores for one district from a fixed servlet URL, building the form from the
 * district and its parent city. The parsed stores are returned directly and never cached. There is
 * no run or Handler path, so the caller drives it through the inherited task machinery.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreTask extends SuningJsonTask {
    private District district;
    private boolean supportCShop;

    /**
     * The district must have a city, since getRequestBody reads district.getCity().getB2cCode().
     */
    public StoreTask(District district, boolean supportCShop) {
        this.district = district;
        this.supportCShop = supportCShop;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.WWW_SUNING_COM + "webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> formData = new ArrayList<NameValuePair>();
        formData.add(new BasicNameValuePair("storeId", "10052"));
        formData.add(new BasicNameValuePair("districtCode", district.getB2cCode()));
        formData.add(new BasicNameValuePair("cityCode", district.getCity().getB2cCode()));
        // isCPickUp is sent only when supportCShop is true; otherwise the parameter is left out
        // rather than sent as 0.
        if (supportCShop) {
            formData.add(new BasicNameValuePair("isCPickUp", "1"));
        }
        return formData;
    }

    @Override
    public SuningNetResult onNetResponse(final JSONObject response) {
        if (response == null) {
            return new BasicNetResult(false);
        }
        // Stores come from the "shop" array, and each element becomes a Store tied to this
        // district and stamped with the same time.
        JSONArray array = response.optJSONArray("shop");
        if (array == null) {
            return new BasicNetResult(false);
        }
        List<Store> list = new ArrayList<Store>();
        long expiredTime = System.currentTimeMillis();
        for (int loop = 0; loop < array.length(); loop++) {
            JSONObject storeJson = array.optJSONObject(loop);

            list.add(new Store(district, storeJson, expiredTime));
        }
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        // A network error returns failure with no fallback.
        return new BasicNetResult(false);
    }
}
