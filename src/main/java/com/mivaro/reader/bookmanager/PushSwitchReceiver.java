/*
 * Receives the result of sending the app push switch state and only logs success or failure.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.galvedor.lib.umeng.GalveDorSwitchResult;

final class PushSwitchReceiver implements GalveDorSwitchResult {
    PushSwitchReceiver() {
    }

    @Override
    public void onSwitchSuccess(String s) {
        // 应用推送开关设置成功回调
        SuningLog.d("GalveDor:", "推送开关设置成功：" + s);
    }

    @Override
    public void onSwitchFailure(String s) {
        // 应用推送开关设置失败回调
        SuningLog.d("GalveDor:", "推送开关设置失败：" + s);
    }
}
