/*
 * Handles the result of the device-info upload started after push registration. On success it logs
 * the returned and current tokens, triggers the user-info upload when a user profile is loaded,
 * and resets the message display number.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.SuningApplication;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.umeng.YXGatherInfoReceiver;

final class DeviceInfoGatherReceiver implements YXGatherInfoReceiver {
    private final SuningApplication application;

    DeviceInfoGatherReceiver(SuningApplication application) {
        this.application = application;
    }

    @Override
    public void onGatherInfoSuccess(String suningToken) {
        // 采集设备信息成功回调
        SuningLog.d("GalveDor:", "上传设备采集信息成功， suningToken = " + suningToken);
        SuningLog.d("GalveDor:", "获取当前Token， currentToken = " + GalveDorManager.getCurrentToken(application.getBaseContext()));
        // With no loaded profile there is no customer number to send, so the user-info upload is
        // skipped here.
        if (application.mineModel != null) {
            PushManager2.gatherUserInfo();
        }
        // Runs after every successful device upload, whether or not user info was sent.
        GalveDorManager.setYXMessageDisplayNumber(0);
    }

    @Override
    public void onGatherInfoFailure(String s) {
        // 采集设备信息失败回调
        SuningLog.d("GalveDor:", "上传设备采集信息结果失败：" + s);
    }
}
