/*
 * Holds one process-wide entry point that a host app uses to start the pay password flow.
 * setPayPwd copies the caller's identity, token, device and location data into the static
 * PayPwdConfig store and then opens PayPwdManagerActivity, whose screens read that store back. The
 * listeners passed in are kept on the singleton, so later screens can fetch them through the
 * getters to report the result, clicks and logon needs. A logon handler set through
 * setAutoLogonProvider applies to every call unless one call supplies its own, and each new
 * setPayPwd call clears that per-call handler first.
 */
package com.mivaro.mobile.epa.paypwdmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdManagerActivity;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;

import org.apache.http.client.CookieStore;

public class PayPwdManager {
    private static final String TAG = "PayPwdManager";
    private static PayPwdManager ppManager = null;
    private PpmLogonRequest.PpmLogonReq mTempAutoLogonListener;
    private PpmLogonRequest.PpmLogonReq mCommAutoLogonListener;
    private SetPayPwdListener mSetPayPwdListener;
    private TrackListener mTrackListener;
    /**
     * Set once in the constructor; when true, setPayPwd does not push the cookie store into the
     * network layer.
     */
    private boolean mIsEPP = false;
    private boolean mIsReset;

    private PayPwdManager() {
        // Compares the host application's package name with the literal here; a null application
        // counts as not matching, so mIsEPP stays false.
        if (null != PpmApplication.getInstance() && "com.mivaro.mobile.epa".equals(PpmApplication.getInstance().getPackageName())) {
            mIsEPP = true;
        } else {
            mIsEPP = false;
        }
    }

    public static PayPwdManager getInstance() {
        LogUtils.d(TAG, "getInstance");
        // Builds the singleton lazily; the second null check inside the lock stops a thread that
        // waited for the lock from replacing the instance another thread just made.
        if (ppManager == null) {
            synchronized (PayPwdManager.class) {
                if (ppManager == null) {
                    ppManager = new PayPwdManager();
                }
            }
        }
        return ppManager;
    }

    /**
     * Forwards straight to ExchangeRmdNumUtil; nothing is stored on this class.
     */
    public static void setApplication(Application application) {
        ExchangeRmdNumUtil.setApplication(application);
    }

    public static void setNetEv(Environment_Config.NetType netType) {
        ExchangeRmdNumUtil.setNetEv(netType);
    }

    /**
     * 设置通用的登录拦截处理
     *
     * @param listener
     */
    public void setAutoLogonProvider(PpmLogonRequest.PpmLogonReq listener) {
        mCommAutoLogonListener = listener;
    }


    public void setPayPwd(SourceType sourceType, String logonId, String authToken, String contactPhone, Activity context,
                          PpmInfo ppmInfo, CookieStore cookieStore, SetPayPwdListener setPayPwdListener,
                          TrackListener trackListener, boolean isReset) {
        setPayPwd(null, sourceType, logonId, authToken, contactPhone, null, context, ppmInfo, cookieStore, setPayPwdListener,
                trackListener, isReset);
    }

    /**
     * @param ppmLogonRequest    单独设置本次调用的登录拦截处理
     */
    public void setPayPwd(SourceType sourceType, String logonId, String authToken, String contactPhone, Activity context,
                          PpmInfo ppmInfo, CookieStore cookieStore, SetPayPwdListener setPayPwdListener,
                          TrackListener trackListener, boolean isReset, PpmLogonRequest.PpmLogonReq ppmLogonRequest) {
        if (context != null && ppmInfo != null) {
            setPayPwd(sourceType, logonId, authToken, contactPhone, context, ppmInfo, cookieStore, setPayPwdListener,
                    trackListener, isReset);
            // Assigned after the inner call on purpose: that call resets mTempAutoLogonListener to
            // null, so setting it first would lose it. It is skipped along with everything else
            // when context or ppmInfo is null.
            mTempAutoLogonListener = ppmLogonRequest;
        }
    }

    public void setPayPwd(String custtNum, SourceType sourceType, String logonId, String authToken, String contactPhone,
                          String logonIdLogin, Activity context, PpmInfo ppmInfo, CookieStore cookieStore,
                          SetPayPwdListener setPayPwdListener, TrackListener trackListener, boolean isReset) {
        LogUtils.d(TAG, "do setPayPwd");
        // With a null context or ppmInfo the call does nothing: no state is written, no screen
        // opens and no listener is called back.
        if (context != null && ppmInfo != null) {
            PayPwdConfig.setCustNum(custtNum);
            PayPwdConfig.setCookieStore(cookieStore);
            PayPwdConfig.setLogonIdLogin(logonIdLogin);
            PayPwdConfig.setMobileDeviceId(ppmInfo.getMobileDeviceId());

            PayPwdConfig.setClientInfo(ppmInfo.getAppToken(), ppmInfo.getCurCity(), ppmInfo.getCurProvince(), ppmInfo.getLatitude(), ppmInfo.getLongitude());
            // A null source type is stored as null, so isFromEPP and isFromSNEPP both return false
            // later.
            if (sourceType != null) {
                PayPwdConfig.setSourceType(sourceType.getResult());
            } else {
                PayPwdConfig.setSourceType(null);
            }

            PayPwdConfig.setLogonId(logonId);
            PayPwdConfig.setAuthToken(authToken);
            PayPwdConfig.setContactPhone(contactPhone);

            // Only when the host is not the package checked in the constructor is the caller's
            // cookie store handed to the shared HTTP connection layer.
            if (!mIsEPP) {
                EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
            }

            mSetPayPwdListener = setPayPwdListener;
            mTrackListener = trackListener;
            // Clears any per-call logon handler left from an earlier call, so getAutoLogonListener
            // falls back to the common one unless the overload that takes a handler sets it again.
            mTempAutoLogonListener = null;

            mIsReset = isReset;
            startSetPayPwdActivity(context, mIsReset);
        }
    }

    private void startSetPayPwdActivity(Activity context, boolean isReset) {
        // Launch is skipped when the caller is already destroyed, even though the config and
        // listeners above have already been replaced.
        if (!ActivityStateChecker.isActivityDestroyed(context)) {
            Intent intent = new Intent(context, PayPwdManagerActivity.class);
            intent.putExtra("isReset", isReset);
            context.startActivity(intent);
        }
    }


    public PpmLogonRequest.PpmLogonReq getAutoLogonListener() {
        // Example: with common handler A set and a call that passed handler B, B is returned;
        // after a later plain setPayPwd call clears B, A is returned again.
        return null == mTempAutoLogonListener ? mCommAutoLogonListener : mTempAutoLogonListener;
    }

    public SetPayPwdListener getSetPayPwdListener() {
        return mSetPayPwdListener;
    }

    public TrackListener getTrackListener() {
        return mTrackListener;
    }

    public boolean isFromEPP() {
        // Compares against the source type string stored by the last setPayPwd call; calling
        // equals on the constant's string keeps a null stored value from throwing.
        return SourceType.EPP_ANDROID.getResult().equals(PayPwdConfig.getSourceType());
    }
    public boolean isFromSNEPP() {
        return SourceType.SN_ANDROID.getResult().equals(PayPwdConfig.getSourceType());
    }


    /**
     * PP结果回调接口
     */
    public interface SetPayPwdListener {
        /**
         * @param result 结果
         * @param msg    提示信息
         */
        void callBack(SetPayPwdResult result, String msg);
    }

    public interface TrackListener {
        void clickTrack(String Action, String label);
    }

    /**
     * PP来源
     */
    public enum SourceType {
        /**
         * Each constant's result string is what setPayPwd stores in PayPwdConfig and what toString
         * returns.
         */
        SDK_ANDROID("SDK_ANDROID"),
        EPP_ANDROID("EPP_ANDROID"),
        SN_ANDROID("SN_ANDROID"),

        OTHER_ANDROID("OTHER_ANDROID");

        SourceType(String result) {
            this.result = result;
        }

        private String result;

        public final String getResult() {
            return result;
        }

        @Override
        public final String toString() {
            return result;
        }
    }

    /**
     * Enum for set pay pwd result
     */
    public enum SetPayPwdResult {
        // 成功
        SUCCESS("success"),
        // 失败
        FAIL("fail"),
        // 请先登陆
        NEED_LOGON("5015"),
        // 取消
        CANCEL("cancel");

        /**
         * String form of the result; NEED_LOGON carries the numeric code shown instead of a word.
         */
        private String result;

        SetPayPwdResult(String result) {
            this.result = result;
        }

        public final String getResult() {
            return result;
        }

        @Override
        public final String toString() {
            return result;
        }
    }
}
