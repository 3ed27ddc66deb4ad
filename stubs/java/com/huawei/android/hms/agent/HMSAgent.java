/*
 * Stand-in for Huawei's HMS Agent (served by Huawei's own repository only). There is no Huawei Mobile Services on
 * this host: connecting answers 3, "HMS not available".
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** HMS is not installed or not available. */
    public static final int HMS_NOT_AVAILABLE = 3;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return application != null;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(HMS_NOT_AVAILABLE);
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(HMS_NOT_AVAILABLE);
        }
    }
}
