/*
 * Sends a login request to the passport ids/login endpoint that carries no username or password,
 * and turns the JSON reply into a pass or fail result. The base SuningJsonTask reads getMethod,
 * getUrl and getRequestBody, may call onRedirect while the request runs, and then calls either
 * onNetResponse or onNetErrorResponse. Any redirect seen during the request sets the isRedirect
 * flag, which makes both handlers report success. On a recognised risk error the reply's
 * snapshotId is stored with a follow-up page URL in preferences, and a switch can turn on
 * uploading cookie values for tracing.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginTask extends SuningJsonTask {

    /**
     * Set by onRedirect and never cleared, so once a redirect happens on this instance every later
     * reply or error it handles counts as success.
     */
    private boolean isRedirect = false;

    /**
     * Used only to look up the SW_LOGIN_LOG switch when a login fails.
     */
    private Context context;
    /**
     * Preference keys that getRequestBody reads for the stored coordinates; a missing value falls
     * back to "0.0".
     */
    public static final String LOCATION_CITY_LONGITUDE = "initialLocationCityLongitude";
    public static final String LOCATION_CITY_LATITUDE = "initialLocationCityLatitude";

    public AutoLoginTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int getMethod() {
        // Method code 1, the same value LoginTask and LogoutTask return; the status and receiver
        // tasks use 0.
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    protected boolean onRedirect(String location) {
        SuningLog.i("AutoLoginTask onRedirect " + location);
        isRedirect = true;
        return super.onRedirect(location);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("jsonViewType", "true"));
        nameValuePairs.add(new BasicNameValuePair("loginChannel", "208000202003"));
        nameValuePairs.add(new BasicNameValuePair("client", "app"));
        // With neither preference set the parameter becomes "0.0,0.0", longitude first and then
        // latitude.
        String longitude = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_LONGITUDE, "0.0");
        String latitude = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_LATITUDE, "0.0");
        String lotAndLat = longitude + "," + latitude;
        nameValuePairs.add(new BasicNameValuePair("lotAndLat", lotAndLat));
        // The service parameter is an auth URL whose targetUrl is the member myAuth endpoint; only
        // the "sit" environment, compared case-insensitively, adds the msi-web prefix to the path.
        StringBuilder service = new StringBuilder(SuningUrl.AQ_SUNING_COM).append("asc/auth?targetUrl=");
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            service.append(SuningUrl.MY_API_SUNING_COM);
            service.append("msi-web/api/member/myAuth.do");
        } else {
            service.append(SuningUrl.MY_API_SUNING_COM);
            service.append("api/member/myAuth.do");
        }
        nameValuePairs.add(new BasicNameValuePair("service", service.toString()));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningLog.i("AutoLoginTask response " + json);
        boolean success = json.optBoolean("success");
        String code = json.optString("code");
        String errorCode = json.optString("errorCode");
        String snapshotId = json.optString("snapshotId");

        // Stays "-1" unless code is "1" and data is a non-empty array, in which case the first
        // element's status is used; a malformed first element is only logged and keeps "-1".
        String status = "-1";
        if ("1".equals(code)) {
            try {
                JSONArray data = json.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    JSONObject obj = data.getJSONObject(0);
                    status = obj.optString("status");
                }
            } catch (JSONException e) {
                SuningLog.d("autologintask", e.getMessage());
            }
        }
        // Failure needs all three: status other than "1", success false, and no redirect. Example:
        // success false, code "0", errorCode "suspiciousLogin" and snapshotId "abc" give a failure
        // that stores type 1 and the loginpro URL ending in "ticket=abc".
        if (!"1".equals(status) && !success && !isRedirect) {
            if (!TextUtils.isEmpty(errorCode)) {
                String url = "";
                int type = 1;
                if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
                    url = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
                } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
                    url = SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket=";
                } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
                    url = SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket=";
                } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
                    url = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket=";
                    // Only the locked-account page uses type 2; the three other recognised codes
                    // keep type 1.
                    type = 2;
                }
                // A non-empty errorCode outside the recognised ones fails here at once, so neither
                // preference is written and the login log switch is not checked.
                if (TextUtils.isEmpty(url)) {
                    return new DefaultNetResult(false);
                }
                url += snapshotId;
                // Both keys are written only for a recognised code, with the snapshotId appended
                // to the URL; an empty errorCode skips both yet still reaches the log upload
                // below.
                SuningSP.getInstance().putPreferencesVal("sucureType", type);
                SuningSP.getInstance().putPreferencesVal("sucureUrl", url);
            }
            // The tracing upload runs only when the SW_LOGIN_LOG switch value is "1"; its default
            // is "0".
            if ("1".equals(SwitchManager.getInstance(context).getSwitchValue("SW_LOGIN_LOG", "0"))) {
                setLoginCloudyData();
            }
            return new DefaultNetResult(false);
        }
        return new DefaultNetResult(true, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.i("AutoLoginTask .......isRedirect " + isRedirect);
        // A redirect during the request turns a network error into success with no data; otherwise
        // the error message is passed on.
        if (isRedirect)
            return new DefaultNetResult(true, null);
        else
            return new DefaultNetResult(error.getMessage());
    }

    // 埋点数据
    private void setLoginCloudyData() {
        // These stay empty unless the idrmeNewCookie preference is non-empty and CookieKeeper
        // returns a bundle.
        String id_rme = "";
        String TGC = "";
        String authId = "";
        Bundle bundle = null;
        if (!TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""))) {
            bundle = CookieKeeper.getCookiesNew();
        }
        if (bundle != null) {
            id_rme = bundle.getString("idrme");
            TGC = bundle.getString("tgc");
            authId = bundle.getString("authId");
            SuningLog.i("---cookieLogin", "upload cloudy trace id_rm_me, tgc, authId");
        }
        // Nothing is uploaded without an idrme value; TextUtils.isEmpty also treats a null from
        // the bundle as missing.
        if (!TextUtils.isEmpty(id_rme)) {
            Map<String, String> attrMap = new HashMap<>();
            attrMap.put("ids_r_me", id_rme);
            attrMap.put("TGC", TGC);
            attrMap.put("authId", authId);
            CloudytraceStatisticsProcessor.setCustomData("AUTOLOGIN_Android", "AUTOLOGIN", attrMap, true);
        }
    }
}
