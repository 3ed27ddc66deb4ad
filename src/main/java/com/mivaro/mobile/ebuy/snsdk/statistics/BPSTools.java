/*
 * Records request start, success and failure events for statistics upload. Each public method maps
 * to one status code and calls base, which builds a fresh map and hands it to
 * CloudytraceStatisticsProcessor.setCustomData. Start and success report on the calling thread.
 * Fail first starts a background thread that pulls the host out of the URL and resolves it to an
 * IP address, and reports from there. The sync flag is passed down through every path and inverted
 * only at the final call.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求状态统计上报工具
 */
public class BPSTools {

    /**
     * Status codes written to the estatus field; each public method passes exactly one of them to
     * base.
     */
    private static final String STATUS_START = "1";

    private static final String STATUS_SUCCESS = "2";

    private static final String STATUS_FAIL = "3";

    /**
     * 请求开始 记录
     *
     * @param context
     * @param eventCode
     */
    public static void start(Context context, String eventCode) {
        // Defaults sync to true, which base inverts before it reaches the processor.
        start(context, eventCode, true);
    }

    /**
     * 请求开始 记录
     *
     * @param context
     * @param eventCode
     * @param sync
     */
    public static void start(Context context, String eventCode, boolean sync) {
        // A start record has no cost, URL, error or router IP, so those values are zero or empty.
        base(context, STATUS_START, eventCode, 0, "", "", "", "", sync);
    }

    /**
     * 请求成功 记录
     *
     * @param context
     * @param eventCode
     * @param ecost     耗时
     */
    public static void success(Context context, String eventCode, long ecost) {
        success(context, eventCode, ecost, true);
    }

    public static void success(Context context, String eventCode, long ecost, boolean sync) {
        base(context, STATUS_SUCCESS, eventCode, ecost, "", "", "", "", sync);
    }

    /**
     * 请求失败记录
     *
     * @param context
     * @param eventCode
     * @param urlStr    接口地址，其中获取域名，解析ip
     * @param eerrcode  错误码
     * @param eerrdetail
     * @param sync
     */
    public static void fail(final Context context, final String eventCode, final String urlStr,
                            final String eerrcode, final String eerrdetail, boolean sync) {

        // Every fail call starts a new thread whatever sync is, so the name lookup below runs off
        // the caller's thread and the record is reported later.
        new Thread() {
            @Override
            public final void run() {
                String erouterip = "";
                InetAddress inetAddress = null;
                String domain = null;
                // 获取域名
                if (!TextUtils.isEmpty(urlStr)) {
                    String[] urlArrays = urlStr.split("/");
                    if (urlStr.contains(":") && urlArrays.length > 2) {
                        if (urlArrays[2].contains(":")) {
                            urlArrays[2] = urlArrays[2].split(":")[0];
                        }
                        domain = urlArrays[2];
                    } else {
                        domain = urlArrays[0];
                    }
                }

                // A failed lookup is only logged and leaves inetAddress null, so the report still
                // goes out with an empty router IP.
                try {
                    inetAddress = InetAddress.getByName(domain);
                } catch (UnknownHostException e) {
                    SuningLog.e("BPSTools", e);
                } catch (SecurityException e) {
                    SuningLog.e("BPSTools", e);
                }
                if (inetAddress != null) {
                    erouterip = inetAddress.getHostAddress();
                }
                // Keeps a null from getHostAddress out of the map so erouterip is always a string.
                if (null == erouterip) {
                    erouterip = "";
                }
                base(context, STATUS_FAIL, eventCode, 0, urlStr, eerrcode, eerrdetail,
                        erouterip, sync);
            }
        }.start();
    }

    public static void fail(Context context, String eventCode, String urlStr, String eerrcode,
                            String eerrdetail) {
        fail(context, eventCode, urlStr, eerrcode, eerrdetail, true);
    }

    /**
     * @param context
     * @param estatus    状态 1请求开始 2请求成功 3请求失败(带三个属性值(原始请求的url、错误码、错误描述))
     * @param emodule
     * @param ecost      请求成功后带上此字段
     * @param eerrcode
     * @param eerrdetail
     */
    private static void base(final Context context, final String estatus, final String emodule,
                             final long ecost, final String name, final String eerrcode, final String eerrdetail, final String erouterip,
                             boolean sync) {
        // A new map is built on every call, so reports from fail threads and from callers share no
        // state.
        Map<String, Object> customData = new HashMap<String, Object>();
        customData.put("estatus", estatus);
        customData.put("emodule", emodule);
        customData.put("ecost", ecost);
        customData.put("", name);
        customData.put("eerrcode", eerrcode);
        customData.put("eerrdetail", eerrdetail);
        customData.put("erouterip", erouterip);
        CloudytraceStatisticsProcessor.setCustomData("", "SNmobile4", customData, !sync);
    }
}
