/*
 * Starts the fund-unfreeze flow for a host app and reports how it ends. A start call stores the
 * calling Activity, result listener, session id and token in static state, configures the
 * application and network environment, shows a progress dialog and exchanges a random number with
 * the server. On success a FundTypeTask fetches the user's status, and mUserStatusCallBack either
 * reports FAILURE or NEED_LOGIN through the stored IFundUnfreezeResult or opens the under-review,
 * ID-card or SMS-check screen. The callbacks read the static fields when they run, so a new start
 * call replaces the Activity and listener used by any callback still pending.
 */
package com.mivaro.fundunfreeze;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.fundunfreeze.activity.FundUnfreezeIDCardVerifyActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeSMSCheckActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeUnderReviewActivity;
import com.mivaro.fundunfreeze.request.FundTypeTask;
import com.mivaro.fundunfreeze.common.UnfreezeLogonRequest;
import com.mivaro.fundunfreeze.common.UnfreezeCommon;
import com.mivaro.fundunfreeze.util.AppInfo;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.LivenessUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * 基金解冻第三方调用入口
 */
public class FundUnfreezeEntry
{
    /**
     * Activity from the latest start call; mUserStatusCallBack starts every follow-up screen from
     * it.
     */
    public static Activity mCtx;

    /**
     * Set by setApplication and used as the Context of the Intents that mUserStatusCallBack
     * builds, so it must be set before that callback runs.
     */
    public static Application app_ctx = null;

    /**
     * Holds the last listener passed to setAutoLogonListener; being public and static, it outlives
     * any single flow.
     */
    public static UnfreezeLogonRequest.FufLogonReq mAutoLogonListener;

    /**
     * Receives the final outcome; every report to it here and in SmsCheckFragment checks for null
     * first, so a flow started without a listener still runs but reports nothing.
     */
    public static IFundUnfreezeResult FundUnfreezeResult;

    public static void setApplication(Application ctx)
    {
        // The random-number exchange needs the Application before exchangeRmdNum runs;
        // startFundUnfreezeNew calls this on every start with ctx.getApplication().
        ExchangeRmdNumUtil.setApplication(ctx);
        app_ctx = ctx;
    }


    public static void setNetEv(Environment_Config.NetType netType)
    {
        // Only forwards the environment to ExchangeRmdNumUtil; this class keeps no copy of it.
        ExchangeRmdNumUtil.setNetEv(netType);
    }

    /**
     * @param ctx             Activity
     * @param netType         网络环境配置
     * @param cookieStore     登陆后的cookie
     * @param unfreezeResult IFundUnfreezeResult
     */
    public static void startFundUnfreeze(Activity ctx, Environment_Config.NetType netType, CookieStore cookieStore, SourceType sourceType,
                                       String mobileToken, IFundUnfreezeResult unfreezeResult) {
        // Same as startFundUnfreezeNew with a null progressContext, so the progress dialog is
        // shown with ctx alone.
        startFundUnfreezeNew(null, ctx, netType, cookieStore, sourceType, mobileToken, unfreezeResult);
    }

    /**
     * @param progressContext 进度框使用的Context，为null时只使用ctx
     * @param ctx             Activity
     * @param netType         网络环境配置
     * @param cookieStore     登陆后的cookie
     * @param unfreezeResult IFundUnfreezeResult
     */
    public static void startFundUnfreezeNew(Context progressContext, Activity ctx, Environment_Config.NetType netType, CookieStore cookieStore, SourceType sourceType,
                                       String mobileToken, IFundUnfreezeResult unfreezeResult) {
        // Stored first because the asynchronous callbacks below read these static fields, not the
        // parameters.
        mCtx = ctx;
        FundUnfreezeResult = unfreezeResult;

        // A null sourceType clears the session id instead of keeping one from an earlier flow;
        // SN_ANDROID, for example, stores the string "SN_ANDROID".
        if(sourceType != null)
        {
            AppInfo.setSessionId(sourceType.getResult());
        }
        else
        {
            AppInfo.setSessionId(null);
        }
        AppInfo.setToken(mobileToken);
        // ctx must be non-null, since its Application and package name are read here.
        setApplication(ctx.getApplication());
        setNetEv(netType);

        // Inside the com.mivaro.mobile.epa package the given cookie store is not applied.
        // Elsewhere a non-null store is handed to the HTTP layer, and a null one leaves it
        // unchanged.
        if(ctx.getPackageName().equals("com.mivaro.mobile.epa"))
        {
        }
        else if (cookieStore != null)
        {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }

        // The dialog stays up until the exchange listener dismisses it, whatever the result.
        if(progressContext == null)
        {
            ProgressViewDialog.getInstance().showProgressDialog(mCtx);
        }
        else
        {
            ProgressViewDialog.getInstance().showProgressDialog(mCtx, progressContext, -1);
        }

        // The outcome comes back only through the listener built in exchangeRandomPwd, never as a
        // return value.
        exchangeRandomPwd(progressContext, ctx, cookieStore, sourceType, mobileToken);
    }


    public static void closeAllFundUnfreezeUI(Context ctx)
    {
        // setPackage limits the broadcast to receivers in the caller's own app, so screens
        // registered for this action can finish themselves.
        Intent frIntent = new Intent("com.mivaro.fundunfreeze.all.finish");
        frIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(frIntent);

        // The ID-card and liveness screens are closed separately through their own utilities.
        IDCardUtil.instance.closeIdCArd(ctx);
        LivenessUtil.instance.closeLive(ctx);
    }


    // 交互随机数
    private static void exchangeRandomPwd(final Context progressContext,
                                          final Activity ctx, final CookieStore cookieStore,
                                          final SourceType sourceType,
                                          final String mobileToken)
    {
        // getResult() is called on sourceType only when it is non-null; a null source type is
        // passed on as null.
        ExchangeRmdNumUtil.exchangeRmdNum(null, sourceType == null ? null : ExchangeRmdNumUtil.SourceType.fromString(sourceType.getResult()), mobileToken, null, ctx, cookieStore,
                new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult exchangeRmdNumResult,
                                         ExchangeRmdNumInterface exchangeRmdNumInterface, String message) {
                        // Dismissed first for every result, including those the default branch
                        // ignores.
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        switch (exchangeRmdNumResult) {
                            case SUCCESS:
                                LogUtils.e(getClass().getSimpleName(), "random exchange success");
                                // The status query starts before the user fields below are copied
                                // into UnfreezeCommon.UnfreezeState; screens opened later, such as
                                // the SMS check, read bindMobile from there.
                                FundTypeTask task = new FundTypeTask(mUserStatusCallBack);
                                task.execute();

                                UnfreezeCommon.UnfreezeState.userName = exchangeRmdNumInterface.getUserName();
                                UnfreezeCommon.UnfreezeState.idNo = exchangeRmdNumInterface.getIdNo();
                                UnfreezeCommon.UnfreezeState.bindMobile = exchangeRmdNumInterface.getBindMobile();

                                break;
                            case FAIL:
                                LogUtils.e("FundUnfreezeEntry", "ExchangeRmdNumListener FAIL");
                                ProgressViewDialog.getInstance().dismissProgressDialog();

                                // FAIL and NEED_LOGON end the flow here, mapped to FAILURE and
                                // NEED_LOGIN for the host.
                                if(FundUnfreezeResult != null)
                                {
                                    FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.FAILURE);
                                }
                                break;
                            case NEED_LOGON:
                                LogUtils.d("FundUnfreezeEntry", "ExchangeRmdNumListener NEED_LOGON");
                                ProgressViewDialog.getInstance().dismissProgressDialog();

                                if(FundUnfreezeResult != null)
                                {
                                    FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Maps the user-status reply to an outcome. An empty statusCode only closes the dialog.
     * Otherwise 3333 and 1523 toast the message and report FAILURE, 1556 opens the under-review
     * screen, 5015 toasts and reports NEED_LOGIN, and any other code opens the ID-card check when
     * verifyType is "1" and the SMS check otherwise; a code of 0000 with verifyType "2", for
     * example, opens FundUnfreezeSMSCheckActivity.
     */
    private static FundTypeTask.FundTypeCallback mUserStatusCallBack = new FundTypeTask.FundTypeCallback() {

        @Override
        public void getFundUnfreezeUserStatusSuccessCB(String statusCode, String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();

            if (!TextUtils.isEmpty(statusCode)) {
                if (statusCode.equals("3333")) {
                    ToastUtil.showMessage(message);
                    if(FundUnfreezeResult != null)
                    {
                        FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.FAILURE);
                    }
                }else if(statusCode.equals("1523")) {
                    ToastUtil.showMessage(message);
                    if(FundUnfreezeResult != null)
                    {
                        FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.FAILURE);
                    }
                } else {
                    if (statusCode.equals("1556")) {// 审核中
                        // Built with app_ctx but started from mCtx, so both must have been set by
                        // a start call.
                        Intent intent = new Intent(app_ctx, FundUnfreezeUnderReviewActivity.class);
                        mCtx.startActivity(intent);

                    } else if (statusCode.equals("5015")) {
                        ToastUtil.showMessage(message);
                        if(FundUnfreezeResult != null)
                        {
                            FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
                        }
                    } else if (UnfreezeCommon.UnfreezeState.verifyType.equals("1")) {// 需要身份验证
                        mCtx.startActivity(new Intent(app_ctx, FundUnfreezeIDCardVerifyActivity.class));
                    }
                    else {
                        mCtx.startActivity(new Intent(app_ctx, FundUnfreezeSMSCheckActivity.class));
                    }
                }
            }
        }

        @Override
        public void getFundUnfreezeUserStatusFailCB(String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();

            ToastUtil.showMessage(message);
            if(FundUnfreezeResult != null)
            {
                FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.FAILURE);
            }
        }
    };


    /**
     * 入参--设置自动登录listener
     */
    public static void setAutoLogonListener(UnfreezeLogonRequest.FufLogonReq autoLogonListener) {
        mAutoLogonListener = autoLogonListener;
    }

    /**
     * Source tags for the session. getResult() and toString() both return the tag string.
     * fromString looks constants up by that string and returns null for an unknown one.
     * Each constant carries its own name as its tag, as the wallet's other SourceType enums do, so that
     * fromString and ExchangeRmdNumUtil.SourceType.fromString find OTHER_ANDROID too.
     */
    public enum SourceType
    {
        SDK_ANDROID("SDK_ANDROID"),
        EPP_ANDROID("EPP_ANDROID"),
        SN_ANDROID("SN_ANDROID"),
        OTHER_ANDROID("OTHER_ANDROID");

        /**
         * Filled once when the enum class initialises; the static block runs after all constants
         * exist, so values() returns every one of them.
         */
        private static final Map<String, SourceType> stringToEnum = new HashMap<String, SourceType>();

        static // Initialize map from result string to enum constant
        {
            // Keys come from toString(), which returns the tag, so looking up the getResult() of
            // any constant returns that constant.
            for (SourceType sourceType : values())
                stringToEnum.put(sourceType.toString(), sourceType);
        }

        private String result;

        SourceType(String value)
        {
            result = value;
        }

        public static SourceType fromString(String s)
        {
            // An unknown or null string returns null, which callers must handle.
            return stringToEnum.get(s);
        }

        public String getResult()
        {
            return result;
        }

        public String toString()
        {
            return result;
        }
    }

}
