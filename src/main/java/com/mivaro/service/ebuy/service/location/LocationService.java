package com.mivaro.service.ebuy.service.location;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址服务 ("location"): the user's current address (kept in the preferences), the watchers of its city,
 * and the last known coordinates.
 */
public class LocationService implements SuningService {
    private static final String KEY_ADDRESS = "location_current_address";
    private static final String KEY_LONGITUDE = "initialLocationCityLongitude";
    private static final String KEY_LATITUDE = "initialLocationCityLatitude";

    private final List<CityWatcher> mWatchers = new ArrayList<CityWatcher>();
    private SNAddress mAddress = new SNAddress();

    @Override
    public void onApplicationCreate(SNApplication application) {
        String text = SuningSP.getInstance().getPreferencesVal(KEY_ADDRESS, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                mAddress = SNAddress.fromJSON(new JSONObject(text));
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    public synchronized void addCityChangedListener(CityWatcher watcher) {
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public synchronized void removeCityChangedListener(CityWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public SNAddress getAddress() {
        return mAddress;
    }

    /** Takes a new address; the city watchers hear of it when the city changes. */
    public void updateAddress(SNAddress address) {
        updateAddressExclude(address, null);
    }

    /** As {@link #updateAddress(SNAddress)}, but the excluded watcher is not told. */
    public void updateAddressExclude(SNAddress address, CityWatcher excluded) {
        if (address == null || address.isEmpty()) {
            return;
        }
        SNAddress old = mAddress;
        mAddress = address;
        SuningSP.getInstance().putPreferencesVal(KEY_ADDRESS, address.toJSON().toString());
        if (!TextUtils.equals(old.getCityPDCode(), address.getCityPDCode())) {
            List<CityWatcher> watchers;
            synchronized (this) {
                watchers = new ArrayList<CityWatcher>(mWatchers);
            }
            for (CityWatcher watcher : watchers) {
                if (watcher != excluded) {
                    watcher.onCityChanged(old, address);
                }
            }
        }
    }

    public String getProvinceB2CCode() {
        return mAddress.getProvinceB2CCode();
    }

    public String getCityB2CCode() {
        return mAddress.getCityB2CCode();
    }

    public String getCityPDCode() {
        return mAddress.getCityPDCode();
    }

    public double getLongitude() {
        return parse(SuningSP.getInstance().getPreferencesVal(KEY_LONGITUDE, "0.0"));
    }

    public double getLatitude() {
        return parse(SuningSP.getInstance().getPreferencesVal(KEY_LATITUDE, "0.0"));
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 城市变化监听 */
    public interface CityWatcher {
        void onCityChanged(SNAddress oldAddress, SNAddress newAddress);
    }

    /** 地址查询回调 */
    public interface QueryAddressCallback {
        void onQueryResult(SNAddress address);
    }
}
