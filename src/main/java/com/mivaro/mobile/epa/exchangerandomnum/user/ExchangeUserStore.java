/*
 * Keeps one current exchange user in a static field shared by every caller, wrapped around its
 * JSON so the getters read the JSON live. setUser replaces the user, updateUser merges keys into
 * the existing one, clear drops it. Two stateless helpers check the host's cookies for a live
 * session and build the device header sent with the exchange.
 */
package com.mivaro.mobile.epa.exchangerandomnum.user;

import android.content.Context;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import java.util.Date;
import java.util.Iterator;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user the last exchange (or the host) handed over, kept as its JSON.
 */
public class ExchangeUserStore {
    /**
     * Null before the first setUser or updateUser and after clear; getUser then returns null.
     */
    private static JSONUser user;

    public static synchronized ExchangeRmdNumInterface getUser() {
        return user;
    }

    /**
     * The given JSONObject is wrapped, not copied, so later changes the caller makes to it also
     * change the stored user.
     */
    public static synchronized void setUser(JSONObject json) {
        user = new JSONUser(json);
    }

    /**
     * Each key of json overwrites the same key in the stored user and other keys stay; with no
     * stored user the given object becomes the user. For example {logonId:"a", idNo:"1"} updated
     * with {idNo:"2"} gives {logonId:"a", idNo:"2"}.
     */
    public static synchronized void updateUser(JSONObject json) {
        if (user == null) {
            setUser(json);
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            user.put(key, json.opt(key));
        }
    }

    public static synchronized void clear() {
        user = null;
    }

    /** True when the host's cookie store holds a cookie that has not expired. */
    public static boolean hasValidSession(CookieStore cookieStore) {
        if (cookieStore == null) {
            return false;
        }
        // One unexpired cookie is enough; an empty store returns false.
        Date now = new Date();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (!cookie.isExpired(now)) {
                return true;
            }
        }
        return false;
    }

    /** The device header of the exchange request: device id, app version and package. */
    public static String buildHeader(Context context) {
        try {
            JSONObject header = new JSONObject();
            header.put("deviceId", DeviceInfoUtil.getDeviceId(context));
            header.put("appVersion", DeviceInfoUtil.getVerName(context));
            header.put("packageName", context.getPackageName());
            return header.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Getters use optString with a null fallback, so a missing key gives null; isSimplepwdLock
     * gives false when the key is missing.
     */
    private static final class JSONUser implements ExchangeRmdNumInterface {
        private final JSONObject json;

        JSONUser(JSONObject json) {
            this.json = json;
        }

        /**
         * A JSONException from put is swallowed so the setters and updateUser never throw; the key
         * then keeps its old value.
         */
        void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
        }

        public String getUserName() {
            return json.optString("userName", null);
        }

        public String getIdNo() {
            return json.optString("idNo", null);
        }

        public String getIdType() {
            return json.optString("idType", null);
        }

        public String getBindMobile() {
            return json.optString("bindMobile", null);
        }

        public String getLogonId() {
            return json.optString("logonId", null);
        }

        public String getSimplepwdStatus() {
            return json.optString("simplepwdStatus", null);
        }

        public boolean isSimplepwdLock() {
            return json.optBoolean("simplepwdLock");
        }

        public void setAuthFlagSimple(String authFlag) {
            put("authFlagSimple", authFlag);
        }

        public void setExistsAdvanced(boolean existsAdvanced) {
            put("existsAdvanced", existsAdvanced);
        }
    }
}
