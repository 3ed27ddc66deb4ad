/*
 * Holds one process-wide instance that starts a recharge by launching PrepareActiviy, blocks
 * overlapping starts, and collects result fields through setters. cashierUpdate sends the stored
 * SDKResult and a map of those fields to the registered CashierInterface, then clears the fields
 * and the started flag so the next recharge begins empty. reset also closes tracked activities and
 * clears the AES key.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

public class SNRechargePay {
    private static SNRechargePay instance = null;
    private SDKResult sdkResult;
    private String bindingCellPhone;
    private boolean isSDKStart = false;
    private CashierInterface cashierInterface;
    private boolean isActivated;
    private boolean isFirstQuickPayment;
    private String authFlag;
    private String userName;
    private String idCardNum;
    private String payOrderId;

    /**
     * Creates the instance on first use; the method is synchronized so two threads calling at the
     * same moment cannot each build one.
     */
    public static synchronized SNRechargePay getInstance() {
        if (instance == null) {
            instance = new SNRechargePay();
        }
        return instance;
    }

    //收银台充值结果返回
    public void cashierUpdate() {
        // The started flag is cleared before the listener is notified, so the listener may call
        // recharge again from inside onCashierUpdate.
        isSDKStart = false;
        if (cashierInterface != null) {
            // The map is built fresh on each call, so the values the caller receives survive the
            // resetResultMap that follows.
            cashierInterface.onCashierUpdate(sdkResult,getResultMap());

        } else {
            LogHelper.debug("SNPAY", "cashierInterface ==null");
        }
        // sdkResult is not cleared here; it stays until setSdkResult replaces it.
        resetResultMap();
    }

    /**
     * Keys match the field names; boolean fields are boxed, and unset strings stay null in the
     * map.
     */
    private Map<String,Object> getResultMap(){
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("bindingCellPhone",bindingCellPhone);
        resultMap.put("isActivated",isActivated);
        resultMap.put("isFirstQuickPayment",isFirstQuickPayment);
        resultMap.put("authFlag",authFlag);
        resultMap.put("userName",userName);
        resultMap.put("idCardNum",idCardNum);
        resultMap.put("payOrderId",payOrderId);

        return resultMap;
    }
    private void resetResultMap(){
        bindingCellPhone = null;
        isActivated = false;
        isFirstQuickPayment = false;
        authFlag = null;
        userName = null;
        idCardNum = null;
        payOrderId = null;
    }

    public void setCashierInterface(CashierInterface cashierInterface) {
        this.cashierInterface = cashierInterface;
    }

    public void setBindingCellPhone(String bindingCellPhone) {
        this.bindingCellPhone = bindingCellPhone;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public void setFirstQuickPayment(boolean firstQuickPayment) {
        isFirstQuickPayment = firstQuickPayment;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }

    public void setSDKStart(boolean sdkStart) {
        isSDKStart = sdkStart;
    }

    //启动收银台
    public void recharge(Bundle bundle, Activity context) {
        // Double-checked start: the outer check skips the lock once a start is running, and the
        // inner check under the class lock lets only one caller launch PrepareActiviy. Later calls
        // only log until cashierUpdate, reset or setSDKStart(false) clears the flag.
        if (!isSDKStart) {
            synchronized (SNRechargePay.class) {
                if (!isSDKStart) {
                    isSDKStart = true;
                    Intent prepareIntent = new Intent(context, PrepareActiviy.class);
                    prepareIntent.putExtras(bundle);
                    context.startActivity(prepareIntent);
                } else {
                    LogHelper.debug("SNPay", "multi  start");
                }
            }
        } else {
            LogHelper.debug("SNPay", "multi  start");
        }
    }

    public boolean isEpa() {
        // True only when the stored appId equals the literal PrepareActiviy uses as its default,
        // so a caller that omits appId also gets true.
        return "120001".equals(StringUtil2.getAppId());
    }

    /**
     * Package-private teardown: closes tracked activities, clears the AES key, allows a new start
     * and empties the result fields, leaving sdkResult and cashierInterface in place.
     */
    void reset(){
        PayActivityManager.getInstance().clearActivities();
        AesCipher.clearKey();
        setSDKStart(false);
        resetResultMap();
    }
    //SDK 响应结果状态码
    public enum SDKResult {
        SUCCESS,//充值成功
        FAILURE,//充值失败
        ABORT,//充值取消
        NEEDLOGON,//登录异常
        ERROR //界面渲染或其他异常
    }

}
