/*
 * Derives request parameters from the RiskCheckManager singleton: a password-update type taken
 * from the current strategy, and, when the status is "0", auth fields from DeviceInfo added to the
 * caller's JSON object.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.PaymentPwdStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.SceneNavigator;

import org.json.JSONObject;

public final class RiskParamUtils {

    /**
     * 获取修改密码区分标识
     */
    public static String getUpdatePwdType() {
        // A null strategy or any other type leaves the type empty.
        String type = "";
        CheckStrategy checkStrategy = RiskCheckManager.getInstance().getCheckStrategy();
        if (checkStrategy instanceof PaymentPwdStrategy) {
            type = "updateSpwd";
        } else if (checkStrategy instanceof SceneNavigator) {
            type = "updateLoginPwd";
        }
        return type;
    }


    /**
     * 认证状态信息
     */
    public static JSONObject addAuthParams(JSONObject param) {
        // Mutates and returns the same object; pcToken is sent empty, and a failing put is
        // ignored, leaving the fields already added in place.
        if ("0".equals(RiskCheckManager.getInstance().getStatus())) {
            try {
                param.put("appToken",DeviceInfo.getAppToken());
                param.put("deviceId",DeviceInfo.getDeviceId());
                param.put("pcToken","");

            } catch (Exception e) {
            }
        }

        return param;
    }


}
