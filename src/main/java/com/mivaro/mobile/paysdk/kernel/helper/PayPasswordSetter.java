/*
 * Starts the PayPwdManager pay-password setting flow from an Activity, passing location, device id
 * and the password cookie store. The result goes to a PayPwdCallback, and click events from the
 * flow go to StatisticsReporter.reportClick. The two entry points build identical arguments except
 * for the version string and the final flag.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.location.model.LocationInfo;

public final class PayPasswordSetter {
    public static void setPayPassword(Activity activity, final PayPwdCallback callback) {
        // Without a known location, the four location fields stay empty strings. Coordinates are
        // turned into text by string concatenation.
        LocationInfo location = PayKernelApplication.getLocation();
        String province = "", city = "", latitude = "", longitude = "";
        if (location != null) {
            province = location.getProvince();
            city = location.getCity();
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }
        // Passes the fixed version "1.0.0" and false as the final flag.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.SDK_ANDROID, "1", "5", "1.0.0",
                activity, new PpmInfo("", province, city, latitude, longitude, DeviceInfo.getDeviceId()),
                PayKernelApplication.getPwdCookieStore(), new PayPwdManager.SetPayPwdListener() {
                    @Override
                    public void callBack(PayPwdManager.SetPayPwdResult result, String msg) {
                        // The result and message reach the caller unchanged, so callback must not
                        // be null.
                        callback.callBack(result, msg);
                    }
                }, new PayPwdManager.TrackListener() {
                    @Override
                    public void clickTrack(String targetId, String name) {
                        StatisticsReporter.reportClick(targetId, name);
                    }
                }, false);
    }

    public static void setPayPasswordSecure(Activity activity, final PayPwdCallback callback) {
        LocationInfo location = PayKernelApplication.getLocation();
        String province = "", city = "", latitude = "", longitude = "";
        if (location != null) {
            province = location.getProvince();
            city = location.getCity();
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }
        // Same flow as setPayPassword, but with SdkEnvironment.sdkVersion as the version and the
        // final flag set to true.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.SDK_ANDROID, "1", "5", SdkEnvironment.sdkVersion,
                activity, new PpmInfo("", province, city, latitude, longitude, DeviceInfo.getDeviceId()),
                PayKernelApplication.getPwdCookieStore(), new PayPwdManager.SetPayPwdListener() {
                    @Override
                    public void callBack(PayPwdManager.SetPayPwdResult result, String msg) {
                        callback.callBack(result, msg);
                    }
                }, new PayPwdManager.TrackListener() {
                    @Override
                    public void clickTrack(String targetId, String name) {
                        StatisticsReporter.reportClick(targetId, name);
                    }
                }, true);
    }

    public interface PayPwdCallback {
        void callBack(PayPwdManager.SetPayPwdResult result, String msg);
    }
}
