/*
 * Asks the store-info endpoint for the stores of one city and turns the JSON reply into a list of
 * stores with their distance from a given point. The city id goes into the URL path and no body is
 * sent. A network error, or a reply with no usable "data" list, yields a failed result. Only a
 * non-empty parsed list yields success carrying that list.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 获取店铺列表及其距离异步请求
 */
public class GetStoreDistanceListTask extends SuningJsonTask {

    /**
     * Reference point handed to the parser so each store's distance is measured from it; the
     * coordinates are not sent to the server.
     */
    private double mLatitude;

    private double mLongitude;

    private String mCityId;

    public GetStoreDistanceListTask(String cityId, double latitude, double longitude) {
        mCityId = cityId;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The path ends in the city id followed by "_.html", so an empty city id still produces a
        // URL, just one ending in "/_.html".
        StringBuffer sb = new StringBuffer(SuningUrl.MOIS_SUNING_COM + "mois-web/storeInfo/queryCityStoreLaLo/");
        sb.append(mCityId).append("_.html");
        return sb.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Null body: every parameter travels in the URL path.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        DefaultNetResult result = null;

        if (response != null && response.has("data")) {
            ArrayList<StoreAndDistance> storeDistanceList = StoreAndDistance.parseStoreDistanceList(response, "data", mLatitude, mLongitude);
            // A null or empty parsed list counts as failure, so callers never get a success result
            // with no stores.
            if (storeDistanceList != null && !storeDistanceList.isEmpty()) {
                result = new DefaultNetResult(true, storeDistanceList);
            } else {
                result = new DefaultNetResult(false);
            }

        } else {
            result = new DefaultNetResult(false);
        }

        return result;
    }

}
