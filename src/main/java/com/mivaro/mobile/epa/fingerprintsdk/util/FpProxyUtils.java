/*
 * Serves as the single entry point for host apps to open, close and verify fingerprint pay through
 * one IFAA authenticator created in the singleton's constructor. Open and verify store the trade
 * number, source type and business number in FpPayParams, may copy the caller's cookies into the
 * HTTP layer, keep the caller's listener for later retrieval through the getters, and launch
 * FpMainActivity with an interface type key. Close instead sends a network request and maps its
 * reply straight to CloseFpPayListener. When the authenticator is null, open, close and verify
 * return without any callback.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.fingerprintsdk.activity.FpMainActivity;
import com.mivaro.mobile.epa.fingerprintsdk.request.CloseFpPayRequest;

import java.util.UUID;

import org.apache.http.client.CookieStore;

/**
 * 指纹支付代理工具类
 */
public class FpProxyUtils {

    private static FpProxyUtils fpProxyUtils;
    private OpenFpPayListener mOpenFpPayListener;
    private VerifyFpPayListener mVerifyFpPayListener;
    // 是否需要同步cookie到sdk内部
    private boolean needSyncCookie = true;
    /**
     * Null when FpApplication had no instance at construction time; since the singleton is built
     * once, it then stays null for the life of the process.
     */
    private IAuthenticator authenticator;

    //登记状态：1 本地设备未登记，Yun登记; 0 IFAA服务未登记; 2 登记;
    public static int FP_NO_REGISTER = 0; //未登记指纹服务
    public static int FP_REGISTERED_NO_NATIVE = 1; // 本地支持，未登记指纹 包含特殊返回值 -1
    public static int FP_REGISTERED = 2; //本地支持并登记指纹完成
    /**
     * Mirrors the three int constants; toString gives the number as text, for example "2" for
     * FP_REGISTERED.
     */
    public static enum UserStatus {
        FP_NO_REGISTER(0), FP_REGISTERED_NO_NATIVE(1), FP_REGISTERED(2);
        private int type;
        private UserStatus(int type){this.type = type;}
        public final int getStaus(){return this.type;}
        @Override
        public final String toString() { return "" + this.type; }
    }
    public static enum OpenFpPayResult{
        /**
         * The result strings are what callers see through getResult or toString; NEED_LOGON
         * carries the same "5015" code that closeFpPay matches in serviceError.
         */
        SUCCESS("success"), NOENROLLED("noEnrolled"), FIND_PAY_PWD("find_pay_pwd"), RESULT_SYSTEMBLOCK("RESULT_SYSTEMBLOCK"), FAIL("fail"), NEED_LOGON("5015"), CANCEL("cancel");
        private String result;
        private OpenFpPayResult(String result){this.result = result;}
        public final String getResult(){return this.result;}
        @Override
        public final String toString() { return this.result; }
    };
    public static enum CloseFpPayResult{SUCCESS("success"), FAIL("fail"), NEED_LOGON("5015");
        private String result;
        private CloseFpPayResult(String result){this.result = result;}
        public final String getResult(){return this.result;}
        @Override
        public final String toString() { return this.result; }
    };
    public static enum VerifyFpPayResult{SUCCESS("success"), FAIL("fail"), NEED_LOGON("5015"), RESULT_NO_MATCH("RESULT_NO_MATCH"), GOTO_PWD_PAY("gotoPwdPay"), CANCEL("cancel");
        private String result;
        private VerifyFpPayResult(String result){this.result = result;}
        public final String getResult(){return this.result;}
        @Override
        public final String toString() { return this.result; }
    };
    public static enum SourceType {
        SDK_ANDROID("SDK_ANDROID"), EPP_ANDROID("EPP_ANDROID"), SN_ANDROID("SN_ANDROID");
        private String result;
        private SourceType(String result){this.result = result;}
        public final String getResult(){return this.result;}
        @Override
        public final String toString() { return this.result; }
    }
    public interface OpenFpPayListener{void callBack(OpenFpPayResult result,String data);}
    public interface CloseFpPayListener{void callBack(CloseFpPayResult result,String errorMsg);}
    public interface VerifyFpPayListener{void callBack(VerifyFpPayResult result,String tradeNo,String data);}
    private FpProxyUtils() {
        if (FpApplication.getInstance() != null) {
            authenticator = AuthenticatorManager.create(FpApplication.getInstance(), 1, "YOUR_IFAA_APP_ID");
            // Cookie copying is switched off when the host's package name equals this one;
            // otherwise the caller's CookieStore is pushed into EpaHttpUrlConnection before each
            // open, close or verify.
            if ("com.mivaro.mobile.epa".equals(FpApplication.getInstance().getPackageName())){
                needSyncCookie = false;
            }
        }
    }

    public static FpProxyUtils getInstance() {
        if (fpProxyUtils == null) {
            synchronized (FpProxyUtils.class) {
                if (fpProxyUtils == null) {
                    fpProxyUtils = new FpProxyUtils();
                }
            }
        }
        return fpProxyUtils;
    }

    /**
     * 开通指纹支付
     * @param sourceType 来源类型
     * @param outBizNo 外部业务号
     * @param activity 调用者所在activity
     * @param cookieStore 用户信息存于Cookie中，需要将cookie传递给指纹sdk
     * @param tradeNo 交易号
     * @param openFpPayListener 开启完成后回调监听接口 接口返回信息在{@link OpenFpPayResult}
     */
    public void openFpPay(SourceType sourceType, String outBizNo, Activity activity, CookieStore cookieStore, String tradeNo, OpenFpPayListener openFpPayListener) {
        // Outcomes: null authenticator gives no callback; unsupported device or empty device id
        // gives FAIL with the text for 111; not enrolled gives NOENROLLED at once and still opens
        // FpMainActivity with hasEnrolled false; otherwise the listener is kept and the activity
        // opens with true.
        if(authenticator != null){
            if(authenticator.isSupported() && !TextUtils.isEmpty(getIfaaDeviceId())) {
                if(authenticator.hasEnrolled()){
                    FpPayParams.setTradeNo(tradeNo);//存储交易号
                    if (sourceType != null) {
                        FpPayParams.setSourceType(sourceType.getResult());
                    }
                    FpPayParams.setBizNo(outBizNo);//存储订单交易号
                    if (needSyncCookie) {
                        EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
                    }
                    // Stored before the launch so it can be read back through
                    // getOpenFpPayLintener; a later open call replaces it.
                    mOpenFpPayListener = openFpPayListener;
                    startOpenFpActivity(activity, true);
                } else {
                    if (openFpPayListener != null) {
                        // In this branch the listener is called before the activity starts and is
                        // not stored.
                        openFpPayListener.callBack(OpenFpPayResult.NOENROLLED, AuthenticatorResponse.toString(114));
                    }
                    startOpenFpActivity(activity, false);
                }
            } else {
                if (openFpPayListener != null) {
                    openFpPayListener.callBack(OpenFpPayResult.FAIL, AuthenticatorResponse.toString(111));
                }
            }
        }
    }
    public void closeFpPay(SourceType sourceType, String outBizNo, CookieStore cookieStore, String tradeNo, final boolean needDelNative, final String uid, final CloseFpPayListener closeFpPayListener) {
        if(authenticator != null && !TextUtils.isEmpty(getIfaaDeviceId())){
            FpPayParams.setTradeNo(tradeNo);//存储交易号
            if (sourceType != null) {
                FpPayParams.setSourceType(sourceType.getResult());
            }
            FpPayParams.setBizNo(outBizNo);//存储订单交易号
            if (needSyncCookie) {
                EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
            }
            // The request carries auth type 1, version "2.0" and the user's auth data from
            // getFpAuthDate.
            new CloseFpPayRequest().closeFingerprintPay(getFpAuthType(), getIfaaVersion(), getFpAuthDate(uid),
                    new CloseFpPayRequest.SuccessCallback() {
                        @Override
                        public void callback(String result) {
                            // The caller hears SUCCESS before any local deletion runs, so a
                            // deletion failure is only logged and never reported.
                            if (closeFpPayListener != null) {
                                closeFpPayListener.callBack(CloseFpPayResult.SUCCESS, "");
                            }
                            //删除本地指纹数据
                            if(needDelNative && authenticator != null){
                                try {
                                    // The server reply becomes the data of the deletion message;
                                    // its callbacks ignore the outcome.
                                    AuthenticatorMessage msg = new AuthenticatorMessage(4, 2);
                                    msg.setData(result);
                                    authenticator.process(msg, new AuthenticatorCallback(){
                                        @Override
                                        public void onStatus(int i) {
                                        }
                                        @Override
                                        public void onResult(AuthenticatorResponse response) {
                                        }
                                    });
                                } catch (Exception e) {
                                    KeyboardLog.logThrowable(e);
                                }
                            }
                        }
                    }, new CloseFpPayRequest.ErrorCallback() {
                        @Override
                        public void networkError(String status) {
                            if (closeFpPayListener != null) closeFpPayListener.callBack(CloseFpPayResult.FAIL, status);
                        }

                        @Override
                        public void serviceError(String result, String status) {
                            // Maps service codes: "5015" gives NEED_LOGON, "FP01" counts as
                            // SUCCESS but skips the local deletion done on the success path, and
                            // anything else is FAIL; the status text is passed along in each case.
                            if("5015".equals(result)) {
                                if (closeFpPayListener != null) closeFpPayListener.callBack(CloseFpPayResult.NEED_LOGON, status);
                            } else if ("FP01".equals(result)) {
                                if (closeFpPayListener != null) closeFpPayListener.callBack(CloseFpPayResult.SUCCESS, status);
                            } else {
                                if (closeFpPayListener != null) closeFpPayListener.callBack(CloseFpPayResult.FAIL, status);
                            }
                        }
                    });
        }
    }
    public void veriyFpPay(SourceType sourceType, String outBizNo, Activity activity, CookieStore cookieStore, String tradeNo, String token, VerifyFpPayListener verifyFpPayListener) {
        if(authenticator == null) return;
        // A missing token or device id ends the call silently, without calling the listener.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(getIfaaDeviceId())) return;
        if(!supportedAndhasEnrolled()){
            if(verifyFpPayListener != null){
                // The text joins the messages for 111 and 114 because the combined check cannot
                // tell which condition failed.
                String errstring = AuthenticatorResponse.toString(111) + " or " + AuthenticatorResponse.toString(114);
                verifyFpPayListener.callBack(VerifyFpPayResult.FAIL,"",errstring);
            }
            return;
        }
        FpPayParams.setTradeNo(tradeNo);//存储交易号
        if (sourceType != null) {
            FpPayParams.setSourceType(sourceType.getResult());
        }
        FpPayParams.setBizNo(outBizNo);//存储订单交易号
        if (needSyncCookie) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        // Stored before the finishing check, so the listener is kept even when no activity is
        // launched.
        mVerifyFpPayListener = verifyFpPayListener;
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        Intent intent = new Intent(activity, FpMainActivity.class);
        // Verification launches with interfaceTypeKey 2 plus the token, while startOpenFpActivity
        // uses 1 plus hasEnrolledKey.
        intent.putExtra("interfaceTypeKey", 2);
        intent.putExtra("TokenKey", token);
        activity.startActivity(intent);
    }
    public OpenFpPayListener getOpenFpPayLintener(){return mOpenFpPayListener;}
    public VerifyFpPayListener getVerifyFpPayListener() {return mVerifyFpPayListener;}
    public boolean hasEnrolled(){
        return authenticator != null && authenticator.hasEnrolled();
    }

    public boolean isSupported(){
        return authenticator != null && authenticator.isSupported();
    }
    /**
     * True only when an authenticator exists, the device is supported and a fingerprint is
     * enrolled; veriyFpPay requires it.
     */
    public boolean supportedAndhasEnrolled(){
        return authenticator != null && authenticator.isSupported() && authenticator.hasEnrolled();
    }
    public void startSystemEnrollManger(){
        if(authenticator != null){
            authenticator.startSystemEnrollManger();
        }
    }

    private void startOpenFpActivity(Activity activity, boolean isEnroll){
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        Intent intent = new Intent(activity, FpMainActivity.class);
        intent.putExtra("interfaceTypeKey", 1);
        intent.putExtra("hasEnrolledKey", isEnroll);
        activity.startActivity(intent);
    }

    public IAuthenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * 指纹开通状态
     * @param uid 用户uid
     * @return 用户状态
     */
    public UserStatus checkUserStatus(String uid){
        if (authenticator != null) {
            // Worked mapping: raw 1 gives FP_REGISTERED_NO_NATIVE; raw -1 does too when uid is
            // non-empty but becomes FP_NO_REGISTER for an empty uid; raw 2 gives FP_REGISTERED;
            // anything else, including 0, gives FP_NO_REGISTER.
            int status = authenticator.checkUserStatus(uid);
            if(status == FP_REGISTERED_NO_NATIVE || (!TextUtils.isEmpty(uid) && status == -1)) return UserStatus.FP_REGISTERED_NO_NATIVE;
            else if(status == FP_REGISTERED) return UserStatus.FP_REGISTERED;
            else return UserStatus.FP_NO_REGISTER;
        } else {
            return UserStatus.FP_NO_REGISTER;
        }
    }


    /**
     * 获取ifaa的版本
     * @return 版本
     */
    public String getIfaaVersion() {
        // Fixed value sent as the version in closeFpPay.
        return "2.0";
    }

    /**
     * 获取认证信息
     * @param uid 用户uid
     * @return 用户ifaa的一些信息
     */
    public String getFpAuthDate(String uid) {
        // Null when there is no authenticator; otherwise AuthenticatorManager supplies the auth
        // data for the given uid.
        return authenticator != null ? AuthenticatorManager.getAuthData(FpApplication.getInstance(), uid) : null;
    }

    /**
     * 获取ifaa登记设备id
     * @return deviceId
     */
    public String getIfaaDeviceId() {
        // Open, close and verify all stop when this returns null or an empty string.
        return authenticator != null ? authenticator.getDeviceId() : null;
    }

    public int getFpAuthType(){
        return 1;
    }


    public String getOutBizNo(){
        // Each call produces a fresh random UUID string rather than any stored number.
        return UUID.randomUUID().toString();
    }

}
