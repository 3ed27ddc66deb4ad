/*
 * Splits a query string on '&' and '=' into an Android Bundle of URL-decoded string values.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URLDecoder;

/**
 * url参数解析，处理的格式如：
 * orderMode=3W&orderNumber=1234567&returnType=10
 */
public final class UrlParamParser {

    /**
     * Returns null for null or empty input. A pair is kept only when it splits into exactly two
     * parts and its decoded value is not empty. "a=b=c" and "a=" are skipped, and for duplicate
     * keys the later pair overwrites the earlier one.
     */
    public static Bundle parseUrlParams(String params) {
        Bundle ret = null;

        if (!TextUtils.isEmpty(params)) {
            ret = new Bundle();
            String[] queryParams = params.split("&");

            for (String queryParam : queryParams) {
                String[] keyValuePairs = queryParam.split("=");
                String value = null;

                if (keyValuePairs.length == 2) {
                    try {
                        // If decoding throws, the error is logged and value stays null, so the key
                        // is left out.
                        value = URLDecoder.decode(keyValuePairs[1]);
                    } catch (Exception e) {
                        SuningLog.e("UrlUtil", e);
                    }

                    if (!TextUtils.isEmpty(value)) {
                        ret.putString(keyValuePairs[0], value);
                    }
                }
            }
        }
        return ret;
    }
}
