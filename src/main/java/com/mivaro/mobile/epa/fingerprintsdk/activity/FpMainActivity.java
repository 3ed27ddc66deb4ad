/*
 * Runs one of two fingerprint-payment flows, chosen in onCreate by an integer intent extra, and
 * ends each by passing an enum result to a listener held by the FpProxyUtils singleton and then
 * finishing. Type 1 opens fingerprint pay: if a fingerprint is enrolled it runs a risk check, may
 * collect a simple or normal password, encrypts it, requests an auth code, shows a native
 * fingerprint dialog with that code and sends the returned token to the server. Type 2 verifies a
 * payment: ValidateFpPayRequest turns the passed auth code into a token for a fingerprint dialog,
 * and the outcome goes to the verify listener. The request objects and their error callbacks are
 * fields created by initAuthManager or initVerifyManager, which must run before the requests that
 * use them.
 */
package com.mivaro.mobile.epa.fingerprintsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.request.FpPayRequest;
import com.mivaro.mobile.epa.fingerprintsdk.request.ValidateFpPayRequest;
import com.mivaro.mobile.epa.fingerprintsdk.util.ActivityStateUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.FingerprintDialogUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpPayParams;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.fingerprintsdk.util.PasswordEncryptUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.StringResUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.ToastUtil;
import com.mivaro.mobile.epa.fingerprintsdk.view.NormalPwdFragmentDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.ProgressDialogManager;
import com.mivaro.mobile.epa.fingerprintsdk.view.SimplePwdFragmentDialog;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;

/**
 * Description: 指纹主界面(支付 开启指纹)
 */
public class FpMainActivity extends Activity {

    private static String logTag = "FpMainActivity";

    private int interfaceType;//访问哪个接口, 0:未初始化值,1:获取指纹支付授权码,2:指纹支付校验

    /**
     * Created together with authCallback in initAuthManager; authCallback is shared by the risk
     * check, the init request when no password was entered, and the token verification in
     * authWithToken.
     */
    private FpPayRequest authManager;//授权码请求对象
    private FpPayRequest.PayErrorCallback authCallback;//接口错误回调

    /**
     * Only created on the type-2 path by startTokenVerify, and stays null during the open flow.
     */
    private ValidateFpPayRequest verifyManager;//校验请求对象
    private ValidateFpPayRequest.ValidateErrorCallback verifyCallback;//接口错误回调

    /**
     * Notifies the open-flow listener if one is registered, then finishes. Unlike
     * finishWithVerifyResult it runs on the caller's thread; startNativeVerify's onError posts to
     * the UI thread before calling it.
     */
    private void finishWithOpenResult(final FpProxyUtils.OpenFpPayResult result, final String data) {
        FpProxyUtils.OpenFpPayListener callback = FpProxyUtils.getInstance().getOpenFpPayLintener();
        if (callback != null) {
            callback.callBack(result, data);
        }
        this.finish();
    }

    /**
     * Posts both the listener call and finish() to the UI thread, so dialog and request callbacks
     * can call it from any thread.
     */
    private void finishWithVerifyResult(final FpProxyUtils.VerifyFpPayResult result, final String authCode, final String resultMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FpProxyUtils.VerifyFpPayListener callback = FpProxyUtils.getInstance().getVerifyFpPayListener();
                if (callback != null) {
                    callback.callBack(result, authCode, resultMsg);
                }
                FpMainActivity.this.finish();
            }
        });
    }

    /**
     * Takes the auth code returned by openFingerprintPayInit and shows the native open-verify
     * dialog with it; the token from that dialog then goes to the server through authWithToken.
     */
    private void startNativeVerify(final String token) {
        // An empty token finishes the activity without calling any listener.
        if (TextUtils.isEmpty(token)) {
            finish();
            return;
        }
        FingerprintDialogUtil.showOpenVerifyDialog(this, token, new FingerprintDialogUtil.OpenVerifyListener() {
            @Override
            public void onConfirm() {
                // Confirming this dialog counts as a user cancel and reports CANCEL with empty
                // data.
                finishWithOpenResult(FpProxyUtils.OpenFpPayResult.CANCEL, "");
            }

            @Override
            public void onSuccess(String token) {
                // Skips the server request if the activity has already finished, for example after
                // a cancel.
                if (!ActivityStateUtil.isActivityFinished(FpMainActivity.this)) {
                    if (TextUtils.isEmpty(token)) {
                        finish();
                        return;
                    }
                    authWithToken(token);
                }
            }

            @Override
            public void onError(final String errorMsg) {
                LogUtils.d(logTag, "openVerifyNative:" + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error message equal to AuthenticatorResponse.toString(129) is
                        // reported as RESULT_SYSTEMBLOCK. Any other message becomes FAIL, and both
                        // carry the same default error text.
                        if (AuthenticatorResponse.toString(129).equals(errorMsg)) {
                            finishWithOpenResult(FpProxyUtils.OpenFpPayResult.RESULT_SYSTEMBLOCK, StringResUtil.getString(R.string.fp_verify_error_default));
                        }else {
                            finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, StringResUtil.getString(R.string.fp_verify_error_default));
                        }
                    }
                });
            }
        });
    }

    private void handleEnrollState(boolean hasEnrolled) {
        if (!hasEnrolled) {
            // Without an enrolled fingerprint only the no-enrolled dialog is shown; no result is
            // reported and the activity is not finished here.
            FingerprintDialogUtil.showNoEnrolledDialog(FpMainActivity.this);
        } else {
            // Must come before the risk check, which dereferences authManager and passes
            // authCallback for errors.
            initAuthManager();
            ProgressDialogManager.getInstance().show(this);
            // The risk check decides whether a password is needed and of which kind ("00" simple,
            // "01" normal), which picks the dialog shown next.
            authManager.requestRiskCheck(FpProxyUtils.getInstance().getIfaaVersion(), new FpPayRequest.RiskCallback() {
                        @Override
                        public void onResult(boolean needSpwd, String spwdType) {
                            if (!ActivityStateUtil.isActivityFinished(FpMainActivity.this)) {
                                if (needSpwd) {
                                    if ("00".equals(spwdType)) {//需要输入简单密码的情况下
                                        showSimplePwdDialog();

                                    } else if ("01".equals(spwdType)) {//需要输入普通密码的情况下
                                        showNormalPwdDialog();

                                    } else {
                                        // A password is required but the type is neither "00" nor
                                        // "01", so the flow fails with a fixed message instead of
                                        // showing a dialog.
                                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, "needSpwd but no spwdType");
                                    }
                                } else {
                                    // No password needed: hasVerified is false and type "-1"
                                    // matches neither encryption branch nor any dialog-dismiss
                                    // branch, so the empty password is sent as is.
                                    submitPassword(needSpwd, "", "-1");
                                }
                            }
                        }
                    }
                    , authCallback);
        }
    }

    /**
     * 提交密码
     *
     * @param hasVerified 是否已输入密码
     * @param realPwd     真实密码
     */
    private void submitPassword(boolean hasVerified, String realPwd, final String type) {
        // Recreates the request object and shared callback if they are absent, so this method does
        // not depend on handleEnrollState having run.
        if (authManager == null) {
            initAuthManager();
        }
        FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();


        // The error handler depends on whether a password dialog is open, because a risk prompt
        // must then reset that dialog instead of being ignored.
        FpPayRequest.PayErrorCallback errorCallback;
        // No password dialog is open, so a progress dialog is shown and the shared callback, which
        // ignores risk prompts, handles errors.
        if (!hasVerified) {
            ProgressDialogManager.getInstance().show(this);
            errorCallback = authCallback;
        } else {
            // Handles service errors the same way as authCallback, but riskRequired keeps the
            // activity open and clears the matching password dialog so the user can retry.
            errorCallback = new FpPayRequest.PayErrorCallback() {
                @Override
                public void networkError(String hintMessage) {
                    finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, hintMessage);
                }

                @Override
                public void serviceError(String errorCode, String errorMessage) {
                    if (TextUtils.isEmpty(errorMessage) || "null".equals(errorMessage)) {
                        errorMessage = StringResUtil.getString(R.string.fp_server_error_default);
                    }
                    // "5015" maps to NEED_LOGON and "FP02" to SUCCESS, both with the server
                    // message; any other code is FAIL.
                    if ("5015".equals(errorCode)) {

                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.NEED_LOGON, errorMessage);

                    } else if ("FP02".equals(errorCode)) {
                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.SUCCESS, errorMessage);
                    } else {
                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, errorMessage);
                    }
                }

                @Override
                public void riskRequired(String content) {
                    if (!ActivityStateUtil.isActivityFinished(FpMainActivity.this)) {
                        if ("00".equals(type)) {
                            SimplePwdFragmentDialog.getInstance().resetInput();
                        } else if ("01".equals(type)) {
                            NormalPwdFragmentDialog.getInstance().resetInput();
                        }

                        // An empty risk message falls back to the default resume-input string.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(FpMainActivity.this, R.string.fp_verify_resume_input_pwd);
                        } else {
                            ToastUtil.showToast(FpMainActivity.this, content);
                        }
                    }
                }
            };
            try {
                // For "00" the password is encoded with PasswordEncryptUtil, lowercased,
                // URL-encoded, RSA-encrypted with the public key chosen by Environment_Config
                // isPrd, and URL-encoded again; the result replaces realPwd.
                if ("00".equals(type)) {//普通密码或者简单密码加密
                    String passwordMD5 = URLEncoder.encode(PasswordEncryptUtil.encode(realPwd).toLowerCase(), "UTF-8");
                    passwordMD5 = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(passwordMD5, Environment_Config.getInstance().isPrd), "UTF-8");
                    realPwd = passwordMD5;
                } else if ("01".equals(type)) {//普通密码或者简单密码加密
                    // For "01" the hashing step is skipped: the raw password is URL-encoded,
                    // RSA-encrypted and URL-encoded again.
                    String passwordMD5 = URLEncoder.encode(realPwd, "UTF-8");
                    passwordMD5 = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(passwordMD5, Environment_Config.getInstance().isPrd), "UTF-8");
                    realPwd = passwordMD5;
                }
            } catch (Exception e) {
                // Any failure in encoding or encryption ends the flow as FAIL before a request is
                // sent.
                finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, "RSA encrypt Exception");
                return;
            }
        }
        // Final copy so the anonymous success callback can tell whether a password dialog is open
        // and must be dismissed.
        final boolean success = hasVerified;

        // Sends auth data from getFpAuthDate(null) with the auth type, IFAA version, the password
        // (encrypted or empty) and its type; the returned auth code starts the native fingerprint
        // step.
        authManager.openFingerprintPayInit(fpProxyUtils.getFpAuthDate(null)
                , fpProxyUtils.getFpAuthType()
                , fpProxyUtils.getIfaaVersion()
                , realPwd
                , type, new FpPayRequest.PayCallback() {
                    @Override
                    public void onSuccess(String authCode) {//接口成功回调,指纹验证,跳授权码
                        if (!ActivityStateUtil.isActivityFinished(FpMainActivity.this)) {
                            // Closes only the password dialog matching type; on the no-password
                            // path none was shown.
                            if (success) {
                                if ("00".equals(type)) {
                                    SimplePwdFragmentDialog.getInstance().dismissDialog();
                                } else if ("01".equals(type)) {
                                    NormalPwdFragmentDialog.getInstance().dismissDialog();
                                }
                            }
                            startNativeVerify(authCode);
                        }
                    }
                }
                , errorCallback);
    }

    /**
     * Replaces both fields on each call, so earlier callbacks are not reused once this runs again.
     */
    private void initAuthManager() {
        authManager = new FpPayRequest();
        authCallback = new FpPayRequest.PayErrorCallback() {
            @Override
            public void networkError(String hintMessage) {
                finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, hintMessage);
            }

            @Override
            public void serviceError(String errorCode, String errorMessage) {
                // An empty message or the literal text "null" is replaced with the default
                // server-error string before it reaches the listener.
                if (TextUtils.isEmpty(errorMessage) || "null".equals(errorMessage)) {
                    errorMessage = StringResUtil.getString(R.string.fp_server_error_default);
                }
                if ("5015".equals(errorCode)) {

                    finishWithOpenResult(FpProxyUtils.OpenFpPayResult.NEED_LOGON, errorMessage);

                } else if ("FP02".equals(errorCode)) {
                    finishWithOpenResult(FpProxyUtils.OpenFpPayResult.SUCCESS, errorMessage);
                } else {
                    finishWithOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, errorMessage);
                }
            }

            // Ignores risk prompts; only the password path's own callback reacts to them.
            @Override
            public void riskRequired(String content) {
            }
        };
    }

    /**
     * Called from the fingerprint dialog's success callback, so the progress dialog is posted to
     * the UI thread.
     */
    private void authWithToken(final String token) {
        if (authManager == null) {
            initAuthManager();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogManager.getInstance().show(FpMainActivity.this);
            }
        });
        FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();
        // Verifies the dialog token together with the same auth data, type, version and the
        // business number from FpProxyUtils; success reports SUCCESS with empty data, and errors
        // go through authCallback.
        authManager.openFingerprintPayVerify(token
                , fpProxyUtils.getFpAuthDate(null)
                , fpProxyUtils.getFpAuthType()
                , fpProxyUtils.getIfaaVersion()
                , fpProxyUtils.getOutBizNo()
                , new FpPayRequest.VerifyCallback() {
                    @Override
                    public void onSuccess() {//服务器验证成功回调
                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.SUCCESS, "");
                    }
                }, authCallback);
    }

    //显示简单密码输入框
    private void showSimplePwdDialog() {
        // Cancel reports CANCEL, a completed entry submits it as type "00", and close goes to
        // password recovery.
        SimplePwdFragmentDialog.getInstance().showDialog(getFragmentManager()
                , new SimplePwdFragmentDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.CANCEL, "close simple pwd verify");
                    }
                }
                , new SimplePwdFragmentDialog.PasswordCompleteListener() {
                    @Override
                    public void onPasswordComplete(String password) {
                        submitPassword(true, password, "00");
                    }
                }
                , new SimplePwdFragmentDialog.CloseListener() {
                    @Override
                    public void onClose() {
                        goToFindPwd();
                    }
                });
    }

    //指纹支付校验入口
    private void startTokenVerify(String authCode) {
        // An empty auth code finishes the activity without calling the verify listener.
        if (TextUtils.isEmpty(authCode)) {
            finish();
        } else {
            // initVerifyManager must run first, because requestVerify dereferences verifyManager
            // and passes verifyCallback.
            initVerifyManager();
            requestVerify(authCode);
        }
    }

    //显示普通密码输入框
    private void showNormalPwdDialog() {
        // Same wiring as the simple dialog, but a completed entry is submitted as type "01" and
        // goes through the unhashed encryption branch.
        NormalPwdFragmentDialog.getInstance().showDialog(getFragmentManager()
                , new NormalPwdFragmentDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        finishWithOpenResult(FpProxyUtils.OpenFpPayResult.CANCEL, "close normal pwd verify");
                    }
                }, new NormalPwdFragmentDialog.PasswordCompleteListener() {
                    @Override
                    public void onPasswordComplete(String password) {
                        submitPassword(true, password, "01");
                    }
                }, new NormalPwdFragmentDialog.CloseListener() {
                    @Override
                    public void onClose() {
                        goToFindPwd();
                    }
                });
    }

    /**
     * Unlike the open flow, the auth data is built from the passed auth code via
     * getFpAuthDate(authCode).
     */
    private void requestVerify(String authCode) {
        ProgressDialogManager.getInstance().show(this);
        FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();
        verifyManager.validateFingerprintPayInit(fpProxyUtils.getFpAuthDate(authCode)
                , fpProxyUtils.getFpAuthType()
                , fpProxyUtils.getIfaaVersion()
                , new ValidateFpPayRequest.ValidateCallback() {
                    @Override
                    public void onSuccess(String token) {
                        if (!ActivityStateUtil.isActivityFinished(FpMainActivity.this)) {
                            if (TextUtils.isEmpty(token)) {
                                finish();
                                return;
                            }
                            // Each dialog outcome maps to a verify result; only success carries an
                            // auth code, and only non-match errors carry a message.
                            FingerprintDialogUtil.showFpPayVerifyDialog(FpMainActivity.this, token, new FingerprintDialogUtil.FpPayVerifyListener() {
                                @Override
                                public void onRetry() {
                                    // Retry hands control back as GOTO_PWD_PAY so the caller can
                                    // fall back to password payment.
                                    finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.GOTO_PWD_PAY, "", "");
                                }

                                @Override
                                public void onSuccess(final String openFpPayAuthCode) {
                                    finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.SUCCESS, openFpPayAuthCode, "");
                                }

                                @Override
                                public void onCancel() {
                                    finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.CANCEL, "", "");
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // Error 103, formatted by AuthenticatorResponse, becomes
                                    // RESULT_NO_MATCH with no message; any other error is FAIL
                                    // with its message.
                                    if (AuthenticatorResponse.toString(103).equals(errorMsg)) {//指纹信息账户无法匹配
                                        finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.RESULT_NO_MATCH, "", "");
                                    }else {
                                        finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.FAIL, "", errorMsg);
                                    }
                                }
                            });
                        }
                    }
                }, verifyCallback);
    }

    /**
     * For the SDK_ANDROID source type the recovery dialog is shown and the activity stays open;
     * for other sources the caller gets FIND_PAY_PWD and the activity finishes.
     */
    private void goToFindPwd() {
        if (FpProxyUtils.SourceType.SDK_ANDROID.getResult().equals(FpPayParams.getSourceType())) {
            FingerprintDialogUtil.showFindPwdDialog(this);
        } else {
            FpProxyUtils.OpenFpPayListener callback = FpProxyUtils.getInstance().getOpenFpPayLintener();
            if (callback != null) {
                callback.callBack(FpProxyUtils.OpenFpPayResult.FIND_PAY_PWD, "");
            }
            finish();
        }
    }

    private void initVerifyManager() {
        verifyManager = new ValidateFpPayRequest();
        // Sends all errors to the verify listener: "5015" becomes NEED_LOGON and everything else
        // FAIL. Unlike the open flow, an empty message is passed through without a default.
        verifyCallback = new ValidateFpPayRequest.ValidateErrorCallback() {
            @Override
            public void networkError(String errorMessage) {
                finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.FAIL, "", errorMessage);
            }

            @Override
            public void serviceError(String errorCode, String errorMessage) {
                if ("5015".equals(errorCode)) {
                    finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.NEED_LOGON, "", errorMessage);
                } else {
                    finishWithVerifyResult(FpProxyUtils.VerifyFpPayResult.FAIL, "", errorMessage);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(logTag, "onCreate");
        interfaceType = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which falls to the default branch and finishes
            // immediately.
            interfaceType = intent.getIntExtra("interfaceTypeKey", 0);
            switch (interfaceType) {
                case 1:
                    // A missing enrolled flag defaults to false, which shows the no-enrolled
                    // dialog.
                    boolean hasEnrolled = intent.getBooleanExtra("hasEnrolledKey", false);//用于判断是否设置过指纹
                    handleEnrollState(hasEnrolled);
                    break;
                case 2:
                    String token = intent.getStringExtra("TokenKey");//接口2校验的数据
                    startTokenVerify(token);
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            // Without an intent no flow can be chosen, so the activity closes without notifying
            // either listener.
            finish();
        }
    }

    /**
     * This and the lifecycle overrides after it only delegate to Activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
