package com.mivaro.mobile.epa.riskcheckmanager.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 流程策略接口
 * <p>
 */
public interface CheckStrategy {

    /**
     * 开始流程
     *
     * @param activity Activity
     */
    void startCheck(Activity activity, final String sceneId);

    /**
     * 流程界面返回回调处理
     *
     * @param context
     * @param sceneId
     * @param bundle
     */
    void onCheckResult(Context context, String sceneId, Bundle bundle, String checkState);
}
