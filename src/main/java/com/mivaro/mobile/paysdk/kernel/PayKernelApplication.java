/*
 * Static holder for the host Application and per-session SDK state: the payment cookie store,
 * location, device-risk values, merchant number and some display flags. setmContext must run
 * first. It passes the context to the fingerprint, password and kits modules, resets cached state,
 * and switches to the ebuy environment when the host package matches. getDfpToken and the sensor
 * getters dereference that context. setCookies stores the main cookie store and marks four derived
 * stores stale. Each get*CookieStore getter rebuilds its own store from it through
 * CookieUtil.copyCookieStore on first use after that.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Application;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.paypwdmanager.PpmApplication;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfo;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.location.model.LocationInfo;
import com.mivaro.mobile.paysdk.kernel.helper.CookieUtil;

import org.apache.http.client.CookieStore;

public class PayKernelApplication {

    private static Application mContext;
    private static CookieStore payCookieStore;
    private static CookieStore pwdCookieStore, authCookieStore, ifaaCookieStore, unFreezeCookieStore;
    /**
     * One staleness flag per derived store. setCookies sets all four together, and each one is
     * cleared only by its own getter.
     */
    private static boolean authNeedUpdate, ifaaNeedUpdate, pwdNeedUpdate, unFreezeNeedUpdate;
    private static LocationInfo sdkLocation;
    private static String dfpToken, iffaPayCacheMsg, merchantNo;
    private static boolean hideFastPayTip;
    private static boolean isEbuy;

    public static Application getInstance() {
        return mContext;
    }

    public static void setmContext(Application mContext) {
        PayKernelApplication.mContext = mContext;
        // Only the cached pay message and the fast-pay tip flag are reset. Cookies, location and
        // merchantNo keep their values.
        setIffaPayCacheMsg(null);
        setHideFastPayTip(false);
        FpApplication.setFpApplication(mContext);
        PpmApplication.setPpmApplication(mContext);
        EpaKitsApplication.setmContext(mContext);
        // isEbuy is only ever set to true. A later call with another package leaves it true.
        if ("com.mivaro.mobile.ebuy".equals(mContext.getPackageName()))  {
            SdkEnvironment.setEbuyEnvironment();
            isEbuy = true;
        }
    }

    public static void setCookies(CookieStore cookieStore) {
        payCookieStore = cookieStore;
        authNeedUpdate = true;
        ifaaNeedUpdate = true;
        pwdNeedUpdate = true;
        unFreezeNeedUpdate = true;
    }

    public static CookieStore getCookies() {
        return payCookieStore;
    }

    public static CookieStore getAuthCookieStore() {
        // Example: after setCookies(a), the first getAuthCookieStore call builds a store from a.
        // Later calls return that same store until setCookies is called again.
        if (authCookieStore == null || authNeedUpdate) {
            authNeedUpdate = false;
            authCookieStore = CookieUtil.copyCookieStore(payCookieStore);
        }
        return authCookieStore;
    }

    public static CookieStore getIfaaCookieStore() {
        if (ifaaCookieStore == null || ifaaNeedUpdate) {
            ifaaNeedUpdate = false;
            ifaaCookieStore = CookieUtil.copyCookieStore(payCookieStore);
        }
        return ifaaCookieStore;
    }

    public static CookieStore getPwdCookieStore() {
        if (pwdCookieStore == null || pwdNeedUpdate) {
            pwdNeedUpdate = false;
            pwdCookieStore = CookieUtil.copyCookieStore(payCookieStore);
        }
        return pwdCookieStore;
    }

    public static CookieStore getUnFreezeCookieStore() {
        if (unFreezeCookieStore == null || unFreezeNeedUpdate) {
            unFreezeNeedUpdate = false;
            unFreezeCookieStore = CookieUtil.copyCookieStore(payCookieStore);
        }
        return unFreezeCookieStore;
    }

    public static void setLocation(LocationInfo locationInfo) {
        sdkLocation = locationInfo;
    }

    public static String getDfpToken() {
        // Only for the host package com.mivaro.mobile.epa is the token re-read from RiskInfo on
        // each call. Elsewhere the value last passed to setDfpToken is returned.
        if (mContext.getPackageName().equals("com.mivaro.mobile.epa")) {
            dfpToken = RiskInfo.getDeviceToken();
        }
        return dfpToken;
    }

    public static void setDfpToken(String value) {
        dfpToken = value;
    }

    public static LocationInfo getLocation() {
        return sdkLocation;
    }

    public static String getIffaPayCacheMsg() {
        return iffaPayCacheMsg;
    }

    public static void setIffaPayCacheMsg(String iffaPayCacheMsg) {
        PayKernelApplication.iffaPayCacheMsg = iffaPayCacheMsg;
    }

    public static String getMerchantNo() {
        return merchantNo;
    }

    public static void setMerchantNo(String merchantNo) {
        PayKernelApplication.merchantNo = merchantNo;
    }

    public static boolean isHideFastPayTip() {
        return hideFastPayTip;
    }

    public static void setHideFastPayTip(boolean hideFastPayTip) {
        PayKernelApplication.hideFastPayTip = hideFastPayTip;
    }

    public static String getsSensorX() {
        // Outside that package, this getter and the other sensor and battery getters return an
        // empty string, not null.
        String temp = "";
        if (mContext.getPackageName().equals("com.mivaro.mobile.epa")) {
            temp = RiskInfo.getSensorX();
        }
        return temp;
    }

    public static String getsSensorY() {
        String temp = "";
        if (mContext.getPackageName().equals("com.mivaro.mobile.epa")) {
            temp = RiskInfo.getSensorY();
        }
        return temp;
    }

    public static String getsSensorZ() {
        String temp = "";
        if (mContext.getPackageName().equals("com.mivaro.mobile.epa")) {
            temp = RiskInfo.getSensorZ();
        }
        return temp;
    }

    public static String getsBatteryPercent() {
        String temp = "";
        if (mContext.getPackageName().equals("com.mivaro.mobile.epa")) {
            temp = RiskInfo.getBatteryPercent();
        }
        return temp;
    }

    public static String exSDKVersion;

    public static boolean isEbuy() {
        return isEbuy;
    }
}
