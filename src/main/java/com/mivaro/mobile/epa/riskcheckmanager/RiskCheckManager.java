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
    private AutoLogonHandler checkData;
    private ClickTrackListener clickTrackListener;
    private boolean inProgress;
    CheckStrategy passwordView;
    private String status;
    private String statusMessage;
    private String token;

    public interface CallBackListener {
        void callBack(ResultCode resultCode, String str);
    }

    public interface ClickTrackListener {
        void clickTrack(String str, String str2);
    }

    public enum ResultCode {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015"),
        CHANGE("change");
        
        private String result;

        private ResultCode(String result2) {
            this.result = result2;
        }

        public final String getResult() {
            return this.result;
        }

        public final String toString() {
            return this.result;
        }
    }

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

    public static void setDeviceValues(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        LogUtils.d("RiskCheckManager", "setDeviceValues");
        DeviceInfo.setDeviceInfo(str, str2, str3, str4, str5, str6, str7, str8);
    }

    public final void riskCheck(String str, String str2, Activity activity, CallBackListener callBackListener2, ClickTrackListener clickTrackListener2, AutoLogonHandler autoLogonHandler, String str3) {
        LogUtils.d("RiskCheckManager", "riskCheck");
        if (activity == null || TextUtils.isEmpty(str3)) {
            LogUtils.e("RiskCheckManager", "input parameters is null");
            return;
        }
        if (str != null) {
            DeviceInfo.setChannelCode(str);
        } else {
            DeviceInfo.setChannelCode((String) null);
        }
        DeviceInfo.setClientId(str2);
        this.callBackListener = callBackListener2;
        this.clickTrackListener = clickTrackListener2;
        this.checkData = autoLogonHandler;
        this.token = str3;
        this.inProgress = false;
        if (!ActivityUtils.isActivityInvalid(activity)) {
            this.passwordView = CheckManager.getInstance().getStrategy(CheckManager.CheckType.PPWD);
            if (this.passwordView != null) {
                this.passwordView.startCheck(activity, str3);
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

    public final AutoLogonHandler getCheckData() {
        return this.checkData;
    }

    public final CheckStrategy getPasswordView() {
        return this.passwordView;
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
