/*
 * Rewrites outgoing request URLs according to two switches: an HTTPS upgrade flag and a
 * host-to-host map that sends matching hosts to an HTTPS/2 endpoint. One shared instance is
 * reached through getInstance(). setHttpsEnable sets the upgrade flag. configHttps2 fills the map
 * from a cached switch value, or from a network switch request when nothing is cached.
 * performModify reads both settings on every URL it is given, and access to the map is
 * synchronized on the map itself. Host rewriting only takes effect after configHttps2 has loaded a
 * config that is enabled and lists this app's version.
 */
package com.mivaro.service.ebuy.service.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.squareup.okhttp.internal.Internal;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络h2配置切换类
 *
 */
public class Http2Internal implements SuningCaller.HttpUrlModifier {

    /**
     * https2 switch name
     */
    private static final String NAME_HTTPS2_SWITCH = "agw_http_2";
    /**
     * https2 switch value key
     */
    private static final String KEY_HTTPS2_SWITCH = "agw_http_2_switch_value";
    /**
     * 供外界调用获取single instance
     */
    private static Http2Internal mInstance;
    /**
     * debug tag
     */
    private static final String TAG = Http2Internal.class.getSimpleName();
    /**
     * okhttp internal instance
     */
    private Internal mInternal;
    /**
     * https enable switch
     */
    private boolean httpsEnabled = false;

    /**
     * https2 map
     */
    private Map<String, String> https2Map = new HashMap<>();
    /**
     * app version name
     */
    private String versionName;
    /**
     * https2 fast host
     */
    private String https2FastHost = "";

    public static Http2Internal getInstance() {

        // Every call takes the class lock, even after the instance exists, so the first creation
        // happens exactly once.
        synchronized (Http2Internal.class) {
            if (mInstance == null) {
                mInstance = new Http2Internal(Internal.instance);
            }
        }

        return mInstance;
    }

    /**
     * ctor
     *
     * @param internal okhttp internal instance
     */
    private Http2Internal(Internal internal) {

        mInternal = internal;
    }

    @Override
    public String performModify(String url) {

        String cloneUrl = url;
        URL originalURL = null;

        // Fast path: with the flag off and the map empty, the URL is returned as given, without
        // being parsed.
        if (httpsEnabled || !https2Map.isEmpty()) {
            try {
                originalURL = new URL(url);
            } catch (MalformedURLException e) {
                // A malformed URL is logged and left as null, so the method falls through and
                // returns the input unchanged.
                SuningLog.e(TAG, e);
            }

            if (originalURL != null) {
                String protocol = originalURL.getProtocol();
                //if is http request and https enable, then use https
                if (httpsEnabled && "http".equals(protocol)) {

                    String morphouzUrlString = "https" + originalURL.toString().substring(protocol.length());
                    try {

                        originalURL = new URL(morphouzUrlString);

                        SuningLog.d(TAG, "performModify [HTTPS] : "
                                + cloneUrl + " ---> " + morphouzUrlString);

                    } catch (MalformedURLException e) {
                        SuningLog.e(TAG, e);
                        // If the upgraded string fails to parse, null skips host mapping, and the
                        // original input is returned rather than a half-rewritten URL.
                        originalURL = null;
                    }
                }

                //if find https2 map, then use https2
                if (originalURL != null) {
                    // The emptiness test is unlocked, but the lookup runs under the same lock that
                    // setHttps2Enable holds while it clears and refills the map.
                    if (!https2Map.isEmpty()) {
                        synchronized (https2Map) {
                            String hostUrl = https2Map.get(originalURL.getHost());
                            if (!TextUtils.isEmpty(hostUrl)) {
                                String https2Url = "https://" + hostUrl + originalURL.getFile();

                                SuningLog.d(TAG, "performModify [HTTPS2] : "
                                        + cloneUrl + " ---> " + https2Url);
                                cloneUrl = https2Url;
                                return cloneUrl;
                            }
                        }
                    }
                    // When no mapping matches, the result is the parsed URL. That URL already
                    // carries the https scheme if the upgrade above applied.
                    cloneUrl = originalURL.toString();
                }
            }
        }

        return cloneUrl;
    }

    /**
     * set https use state
     *
     * @param enable https enable state
     */
    public void setHttpsEnable(boolean enable) {

        httpsEnabled = enable;
        SuningLog.d(TAG, "setHttpsEnable : " + httpsEnabled);
    }

    /**
     * set https2 rules
     *
     * @param https2Json https2 rule json
     */
    private void setHttps2Enable(JSONObject https2Json) {

        synchronized (https2Map) {

            // Clearing first means that a config which is disabled, or which doesn't list this
            // version, leaves the map empty and turns host rewriting off.
            https2Map.clear();

            int https2Enable = https2Json.optInt("enable", 0);

            //version control: "appVersion" holds comma separated version names
            boolean installed = false;
            String appVersion = https2Json.optString("appVersion", "");
            // Matching is exact, with no trimming. With "1.0, 2.0", the version "2.0" doesn't
            // match " 2.0". An empty "appVersion" splits to a single empty string, which matches
            // the empty versionName set when the package isn't found.
            String[] versions = appVersion.split(",");
            for (int i = 0; i < versions.length; i++) {
                if (versions[i].equals(versionName)) {
                    installed = true;
                    break;
                }
            }


            // Both conditions are required: "enable" must be exactly 1 and the running version
            // must be listed.
            if (https2Enable == 1 && installed) {

                JSONObject domainList = https2Json.optJSONObject("domainList");
                if (domainList != null) {
                    Iterator<String> it = domainList.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String val = domainList.optString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                            SuningLog.d(TAG, "setHttps2Enable : " + key + " ---> " + val);
                            https2Map.put(key, val);
                        }
                    }
                }
            }
        }
    }

    /**
     * config https2
     *
     * @param context app context
     */
    public void configHttps2(Context context) {

        //get versionName
        try {
            // The version name must be read before the config is applied, because setHttps2Enable
            // compares against it.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        SuningLog.d(TAG, "configHttps2 [version name] : " + versionName);

        //get https2 fast host
        try {
            https2FastHost = new URL(SuningUrl.FAST_SUNING_COM).getHost();
        } catch (MalformedURLException e) {
            https2FastHost = "fast.example";
        }

        SuningLog.d(TAG, "configHttps2 [fast host] : " + https2FastHost);

        //begin init https2 configuration
        final SwitchConfigManager scm = SwitchConfigManager.getInstance(context);
        // A cached value is preferred. When one exists, no request is made here, so the stored
        // config stays in use.
        String https2ConfigData = scm.getSwitchValue(KEY_HTTPS2_SWITCH, "");

        // if local data is null or empty, we request from server
        if (TextUtils.isEmpty(https2ConfigData)) {
            SwitchConfigTask task = new SwitchConfigTask(NAME_HTTPS2_SWITCH);
            task.setLoadingType(0);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // Only a successful result whose data is a JSONObject is applied. Any other
                    // result leaves the map as it was and caches nothing.
                    if (result.isSuccess()) {
                        Object data = result.getData();
                        if (data != null && data instanceof JSONObject) {
                            setHttps2Enable((JSONObject) data);
                            // The raw JSON is persisted, so a later configHttps2 call takes the
                            // local branch instead of requesting again.
                            scm.putString(KEY_HTTPS2_SWITCH, data.toString());
                            scm.saveSwitchConfigPreference();
                            SuningLog.d(TAG, "configHttps2 [Network] : " + data.toString());
                        }
                    }
                }
            });
            task.execute();
        } else {
            SuningLog.d(TAG, "configHttps2 [Local] : " + https2ConfigData);
            try {
                // Cached text that is not valid JSON is only logged, and the map keeps its
                // previous contents.
                setHttps2Enable(new JSONObject(https2ConfigData));
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
    }

}
