package com.mivaro.service.ebuy.service.user.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录cookie保存: keeps the login cookies (ids_r_me, TGC, authId, tradeMA, rolloutLdc) in the preferences,
 * so that auto-login can restore them after a restart.
 */
public final class CookieKeeper {
    /** preference key of the kept cookies */
    public static final String KEY_COOKIES = "idrmeNewCookie";

    private CookieKeeper() {
    }

    public static void saveCookiesNew(String idRM, String tgc, String authId, String tradeMA, String rolloutLdc) {
        JSONObject json = new JSONObject();
        try {
            json.put("idrme", idRM == null ? "" : idRM);
            json.put("tgc", tgc == null ? "" : tgc);
            json.put("authId", authId == null ? "" : authId);
            json.put("tradeMA", tradeMA == null ? "" : tradeMA);
            json.put("rolloutLdc", rolloutLdc == null ? "" : rolloutLdc);
        } catch (JSONException e) {
            SuningLog.e("CookieKeeper", e);
            return;
        }
        SuningSP.getInstance().putPreferencesVal(KEY_COOKIES, json.toString());
    }

    /**
     * @return the kept cookies under the keys idrme, tgc, authId, tradeMA, rolloutLdc; null when none are kept
     */
    public static Bundle getCookiesNew() {
        String text = SuningSP.getInstance().getPreferencesVal(KEY_COOKIES, "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Bundle bundle = new Bundle();
            bundle.putString("idrme", json.optString("idrme"));
            bundle.putString("tgc", json.optString("tgc"));
            bundle.putString("authId", json.optString("authId"));
            bundle.putString("tradeMA", json.optString("tradeMA"));
            bundle.putString("rolloutLdc", json.optString("rolloutLdc"));
            return bundle;
        } catch (JSONException e) {
            SuningLog.e("CookieKeeper", e);
            return null;
        }
    }

    public static void clearCookies() {
        SuningSP.getInstance().putPreferencesVal(KEY_COOKIES, "");
    }
}
