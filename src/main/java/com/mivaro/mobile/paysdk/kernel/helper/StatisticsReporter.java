/*
 * Sends status, cost, error and click events to two statistics processors, but only when
 * SdkEnvironment.isTestMode() is true. Status, cost and error reports share reportCustom, which
 * builds one event map with a type code and hands it to CloudytraceStatisticsProcessor. Click
 * reports go to StatisticsProcessor.setCustomEvent.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

public final class StatisticsReporter {

    /**
     * Uses type code "1" for status, "2" for cost and "3" for errors. Only error reports carry
     * location, detail and the local IP address.
     */
    public static void reportStatus(String module) {
        reportCustom("1", module, 0, "", "", "", "");
    }

    public static void reportCost(String module, long value) {
        reportCustom("2", module, value, "", "", "", "");
    }

    public static void reportError(String module, String longitude, String latitude, String error) {
        reportCustom("3", module, 0, longitude, latitude, error, DeviceInfo.getLocalIpAddress());
    }

    private static void reportCustom(String estatus, String module, long ecost, String elongitude,
                                     String elatitude, String eerrdetail, String ip) {
        if (SdkEnvironment.isTestMode()) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("estatus", estatus);
            eventMap.put("emodule", module);
            eventMap.put("ecost", ecost);
            eventMap.put("", elongitude);
            eventMap.put("eerrcode", elatitude);
            eventMap.put("eerrdetail", eerrdetail);
            eventMap.put("erouterip", ip);
            CloudytraceStatisticsProcessor.setCustomData("", "SNmobile4", eventMap, true);
        }
    }

    public static void reportClick(String module, String clickdetail) {
        if (SdkEnvironment.isTestMode()) {
            if (PayKernelApplication.isEbuy()) {
                // Only details containing "/" are sent, with their last character cut off, so
                // "pay/" is sent as "pay".
                if (clickdetail.contains("/")) {
                    clickdetail = clickdetail.substring(0, clickdetail.length() - 1);
                    Logger.logError("----SnStatisticUtils---setCustomEventOnClick--", clickdetail);
                    StatisticsProcessor.setCustomEvent("click", module, clickdetail);
                }
            } else {
                // Sent only when a merchant number is set. Module "btn", detail "ok" and merchant
                // "M1" give the event name "btn$@$clickdetail" and the value "ok$@$M1".
                if (!TextUtils.isEmpty(PayKernelApplication.getMerchantNo())) {
                    StatisticsProcessor.setCustomEvent("click", module + "$@$clickdetail", clickdetail + "$@$" + PayKernelApplication.getMerchantNo());
                }
            }
        }
    }
}
