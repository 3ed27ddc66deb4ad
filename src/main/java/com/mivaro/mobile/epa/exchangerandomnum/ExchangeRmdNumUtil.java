/*
 * Static entry point for the exchange request. exchangeRmdNum checks its inputs and the session,
 * builds a header from the stored user, records the request and hands it to
 * ExchangeRmdNumRequester. It then maps the requester's callbacks onto one listener with an
 * ExchangeRmdNumResult. User state lives in ExchangeUserStore and is set, updated and cleared
 * through this class, and RequestHistoryManager keeps the recorded requests. setApplication passes
 * the Application to the network and kits layers.
 */
package com.mivaro.mobile.epa.exchangerandomnum;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.exchangerandomnum.model.ExchangeErrorInfo;
import com.mivaro.mobile.epa.exchangerandomnum.model.RequestHistoryManager;
import com.mivaro.mobile.epa.exchangerandomnum.net.ExchangeRmdNumRequester;
import com.mivaro.mobile.epa.exchangerandomnum.user.ExchangeUserStore;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.exchangerandomnum.connector.HistoryRequestInfo;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/**
 * 静默换取随机数接口
 */

public class ExchangeRmdNumUtil {

    /**
     * A null application is ignored, which leaves any earlier Context in place.
     */
    public static void setApplication(Application application) {
        if (application != null) {
            NetKitApplication.getInstance().setmContext(application);
            EpaKitsApplication.setmContext(application);
        }
    }

    /**
     * 非必要接口，设置用户信息，方便调试 接口请求接收用户信息
     */
    public static synchronized void setUserInfo(JSONObject userInfo) {
        if (userInfo != null) {
            ExchangeUserStore.setUser(userInfo);
        }
    }

    /**
     * 非必要接口，更新用户信息，方便调试 接口请求接收用户信息
     */
    public static synchronized void updateUserInfo(JSONObject userInfo) {
        if (userInfo != null) {
            ExchangeUserStore.updateUser(userInfo);
        }
    }


    /**
     * Each constant's string equals its name and toString returns it. fromString("SN_ANDROID")
     * gives SN_ANDROID, and an unknown or null symbol gives null.
     */
    public enum SourceType {
        SDK_ANDROID("SDK_ANDROID"),
        EPP_ANDROID("EPP_ANDROID"),
        SN_ANDROID("SN_ANDROID"),
        OTHER_ANDROID("OTHER_ANDROID");

        private String result;

        SourceType(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return result;
        }

        /**
         * Filled in the static block below. Enum static fields are initialized after the
         * constants, so values() is already complete there.
         */
        private static final Map<String, SourceType> stringToEnum = new HashMap<>();

        static {
            for (SourceType type : values())
                stringToEnum.put(type.toString(), type);
        }

        public static SourceType fromString(String symbol) {
            return stringToEnum.get(symbol);
        }
    }

    /**
     * Codes passed to the listener. NEED_LOGON carries "5015", the server code that serviceError
     * maps to it.
     */
    public enum ExchangeRmdNumResult {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015"),
        OPEN_AUTH_UNBIND("open_auth_unbind");

        private String result;

        ExchangeRmdNumResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return result;
        }
    }

    /**
     * 清空用户信息，用户注销，需调用此接口
     */
    public static void clearUser() {
        ExchangeUserStore.clear();
    }

/**
     * 获取用户信息对象
     * 根据Exception Code处理不同业务
     *
     * @return ExchangeRmdNumInterface
     */
    public static ExchangeRmdNumInterface getUser() {
        return ExchangeUserStore.getUser();
    }

    /**
     * 获取最后一次请求历史记录
     *
     * @return HistoryRequestInfo
     */
    public static HistoryRequestInfo getHistoryRequestInfo() {
        // Returns the manager's single instance, the same object that record() writes to.
        return RequestHistoryManager.getInstance();
    }

    /**
     * 换取随机数接口
     *
     * @param merchatid 商户号
     * @param sourceType SDK_ANDROID("SDK_ANDROID"), EPP_ANDROID("EPP_ANDROID"),SN_ANDROID("SN_ANDROID"), OTHER_ANDROID("OTHER_ANDROID")
     * @param tradeid 交易号
     * @param signdata 随机签名
     * @param context Context
     * @param cookieStore CookieStore
     * @param listener ExchangeRmdNumListener
     */
    public static void exchangeRmdNum(String merchatid, SourceType sourceType, String tradeid, String signdata,
                                      Context context, CookieStore cookieStore, ExchangeRmdNumListener listener) {
        // Checks run in this order: null context, host package, session, then header and
        // arguments. Each failing check reports once and returns before any request is sent.
        if (context == null) {
            if (listener != null) {
                listener.callBack(ExchangeRmdNumResult.FAIL, null, "Context is null");
            }
            return;
        }
        // When the package name equals this fixed name, no request is made and the stored user,
        // which may be null, is reported as SUCCESS.
        if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
            ExchangeRmdNumInterface user = ExchangeUserStore.getUser();
            if (listener != null) {
                listener.callBack(ExchangeRmdNumResult.SUCCESS, user, "");
            }
            return;
        }
        // Without a valid session in cookieStore, this reports SUCCESS with the stored user, or
        // NEED_LOGON with a null object when no user is stored, and sends nothing.
        if (!(ExchangeUserStore.hasValidSession(cookieStore))) {
            ExchangeRmdNumInterface user = ExchangeUserStore.getUser();
            if (listener != null) {
                listener.callBack(user != null ? ExchangeRmdNumResult.SUCCESS : ExchangeRmdNumResult.NEED_LOGON, user, "");
            }
            return;
        }
        String header = ExchangeUserStore.buildHeader(context);
        // The "header is null" message is also used when sourceType is null or tradeid is empty.
        if (sourceType == null || TextUtils.isEmpty(tradeid) || TextUtils.isEmpty(header)) {
            LogUtils.d("ExrnUtil", "header is null");
            if (listener != null) {
                listener.callBack(ExchangeRmdNumResult.FAIL, null, "header is null");
            }
            return;
        }

        if (!"com.mivaro.mobile.epa".equals(context.getPackageName())) {
            // Hands the caller's cookieStore to the HTTP layer so the request carries its session.
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        ExchangeRmdNumRequester requester = new ExchangeRmdNumRequester();
        // success and open-auth-unbind pass the user through. serviceError maps "5015" to
        // NEED_LOGON with null, and maps any other code to FAIL with an ExchangeErrorInfo holding
        // that code.
        ExchangeRmdNumRequester.RequestCallback requestCallback = new ExchangeRmdNumRequester.RequestCallback() {

            @Override
            public void setSuccess(ExchangeRmdNumInterface user) {
                if (listener != null) {
                    listener.callBack(ExchangeRmdNumResult.SUCCESS, user, "");
                }
            }

            @Override
            public void openAuthUnBind(ExchangeRmdNumInterface user, String message) {
                if (listener != null) {
                    listener.callBack(ExchangeRmdNumResult.OPEN_AUTH_UNBIND, user, message);
                }
            }

            @Override
            public void serviceError(String code, String message) {
                if (listener != null) {
                    if ("5015".equals(code)) {
                        listener.callBack(ExchangeRmdNumResult.NEED_LOGON, null, "");
                    } else {
                        ExchangeErrorInfo errorInfo = new ExchangeErrorInfo();
                        errorInfo.setErrorCode(code);
                        listener.callBack(ExchangeRmdNumResult.FAIL, errorInfo, message);
                    }
                }
            }
        };

        // SDK_ANDROID and SN_ANDROID need only tradeid and the header. The request is recorded
        // before it is sent, so the history holds it even if it fails.
        if (sourceType == SourceType.SDK_ANDROID || sourceType == SourceType.SN_ANDROID) {
            RequestHistoryManager.getInstance().record(merchatid, sourceType, tradeid, signdata);
            requester.requestSdk(tradeid, header, requestCallback);
        } else if (sourceType == SourceType.OTHER_ANDROID) {
            // OTHER_ANDROID also needs merchatid and signdata. For example, an empty signdata
            // gives FAIL with the incomplete-merchant message, and nothing is recorded or sent.
            boolean hasMerchantInfo = !TextUtils.isEmpty(merchatid) && !TextUtils.isEmpty(signdata);
            if (hasMerchantInfo) {
                RequestHistoryManager.getInstance().record(merchatid, sourceType, tradeid, signdata);
                requester.requestOther(merchatid, signdata, tradeid, header, requestCallback);
            } else {
                if (listener != null) {
                    listener.callBack(ExchangeRmdNumResult.FAIL, null, "商户信息不全");
                }
            }
        } else {
            // EPP_ANDROID is the only type that reaches here, since null was rejected earlier, so
            // it gets FAIL.
            if (listener != null) {
                listener.callBack(ExchangeRmdNumResult.FAIL, null, "sourceType not supported");
            }
        }
    }

    public static void setNetEv(Environment_Config.NetType netType) {
        // Null is ignored; any other value goes to Environment_Config.initNetWord.
        if (netType != null) {
            Environment_Config.initNetWord(netType);
        }
    }

/**
     * 静默换取随机数接口回调
     */
    public interface ExchangeRmdNumListener {
        /**
         * 请求结果回调
         * <p>
         * code ExchangeRmdNumResult
         *          SUCCESS success,成功回调
         *          NEED_LOGON "5015",未登录
         *          FAIL fail,失败
         *          OPEN_AUTH_UNBIND "open_auth_unbind",开放授权绑定确认，引导用户绑卡
          * obj code =
         *          ExchangeRmdNumResult.SUCCESS ExchangeRmdNumInterface
         *          ExchangeRmdNumResult.OPEN_AUTH_UNBIND ExchangeRmdNumInterface
         *          ExchangeRmdNumResult.NEED_LOGON null
         *          ExchangeRmdNumResult.FAIL ExchangeErrorInfo 异常码对象
         * message 错误信息
         */
        void callBack(ExchangeRmdNumResult code, ExchangeRmdNumInterface obj, String message);
    }
}
