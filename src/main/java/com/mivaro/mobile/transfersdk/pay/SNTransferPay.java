/*
 * Starts the transfer cashier screen and carries its outcome back to the host app. TransferPay
 * opens CashierPrepareActivity once, using isSDKStart as a guard until the flow ends. The flow
 * fills the result fields through the setters, and cashierUpdate hands sdkResult and a map of
 * those fields to the registered CashierInterface, then clears them. reset drops the whole
 * session: tracked screens and fragments, the cipher key, the start flag and the result fields.
 */
package com.mivaro.mobile.transfersdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.util.HashMap;
import java.util.Map;

public class SNTransferPay {
    /**
     * 支付订单号
     */
    private String payOrderId;

    /**
     * 绑定银行卡手号
     */
    private String bindingCellPhone;

    /**
     * 是否激活
     */
    private boolean isActivated;

    /**
     * 是否首次快捷支付
     */
    private boolean isFirstQuickPayment;

    /**
     * 认证标记
     */
    private String authFlag;

    /**
     * 姓名
     */
    private String userName;

    /**
     * 证件号码
     */
    private String idCardNum;

    /**
     * Set in TransferPay and cleared by cashierUpdate, setSDKStart(false) and reset; while it is
     * true, further TransferPay calls only log.
     */
    private boolean isSDKStart = false;

    private static SNTransferPay instance = null;
    private CashierInterface cashierInterface;
    private SDKResult sdkResult;

    /**
     * Created lazily on first call; the method lock stops two threads from each creating an
     * instance.
     */
    public static synchronized SNTransferPay getInstance() {
        if (null == instance) {
            instance = new SNTransferPay();
        }
        return instance;
    }

    /**
     * CashierInterface接口onCashierUpdate()回调方法
     */

    public void cashierUpdate() {

        // Cleared first, so a new TransferPay call is accepted once this result is delivered, even
        // when no interface is registered.
        isSDKStart = false; //重置SDK入口开启状态

        if (null != cashierInterface) {
            // getResultMap builds a new map before onCashierUpdate runs and before resetResultMap
            // clears the fields, so the callback gets this flow's values and later clearing does
            // not change the map.
            cashierInterface
                    .onCashierUpdate(sdkResult, getResultMap());
        } else {
            EpaLog.debugLogWithTag("SNPAY", "cashierInterface ==null");
        }
        // sdkResult is not cleared here; it keeps its value until setSdkResult is called again.
        resetResultMap();

    }

    /**
     * 保存返回给cashierpayment接口的结果数据
     */
    private Map<String, Object> getResultMap() {
        Map<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("bindingCellPhone", bindingCellPhone);
        // The two flags are stored as boxed Boolean values, unlike the String entries.
        retMap.put("isActivated", isActivated);
        retMap.put("isFirstQuickPayment", isFirstQuickPayment);
        retMap.put("authFlag", authFlag);
        retMap.put("userName", userName);
        retMap.put("idCardNum", idCardNum);
        retMap.put("payOrderId",payOrderId);
        return retMap;
    }


    /**
     * 清空返回结果
     */
    private void resetResultMap() {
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

    public void setSDKStart(boolean isStart) {
        isSDKStart = isStart;
    }

    /**
     * 获取支付流水
     */
    public String getPayOrderId() {
        // A null id, as after resetResultMap, is replaced by the empty string and stored, so this
        // never returns null.
        if (null == payOrderId) {
            payOrderId = "";
        }
        return payOrderId;
    }

    /**
     * SDK返回结果
     */
    public static enum SDKResult {
        SUCCESS, FAILURE, ABORT, NEEDLOGON, ERROR
    }


    /**
     * The flag is checked once without a lock, then again under the class lock, so two callers
     * that both pass the first check cannot both start the cashier. The flag is set before the
     * activity starts, and the bundle is passed on unchanged as the intent extras.
     */
    public void TransferPay(Bundle myBundle, Activity context) {
        if (!isSDKStart) {
            synchronized (SNTransferPay.class) {
                if (!isSDKStart) {
                    isSDKStart = true;
                    Intent cashierIntent = new Intent(context,
                            CashierPrepareActivity.class);
                    cashierIntent.putExtras(myBundle);
                    context.startActivity(cashierIntent);
                } else {
                    EpaLog.debugLogWithTag("SNPay", "multi  start");
                }
            }
        } else {
            EpaLog.debugLogWithTag("SNPay", "multi  start");
        }
    }

    public boolean isEpa() {
        // True only when AmountFormatter's app id equals the fixed value "120001"; a null id gives
        // false because equals is called on the literal.
        return "120001".equals(AmountFormatter.getAppId());
    }

    /**
     * Package-private. It empties the activity stack without finishing its screens, clears the
     * fragment list, calls AesCipher.clearKey, allows a new TransferPay and clears the result
     * fields.
     */
    void reset() {
        ActivityStackManager.getInstance().reset();
        AesCipher.clearKey();
        setSDKStart(false);
        resetResultMap();
    }

}
