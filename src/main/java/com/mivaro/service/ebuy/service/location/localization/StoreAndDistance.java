package com.mivaro.service.ebuy.service.location.localization;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店及距离: a store of the city with its distance (metres) from the located point.
 */
public class StoreAndDistance implements Serializable {
    private static final long serialVersionUID = 1L;

    public String storeCode;
    public String storeName;
    public double latitude;
    public double longitude;
    public double distance;

    /**
     * Reads the stores of the array under key, each with its distance from the point.
     *
     * @return the stores, or null without such an array
     */
    public static ArrayList<StoreAndDistance> parseStoreDistanceList(JSONObject response, String key,
                                                                     double latitude, double longitude) {
        JSONArray array = response.optJSONArray(key);
        if (array == null) {
            return null;
        }
        ArrayList<StoreAndDistance> list = new ArrayList<StoreAndDistance>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            StoreAndDistance store = new StoreAndDistance();
            store.storeCode = json.optString("storeCode");
            store.storeName = json.optString("storeName");
            store.latitude = json.optDouble("latitude", 0);
            store.longitude = json.optDouble("longitude", 0);
            store.distance = DistanceUtil.getDistanceWith2Point(latitude, longitude, store.latitude, store.longitude);
            list.add(store);
        }
        return list;
    }
}
