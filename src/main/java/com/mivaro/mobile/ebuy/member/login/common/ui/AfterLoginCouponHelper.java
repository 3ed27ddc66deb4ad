/*
 * Decides after a login whether to send a registration coupon for the given ticket, and always
 * starts the after-login task. The constructor uses the cached "CIFCouponReg" switch value when
 * one is present. Otherwise it fetches that value with a network task, and the result comes back
 * through onResult. Both paths feed applyCouponConfig, which caches a fetched config and matches
 * its "register" entries against the device model, app version and channel. On the first full
 * match it starts a coupon send task, and onResult tells the send result from the config result by
 * task ids 1001 and 1002.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.task.AfterLoginTask;
import com.mivaro.mobile.ebuy.member.login.common.task.CouponSendTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AfterLoginCouponHelper implements SuningNetTask.OnResultListener {
    /**
     * Held so the send task can be built later, which on the fetch path happens after the
     * constructor has returned.
     */
    private String couponTicket;

    public AfterLoginCouponHelper(boolean hasCoupon, String ticket) {
        SuningLog.i(AfterLoginCouponHelper.this, "start AfterLogin");
        this.couponTicket = ticket;
        SuningLog.i("---coupon ticket-->", TextUtils.isEmpty(ticket) ? "null" : ticket);
        // Without the coupon flag, or with an empty ticket, no config is read and only the
        // after-login task runs.
        if (hasCoupon && !TextUtils.isEmpty(ticket)) {
            SwitchConfigManager switchConfigManager = SwitchConfigManager.getInstance(LoginContext.getInstance().getApplication());
            if (TextUtils.isEmpty(switchConfigManager.getSwitchValue("CIFCouponReg"))) {
                SwitchConfigTask switchConfigTask = new SwitchConfigTask("CIFCouponReg");
                switchConfigTask.setLoadingType(0);
                // Id 1002 is what onResult checks before it hands the fetched config to
                // applyCouponConfig.
                switchConfigTask.setId(1002);
                switchConfigTask.setOnResultListener(this);
                switchConfigTask.execute();
            } else {
                try {
                    // A cached value that is not valid JSON is only logged, and no coupon is sent
                    // for this login.
                    JSONObject jsonObject = new JSONObject(switchConfigManager.getSwitchValue("CIFCouponReg"));
                    applyCouponConfig(jsonObject, true);
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                }
            }
        }
        // Runs whether or not a coupon was checked. On the cached path any coupon send has already
        // started synchronously, while on the fetch path the config arrives later.
        new AfterLoginTask().execute();
    }

    private void applyCouponConfig(JSONObject json, boolean fromCache) {
        if (json == null) {
            return;
        }
        // Only a fetched config is written back, so the constructor finds a cached value on later
        // logins.
        if (!fromCache) {
            SwitchConfigManager switchConfigManager = SwitchConfigManager.getInstance(LoginContext.getInstance().getApplication());
            switchConfigManager.putString("CIFCouponReg", json.toString());
            switchConfigManager.saveSwitchConfigPreference();
        }
        DeviceInfoService deviceInfoService = LoginContext.getInstance().getDeviceInfoService();
        String mobile = Build.MODEL;
        String version = deviceInfoService.versionName;
        String channel = deviceInfoService.channelID;
        // A config without a "data" array sends nothing.
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return;
        }
        boolean isGetCoupon = false;
        JSONObject asset;
        // Entries are scanned in order, and the first "register" entry that matches all three
        // filters ends the scan. Entries for other scenes are skipped.
        for (int i = 0; i < array.length(); i++) {
            String couponScene;
            String mobileTypes;
            String appVersions;
            String appSources;
            try {
                asset = array.getJSONObject(i);
                couponScene = asset.optString("couponScene");
                mobileTypes = asset.optString("mobileTypes", "");
                appVersions = asset.optString("appVersions", "");
                appSources = asset.optString("appSources", "");
                if ("register".equals(couponScene)) {
                    boolean hasCouponMobiles = false;
                    boolean hasCouponApp = false;
                    boolean hasCouponId = false;
                    // Each filter is a "|"-separated list, and an empty list matches any device.
                    // Model entries and the model are trimmed and compared ignoring case, so "X1|
                    // x2 " matches a model of "X2".
                    if (!TextUtils.isEmpty(mobileTypes)) {
                        for (String me : mobileTypes.split("\\|")) {
                            if (me.trim().equalsIgnoreCase(mobile.trim())) {
                                hasCouponMobiles = true;
                                break;
                            }
                        }
                    } else {
                        hasCouponMobiles = true;
                    }
                    if (!TextUtils.isEmpty(appVersions)) {
                        for (String ver : appVersions.split("\\|")) {
                            // Version and channel entries are not trimmed. With version "9.2.0",
                            // the list "9.1.0| 9.2.0" does not match, while "9.1.0|9.2.0" does.
                            if (ver.equalsIgnoreCase(version)) {
                                hasCouponApp = true;
                                break;
                            }
                        }
                    } else {
                        hasCouponApp = true;
                    }
                    if (!TextUtils.isEmpty(appSources)) {
                        for (String cha : appSources.split("\\|")) {
                            if (cha.equalsIgnoreCase(channel)) {
                                hasCouponId = true;
                                break;
                            }
                        }
                    } else {
                        hasCouponId = true;
                    }
                    SuningLog.i("send coupon", "json:" + asset.toString() + " result:"
                            + hasCouponMobiles + hasCouponApp
                            + hasCouponId);
                    // 必须同时满足
                    if (hasCouponMobiles && hasCouponApp && hasCouponId) {
                        isGetCoupon = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        if (!isGetCoupon) {
            return;
        }
        // At most one send happens per config application, with id 1001 so that onResult reports
        // it.
        CouponSendTask sendTask = new CouponSendTask(couponTicket);
        sendTask.setLoadingType(0);
        sendTask.setId(1001);
        sendTask.setOnResultListener(this);
        sendTask.execute();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task.getId() == 1001) {
            // The send result is only logged, and nothing is retried.
            if (result.isSuccess()) {
                SuningLog.d("---send coupon success---");
            } else {
                SuningLog.d("---send coupon fail---");
            }
        } else if (task.getId() == 1002) {
            // A failed config fetch sends no coupon for this login and caches nothing.
            if (result.isSuccess()) {
                try {
                    // Data that is not a JSONObject is caught below. Null data passes the cast,
                    // and applyCouponConfig returns on it.
                    JSONObject json = (JSONObject) result.getData();
                    applyCouponConfig(json, false);
                } catch (ClassCastException e) {
                    SuningLog.e(this, e);
                }
            }
        }
    }
}
