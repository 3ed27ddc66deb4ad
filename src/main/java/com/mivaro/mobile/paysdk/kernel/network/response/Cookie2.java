/*
 * Holds one cookie parsed from a Set-Cookie style string and writes it back as semicolon-separated
 * text. The constructor walks the segments in order. Domain, expires and path attributes fill
 * their own fields, and only the first segment can supply the cookie name and value.
 */
package com.mivaro.mobile.paysdk.kernel.network.response;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;

/**
 * Cookie对象
 * 
 */
public final class Cookie2 {

    public String name;
    public String value;
    public String domain;
    public String path;
    public String expires;

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name=").append(name);
        sb.append(";value=").append(value);
        if (null != domain) {
            sb.append(";domain=").append(domain);
        }
        if (null != path) {
            sb.append(";path=").append(path);
        }
        if (null != expires) {
            sb.append(";expiry=").append(expires);
        }
        Logger.logDebug("CookieStr   " + sb);
        return sb.toString();
    }

    public Cookie2() {

    }

    public Cookie2(String setCookie) {
        String[] values = setCookie.split(";");
        if (null != values) {
            for (int i = 0; i < values.length; i++) {
                // 只按第一个等号拆分，值中可以含有等号
                String[] cookieVal = values[i].trim().split("=", 2);
                // 防止出现 分号;
                if (TextUtils.isEmpty(cookieVal[0])) {
                    continue;
                }
                // Lowercased only to match attribute names, so "Path" and "path" both work; the
                // stored cookie name keeps its original case.
                String name = cookieVal[0].trim().toLowerCase();
                // A segment without '=' gets an empty value.
                String value = "";
                if (cookieVal.length > 1) {
                    value = cookieVal[1].trim();
                }
                if ("domain".equals(name)) {
                    domain = value;
                } else if ("expires".equals(name)) {
                    expires = value;
                } else if ("path".equals(name)) {
                    path = value;
                } else if (0 == i) {
                    // Only the first segment sets name and value. For example, "SID=a=b; Path=/"
                    // gives name SID, value a=b and path /. A name=value pair in a later segment
                    // is ignored, and an empty first segment leaves name and value null.
                    this.name = cookieVal[0].trim();
                    this.value = value;
                }
            }
        }
    }
}
