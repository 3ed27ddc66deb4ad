/*
 * Runs a fingerprint check for a payment through an IFAA IAuthenticator held by a lazily created
 * singleton. showVerifyDialog stores the data to sign, shows FingerprintPayDialog and starts
 * auth.process with a FingerprintAuthCallback. That callback counts no-match and failure events,
 * dismisses the dialog and then, on the UI thread, takes one of three paths: it reports success to
 * the PayVerifyCallback, reopens the dialog for another try, or shows a text-only dialog that
 * leads to the password path. signData, cancelState, retryFlag and both counters live on the
 * singleton, so every attempt reads and writes the same fields.
 */
package com.mivaro.mobile.paysdk.kernel.fingerprint;

import android.app.Activity;
import android.view.View;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;

public class FingerprintPayUtil {
    private final String tag = "PaySdkFingerprintPayUtil";
    /**
     * Declared volatile for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile FingerprintPayUtil instance;
    /**
     * Holds the latest value given to showVerifyDialog; the retry after a failure reads it back
     * through FingerprintPayUtil.this.signData.
     */
    public String signData;//指纹验证接口data参数值
    /**
     * Only the code-102 result branch reads this. It is set by the listeners here before or after
     * auth.cancel(), so the cancelled result can tell a password-button press from a dialog
     * cancel.
     */
    private int cancelState;// 1.进入密码页面； 0.继续指纹支付； 2.CANCEL
    //识别失败后，决定下一次对话框显示的文案
    private int retryFlag;//1.再次扫描文案；0.开始扫描文案
    //验证不匹配，验证失败次数
    public int noMatchCount = 0;
    /**
     * Together with noMatchCount, this caps retries. onStatus 103 adds to noMatchCount and result
     * 101 adds to failCount, and once the sum reaches 3 the failure branch stops retrying.
     * Example: two no-match statuses and then one failure give 2 + 1 = 3, which is not below 3, so
     * the overflow dialog appears.
     */
    public int failCount = 0;
    /**
     * Stays null if PayKernelApplication had no instance when the singleton was built. Because the
     * singleton is built once, showVerifyDialog then stores signData and does nothing more.
     */
    private IAuthenticator authenticator;

    private FingerprintPayUtil() {
        cancelState = 0;
        retryFlag = 0;
        if (PayKernelApplication.getInstance() != null) {
            authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), 1, "IFAA_APP_ID_PLACEHOLDER");
        }
    }

    /**
     * The unlocked check keeps later calls cheap; the second check inside the lock stops two
     * threads from each creating an instance.
     */
    public static FingerprintPayUtil getInstance() {
        if (instance == null) {
            synchronized (FingerprintPayUtil.class) {
                if (instance == null) {
                    instance = new FingerprintPayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 显示指纹对话框
     */
    public final void showVerifyDialog(final Activity activity,String signData,final PayVerifyCallback callback) {
        Logger.logDebug(tag, "showFpPayVerifyDialog");
        // Returns before any state changes, so a finished activity leaves signData and the flags
        // as they were.
        if (ActivityUtil2.isActivityFinished(activity)) {
            return;
        }
        this.signData = signData;
        final IAuthenticator auth = getInstance().authenticator;
        if (auth != null) {
            // Reset for each attempt so that a cancel from an earlier attempt does not change how
            // this attempt's code 102 is handled.
            cancelState = 0;//用户没选择输入密码，默认继续指纹输入flag
            //指纹支付图文对话框按钮点击监听器
            View.OnClickListener pwdBtnClickLis = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After auth.cancel(), the cancelled result arrives as code 102, and
                    // cancelState 1 makes that branch skip a second gotoPwd.
                    if (auth != null) {
                        auth.cancel();//停止指纹验证
                        cancelState = 1;
                        //用户选择输入密码，按钮事件
                        callback.gotoPwd();
                    }
                }
            };
            //显示指纹图文对话框
            //pwdBtnTxt 指纹图文对话框按钮文字
            int pwdBtnTxt = R.string.paysdk2_fingerprint_button_input_pwd_text;
            int contentText = R.string.paysdk2_fingerprint_verify_begin_text; //第一次进入是开始扫描文案
            // Any nonzero retryFlag picks the "again" prompt; on a first attempt it is 0.
            if (retryFlag != 0) {
                contentText = R.string.paysdk2_fingerprint_verify_again_text; //失败后再次扫描文案
            }
            //显示指纹对话框
            final FingerprintPayDialog fingerprintPayDialog = FingerprintPayDialog.showWithImage(activity.getFragmentManager(), contentText, pwdBtnTxt, pwdBtnClickLis, new CancelCallback() {
                @Override
                public void onCancel() {
                    if (auth != null) {
                        auth.cancel();//停止指纹验证
                        cancelState = 2;
                    }
                }
            });

            AuthenticatorMessage message = new AuthenticatorMessage(3, 2);
            message.setData(signData);

            //指纹结果回调
            retryFlag = 0;
            // retryFlag was cleared after the prompt was chosen, so a later fresh attempt shows
            // the start text unless the failure branch sets it again. A new callback object
            // carries this attempt's activity, dialog and authenticator.
            auth.process(message, new FingerprintAuthCallback(activity, callback, fingerprintPayDialog, auth));
        }
    }

    /**
     * 指纹认证回调
     */
    public final class FingerprintAuthCallback implements AuthenticatorCallback {
        public Activity activity;
        public PayVerifyCallback callback;
        public FingerprintPayDialog dialog;
        public IAuthenticator authenticator;

        public FingerprintAuthCallback(final Activity activity, final PayVerifyCallback callback, final FingerprintPayDialog dialog, final IAuthenticator authenticator) {
            this.activity = activity;
            this.callback = callback;
            this.dialog = dialog;
            this.authenticator = authenticator;
        }

        @Override
        public void onStatus(int status) {
            // Non-final progress: only status 103 is handled here. It counts a mismatch and
            // changes the dialog text in place while verification continues; every other status
            // waits for onResult.
            Logger.logDebug(tag, "authenticatorResponse status: " + status);
            switch (status) {
                case 103: //不匹配
                    StatisticsReporter.reportError("validateFingerprint", "", String.valueOf(status), "RESULT_NO_MATCH");
                    noMatchCount++;

                    if (dialog != null) {
                        dialog.setImageTextRes(R.string.paysdk2_fingerprint_verify_again_text);
                    }
                    break;
                default:
                    //具体失败交给onResult处理
                    break;
            }

        }

        @Override
        public void onResult(AuthenticatorResponse response) {
            // When the activity has finished, the whole result is dropped: no dialog change, no
            // report and no call to the caller.
            if (!ActivityUtil2.isActivityFinished(activity)) {
                final String signData = response.getData();
                final int code = response.getResult();//返回码
                Logger.logDebug(tag, "authenticatorResponse code: " + code);

                if (dialog != null) {
                    // The check uses this attempt's dialog field but calls the static
                    // dismissDialog.
                    FingerprintPayDialog.dismissDialog();
                }

                // Every result code, success included, is sent through reportError.
                StatisticsReporter.reportError("validateFingerprint", "", String.valueOf(code), response.toString());

                // The result switch runs on the UI thread because each branch shows dialogs or
                // calls back into the caller.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case 100: //成功
                                // Success clears both counters, so the next payment starts with a
                                // full retry budget.
                                noMatchCount = 0;
                                failCount = 0;
                                if (callback != null) {
                                    callback.success(signData);//确认支付
                                }
                                break;
                            case 101: //失败
                                retryFlag = 1;
                                failCount++;//刷新失败次数
                                Logger.logDebug(tag, "total verify failed : " + (noMatchCount + failCount));
                                // failCount is raised first, so the first failure with no
                                // mismatches gives 0 + 1 = 1, which is below 3, and the dialog
                                // reopens with the "again" text. The break here skips the counter
                                // reset below, so the counts carry over into the retry.
                                if ((noMatchCount + failCount) < 3) {
                                    showVerifyDialog(activity, FingerprintPayUtil.this.signData, callback);
                                    break;
                                } else if (dialog != null) { //过滤出验证多次以上，提示用户输入密码
                                    // The limit has been reached, so the next fresh attempt should
                                    // show the start text.
                                    retryFlag = 0;
                                    FingerprintPayDialog.showTextOnly(activity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_overflow_text, R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) {
                                                callback.gotoPwd();
                                            }
                                        }
                                    }, new CancelCallback() {
                                        @Override
                                        public void onCancel() {
                                            Logger.logDebug(tag, "FAILURE cancel");
                                            if (callback != null) {
                                                callback.cancel(2);
                                                cancelState = 2;
                                            }
                                        }
                                    });
                                }
                                // Reached only when the limit was hit, because the retry path
                                // breaks earlier, so counting restarts at zero afterwards.
                                noMatchCount = 0;
                                failCount = 0;
                                break;
                            case 103: //不匹配
                                // A final no-match shows the overflow text with an OK button that
                                // still leads to gotoPwd. Only noMatchCount resets, and only when
                                // a dialog exists; failCount is kept.
                                if (dialog != null) {
                                    FingerprintPayDialog.showTextOnly(activity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_overflow_text, R.string.paysdk2_fingerprint_button_ok_text, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) {
                                                callback.gotoPwd();
                                            }
                                        }
                                    }, new CancelCallback() {
                                        @Override
                                        public void onCancel() {
                                            Logger.logDebug(tag, "NO_MATCH cancel");
                                            if (callback != null) {
                                                callback.cancel(2);
                                                cancelState = 2;
                                            }
                                        }
                                    });
                                    noMatchCount = 0; //重置不匹配次数
                                }
                                break;
                            case 102: //用户取消指纹支付
                                Logger.logDebug(tag, "authenticatorResponse mCancelPay: " + cancelState);
                                // cancelState 1 means the password button already called gotoPwd,
                                // so nothing more is sent. 2 means the dialog was cancelled, and 0
                                // means the cancel came from elsewhere, which leads to the
                                // password page.
                                if ((callback != null) && (cancelState != 1)) {
                                    if (cancelState == 2) {//用户点击取消
                                        callback.cancel(2);
                                    } else {//其他情况进入密码页面
                                        callback.gotoPwd();
                                    }
                                }
                                break;
                            case 129://系统锁定
                                // A locked sensor also clears both counters, then offers only the
                                // password path or a cancel.
                                if (dialog != null) {
                                    noMatchCount = 0;
                                    failCount = 0;
                                    FingerprintPayDialog.showTextOnly(activity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_locked_text, R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) {
                                                callback.gotoPwd();
                                            }
                                        }
                                    }, new CancelCallback() {
                                        @Override
                                        public void onCancel() {
                                            Logger.logDebug(tag, "SYSTEMBLOCK cancel");
                                            if (callback != null) {
                                                callback.cancel(2);
                                                cancelState = 2;
                                            }
                                        }
                                    });
                                }
                                break;
                            case 113: //超时
                                if (dialog != null) {
                                    FingerprintPayDialog.showTextOnly(activity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_timeout_text, R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) {
                                                callback.gotoPwd();
                                            }
                                        }
                                    }, new CancelCallback() {
                                        @Override
                                        public void onCancel() {
                                            Logger.logDebug(tag, "TIMEOUT cancel");
                                            if (callback != null) {
                                                callback.cancel(2);
                                                cancelState = 2;
                                            }
                                        }
                                    });
                                }
                                break;
                            default:
                                //其他失败不做重试，提示输入密码
                                if (dialog != null) {
                                    FingerprintPayDialog.showTextOnly(activity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_default_text, R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (callback != null) {
                                                callback.gotoPwd();
                                            }
                                        }
                                    }, new CancelCallback() {
                                        @Override
                                        public void onCancel() {
                                            Logger.logDebug(tag, "default cancel");
                                            if (callback != null) {
                                                callback.cancel(2);
                                                cancelState = 2;
                                            }
                                        }
                                    });
                                }
                        }
                    }
                });
            }
        }
    }

    /**
     * 指纹支付对话框取消接口
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * 指纹验证结果回调
     */
    public interface PayVerifyCallback {
        /**
         * Receives the data string from the authenticator's response, not the value passed to
         * showVerifyDialog.
         */
        void success(String signData);

        /**
         * This class always passes 2 here.
         */
        void cancel(int state);// 2.取消支付

        /**
         * Called from the password button on the main dialog, from the button on every text-only
         * dialog, and from code 102 when cancelState is 0.
         */
        void gotoPwd();
    }
}
