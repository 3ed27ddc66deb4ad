/*
 * Joins a flat map of strings into a query string, with keys in sorted order and neither keys nor
 * values encoded.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class QueryStringUtil {

    /**
     * 通过 Map 拼装请求参数字符串（只能用来处理一级 Map），键按字典序排列
     * <p>
     * 请求参数结构: a=1&b=2&c=3&...x=24&y=25&z=26
     */
    public static String toQueryString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder buf = new StringBuilder();
        // Every key except the last is followed by '&'. For {b=2, a=1} the result is "a=1&b=2". An
        // empty map fails at keys.get(-1).
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            buf.append(joinKeyValue(key, params.get(key))).append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        buf.append(joinKeyValue(lastKey, params.get(lastKey)));
        return buf.toString();
    }

    /**
     * 拼接请求参数 Map 中键值对
     */
    private static String joinKeyValue(String name, String value) {
        // Plain concatenation, so a null value is written as "null".
        return name + "=" + value;
    }
}
