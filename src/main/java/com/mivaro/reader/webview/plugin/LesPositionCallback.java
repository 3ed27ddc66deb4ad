/*
 * Builds the reply for the getLesPosition action from a located position, in the same way as
 * GeoPositionCallback, but with an eighth field and with defaults instead of blanks for two
 * fields. The string is posted to a main-looper LesPositionResultHandler. A null location is
 * posted to NullLesPositionHandler, which replies with a code of 0 and six empty fields.
 */
package com.mivaro.reader.webview.plugin;

import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;

final class LesPositionCallback implements Localizer.OnInterceptedCallback {
    final LocationPlugin plugin;

    final CallbackContext callbackContext;

    LesPositionCallback(LocationPlugin locationPlugin, CallbackContext callbackContext){
        this.plugin = locationPlugin;
        this.callbackContext = callbackContext;
    }

    @Override
    public final void onDataDelivered(boolean isCache, EBuyLocation eBuyLocation) {
        if(eBuyLocation == null) {
            NullLesPositionHandler nullGeoPositionHandler = new NullLesPositionHandler(this, Looper.getMainLooper());
            nullGeoPositionHandler.sendEmptyMessage(0);
        }else {
            double longitude = eBuyLocation.longitude;
            double latitude = eBuyLocation.latitude;
            String province = eBuyLocation.province;
            String cityName = eBuyLocation.cityName;
            String district = eBuyLocation.district;
            String street = eBuyLocation.street;
            String cityPdCode = eBuyLocation.cityCodePd;
            int resultCode = 0;
            // 1 when every field is present, 0 otherwise
            resultCode = (Math.abs(longitude) - 0.001D < 0D
                    || Math.abs(latitude) - 0.001D < 0D
                    || TextUtils.isEmpty(province)
                    || TextUtils.isEmpty(cityName)
                    || TextUtils.isEmpty(district)
                    || TextUtils.isEmpty(street)) ? 0 : 1;

            // Eight fields: code, longitude, latitude, province, city, district, street, city
            // code. An empty city name is replaced by the base_city string resource and an empty
            // city code by "025", so those two fields are never blank even when the code is 0. For
            // example, all fields set except cityCodePd gives code 1 with "025" as the last field.
            String result = new StringBuffer().append(resultCode).append(",").append(Math.abs(longitude) - 0.001D < 0D ? "" : String.valueOf(longitude)).append(",").append(Math.abs(latitude) - 0.001D < 0D ? "" : String.valueOf(latitude)).append(",").append(TextUtils.isEmpty(province) ? "" : province).append(",").append(TextUtils.isEmpty(cityName) ? SuningApplication.getInstance2().getResources().getString(R.string.base_city) : cityName).append(",").append(TextUtils.isEmpty(district) ? "" : district).append(",").append(TextUtils.isEmpty(street) ? "" : street).append(",").append(TextUtils.isEmpty(cityPdCode) ? "025" : cityPdCode).toString();

            // Posting to the main looper makes the success reply run on the main thread.
            LesPositionResultHandler lesPositionResultHandler = new LesPositionResultHandler(this, Looper.getMainLooper(), result);
            lesPositionResultHandler.sendEmptyMessage(0);
        }
    }
}
