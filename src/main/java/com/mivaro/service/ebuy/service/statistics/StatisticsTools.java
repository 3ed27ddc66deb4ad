/*
 * Helpers that report user actions for statistics. Each helper packs its arguments into a Bundle
 * under fixed keys, wraps the Bundle in an SAStatisticsEvent, a CTStatisticsEvent or both, and
 * posts it on the default EventBus. The event classes and the integer type codes decide which
 * subscriber handles the event. Most helpers drop the call when their first required string is
 * empty. setSPMClick is the exception: it goes straight to StatisticsProcessor without using the
 * bus.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.event.EventBus;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.service.ebuy.service.base.SuningEvent;

import java.util.HashMap;

/**
 * 统计工具类
 *
 */
public class StatisticsTools {

    /**
     * The one route to the bus for every helper here except setSPMClick.
     */
    private static void post(SuningEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A caller-chosen type and Bundle are passed through without checks, and only as an SA event.
     */
    public static void post(int type, Bundle bundle) {
        post(new SAStatisticsEvent(type, bundle));
    }

    /**
     * A null bundle sends nothing. Both events, with type 0, share the same Bundle instance.
     */
    public static void login(Bundle bundle) {
        if (bundle != null) {
            post(new SAStatisticsEvent(0, bundle));
            post(new CTStatisticsEvent(0, bundle));
        }
    }

    /**
     * Posts type 1 to both channels with no Bundle, so a logout is always reported.
     */
    public static void loginOut() {
        post(new SAStatisticsEvent(1));
        post(new CTStatisticsEvent(1));
    }

    /**
     * Only the order string is required. orderDetail may be null and is stored as given.
     */
    public static void order(String order, String orderDetail) {
        if (!TextUtils.isEmpty(order)) {
            Bundle bundle = new Bundle();
            bundle.putString("order", order);
            bundle.putString("orderDetail", orderDetail);
            post(new SAStatisticsEvent(2, bundle));
        }
    }

    public static void register(String registration) {
        if (!TextUtils.isEmpty(registration)) {
            Bundle bundle = new Bundle();
            bundle.putString("registration", registration);
            post(new SAStatisticsEvent(3, bundle));
        }
    }

    /**
     * The Bundle keys differ in case from the parameter names, for example "zssearchType" and
     * "tgkeyword". Whatever reads the Bundle must use these exact strings.
     */
    public static void search(String keyWord, String result, String searchType, String zsSearchType,
                              String zsKeyWord, String tgSearchType, String tgKeyword, String testNumber) {
        if (!TextUtils.isEmpty(keyWord)) {
            Bundle bundle = new Bundle();
            bundle.putString("keyWord", keyWord);
            bundle.putString("result", result);
            bundle.putString("searchType", searchType);
            bundle.putString("zssearchType", zsSearchType);
            bundle.putString("zskeyWord", zsKeyWord);
            bundle.putString("tgsearchType", tgSearchType);
            bundle.putString("tgkeyword", tgKeyword);
            bundle.putString("testNumber", testNumber);
            post(new SAStatisticsEvent(4, bundle));
        }
    }

    public static void location(String province, String city, String district, String street,
                                String latitude, String longitude) {
        // Province is the only required field. The same Bundle goes to both channels with type 10.
        if (!TextUtils.isEmpty(province)) {
            Bundle bundle = new Bundle();
            bundle.putString("province", province);
            bundle.putString("city", city);
            bundle.putString("district", district);
            bundle.putString("street", street);
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            post(new SAStatisticsEvent(10, bundle));
            post(new CTStatisticsEvent(10, bundle));
        }
    }

    public static void customEvent(String eventName, String names, String values) {
        if (!TextUtils.isEmpty(eventName)) {
            Bundle bundle = new Bundle();
            bundle.putString("eventname", eventName);
            bundle.putString("names", names);
            // The values are stored under the key "valus" exactly as written. Changing that string
            // changes what any reader of this Bundle finds.
            bundle.putString("valus", values);
            post(new SAStatisticsEvent(5, bundle));
        }
    }

    /**
     * Sent only as a CT event with type 6. The map is stored whole as a Serializable under
     * "object".
     */
    public static void customData(String type, String key, HashMap map) {
        if (!TextUtils.isEmpty(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("key", key);
            bundle.putSerializable("object", map);
            post(new CTStatisticsEvent(6, bundle));
        }
    }

    public static void advertSource(String utmSource, String utmMedium, String utmContent,
                                    String utmCampaign, String utmTerm) {
        // utm_source gates the event. The other campaign fields may be empty or null.
        if (!TextUtils.isEmpty(utmSource)) {
            Bundle bundle = new Bundle();
            bundle.putString("utm_source", utmSource);
            bundle.putString("utm_medium", utmMedium);
            bundle.putString("utm_content", utmContent);
            bundle.putString("utm_campaign", utmCampaign);
            bundle.putString("utm_term", utmTerm);
            post(new SAStatisticsEvent(7, bundle));
        }
    }

    public static void setClickEvent(String clickNo) {
        // A click becomes a custom event named "click", with the single name "clickno".
        customEvent("click", "clickno", clickNo);
    }

    public static void setSPMClick(String pageId, String modId, String eleId, String eleType, String productId) {
        // names and values are joined with the "$@$" separator
        StringBuilder names = new StringBuilder();
        names.append("pageid$@$modid$@$eleid");
        StringBuilder values = new StringBuilder();
        values.append(pageId);
        values.append("$@$");
        values.append(modId);
        values.append("$@$");
        values.append(eleId);
        // Both extra fields must be non-empty to be added. For ("p1","m2","e3","t","99"), the
        // names are "pageid$@$modid$@$eleid$@$eletp$@$prdid" and the values are
        // "p1$@$m2$@$e3$@$t$@$99". With either field empty, only the first three pairs are sent.
        if (!TextUtils.isEmpty(eleType) && !TextUtils.isEmpty(productId)) {
            names.append("$@$eletp$@$prdid");
            values.append("$@$");
            values.append(eleType);
            values.append("$@$");
            values.append(productId);
        }
        // Called directly on StatisticsProcessor rather than through the event bus, so EventBus
        // subscribers never see "comclick".
        StatisticsProcessor.setCustomEvent("comclick", names.toString(), values.toString());
    }

    public static void statistics() {
    }
}
