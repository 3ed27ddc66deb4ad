/*
 * Shared entry point that starts a risk check and holds its callbacks for later screens. Callers
 * set device values through DeviceInfo, then call riskCheck on the single instance. It stores the
 * channel and client ids in DeviceInfo, keeps the listeners and token, and starts the PPWD
 * strategy from CheckManager on the given activity. Other classes, such as the add-bank-card
 * screen, read the listeners back through the getters to report results.
 */
package com.mivaro.mobile.epa.riskcheckmanager;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.config.AutoLogonCallbacks.AutoLogonHandler;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;

public class RiskCheckManager {
    private static RiskCheckManager instance;
    private CallBackListener callBackListener;
    private AutoLogonHandler autoLogonHandler;
    private ClickTrackListener clickTrackListener;
    private boolean inProgress;
    CheckStrategy checkStrategy;
    private String status;
    private String statusMessage;
    private String token;

    public interface CallBackListener {
        void callBack(ResultCode resultCode, String message);
    }

    public interface ClickTrackListener {
        void clickTrack(String key, String value);
    }

    /**
     * Outcome codes passed to CallBackListener; toString returns the wire value, so NEED_LOGON
     * prints as 5015, not as its constant name.
     */
    public enum ResultCode {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015"),
        CHANGE("change");
        
        private String result;

        private ResultCode(String result) {
            this.result = result;
        }

        public final String getResult() {
            return this.result;
        }

        public final String toString() {
            return this.result;
        }
    }

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static RiskCheckManager getInstance() {
        LogUtils.d("RiskCheckManager", "getInstance=============");
        if (instance == null) {
            synchronized (RiskCheckManager.class) {
                if (instance == null) {
                    instance = new RiskCheckManager();
                }
            }
        }
        return instance;
    }

    public static void setDeviceValues(String appToken, String userId, String sessionId, String customerId, String mobileNo, String deviceId, String sessionKey, String pcToken) {
        LogUtils.d("RiskCheckManager", "setDeviceValues");
        DeviceInfo.setDeviceInfo(appToken, userId, sessionId, customerId, mobileNo, deviceId, sessionKey, pcToken);
    }

    /**
     * Listeners and token are replaced on each call, so only the latest caller is told about
     * results.
     */
    public final void riskCheck(String channelCode, String clientId, Activity activity, CallBackListener callBackListener, ClickTrackListener clickTrackListener, AutoLogonHandler autoLogonHandler, String token) {
        LogUtils.d("RiskCheckManager", "riskCheck");
        // On a null activity or an empty token nothing is stored and no callback fires; state from
        // an earlier call stays in place.
        if (activity == null || TextUtils.isEmpty(token)) {
            LogUtils.e("RiskCheckManager", "input parameters is null");
            return;
        }
        // A null channel code is written through as null, so a previous call's code never carries
        // over.
        if (channelCode != null) {
            DeviceInfo.setChannelCode(channelCode);
        } else {
            DeviceInfo.setChannelCode(null);
        }
        DeviceInfo.setClientId(clientId);
        this.callBackListener = callBackListener;
        this.clickTrackListener = clickTrackListener;
        this.autoLogonHandler = autoLogonHandler;
        this.token = token;
        this.inProgress = false;
        // status and statusMessage change only when the activity is usable and a PPWD strategy
        // exists; otherwise they keep their earlier values and no check starts.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            this.checkStrategy = CheckManager.getInstance().getStrategy(CheckManager.CheckType.PPWD);
            if (this.checkStrategy != null) {
                this.checkStrategy.startCheck(activity, token);
                this.status = "1";
                this.statusMessage = "";
            }
        }
    }

    public final String getToken() {
        return this.token;
    }

    public final CallBackListener getCallBackListener() {
        return this.callBackListener;
    }

    public final ClickTrackListener getClickTrackListener() {
        return this.clickTrackListener;
    }

    public final AutoLogonHandler getAutoLogonHandler() {
        return this.autoLogonHandler;
    }

    public final CheckStrategy getCheckStrategy() {
        return this.checkStrategy;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getStatusMessage() {
        return this.statusMessage;
    }

    public final boolean isInProgress() {
        return this.inProgress;
    }
}
