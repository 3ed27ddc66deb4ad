/*
 * Fetches price information for a set of products from UrlConfig.batchPriceUrl and returns it as a
 * list of PriceInfo. The productCodes string goes out as one GET parameter. On a reply code of
 * "1", Gson maps each object in the data array to PriceInfo and the list becomes the result's
 * data. Other codes fail with the server's msg, and a null body or a network error fails without
 * data.
 */
package com.mivaro.reader.bookshelf.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.model.PriceListResponse.PriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookListTask extends SuningJsonTask {

    private String productCodes;
    /**
     * One Gson instance is created per task and reused for every array entry.
     */
    private Gson gson;

    public BookListTask(String productCodes) {
        this.productCodes = productCodes;
        gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.batchPriceUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Appending an empty string turns a null productCodes into the text "null" instead of
        // null.
        params.add(new BasicNameValuePair("productCodes", productCodes + ""));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        SuningNetResult result = null;
        JSONObject object = (JSONObject) jsonObject;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.i("SuningJsonTask", object.toString());
            final String code = object.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, object.optString("msg"));
            } else {

                // Stays null when data is missing or is not an array, so a successful result can
                // carry a null list. An empty array gives an empty list.
                List<PriceInfo> priceList = null;
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    priceList = new ArrayList<PriceInfo>();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject arrayObj = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so three entries with one
                        // number among them yield two prices.
                        if (arrayObj != null) {
                            priceList.add(
                                    gson.fromJson(arrayObj.toString(), PriceInfo.class));
                        }
                    }
                }

                result = new DefaultNetResult(true, priceList);
            }
        }

        return result;

    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

}
