/*
 * Runs the fingerprint checks for paying and for opening fingerprint pay. Each sends an
 * AuthenticatorMessage to the shared authenticator from FpProxyUtils and turns its status and
 * result codes into dialog changes and listener calls. Pay verification keeps its counters and
 * cancel flags in static fields, which all callers share and which each call to
 * showFpPayVerifyDialog resets. A failed match restarts the same request until the status-driven
 * failures plus the result-driven ones reach three. Two further helpers show plain information
 * dialogs.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;
import android.view.View;

import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.view.FpDialog;

// 对话框工具类
public class FingerprintDialogUtil {

    /**
     * Receives pay-verification outcomes from runFpPayVerify: onSuccess gets the response data,
     * onError a response text, and a 102 result is routed to onRetry, onCancel or onError
     * according to the cancel flags and counters.
     */
    public static interface FpPayVerifyListener {
        void onSuccess(String authCode);
        void onCancel();
        void onError(String msg);
        void onRetry();
    }

    /**
     * Receives outcomes of showOpenVerifyDialog; onConfirm is called both when the user taps the
     * button shown after status 100 and when the result code is 102.
     */
    public static interface OpenVerifyListener {
        void onSuccess(String authCode);
        void onConfirm();
        void onError(String msg);
    }

    /**
     * Count of result-code 101 replies in the current pay verification; added to
     * failedAttemptCount for the limit of three.
     */
    private static int fingerprintErrorCount;
    /**
     * Set by the retry button just before it cancels the authenticator, so the 102 reply that
     * follows is reported as onRetry rather than as a cancel or error.
     */
    private static boolean cancelledByRetry;
    /**
     * Set by the cancel button before cancelling, so a 102 reply can be mapped to onCancel.
     */
    private static boolean cancelRequested;
    /**
     * Set when the user confirms in the open flow, which stops a later result 100 from also
     * calling onSuccess.
     */
    private static boolean verifySucceeded;
    /**
     * Count of status-103 notices in the current pay verification.
     */
    private static int failedAttemptCount;

    public static void showFpPayVerifyDialog(final Activity activity,
                                             String payToken,
                                             FpPayVerifyListener verifyFpPayListener) {
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        final FpPayVerifyListener listener = verifyFpPayListener;
        // Without an authenticator there is nothing to verify, so the calling activity is closed
        // and no listener call is made.
        final IAuthenticator authenticator = FpProxyUtils.getInstance().getAuthenticator();
        if(authenticator == null) {

            activity.finish();
            return;
        }
        // Cleared before the dialog exists so a flag left from an earlier verification cannot
        // steer this one's 102 reply.
        cancelledByRetry = false;
        cancelRequested = false;
        final FpDialog dialog = FpDialog.showTwoButtonDialog(activity.getFragmentManager(),
                R.string.fp_verify_dialog_title,
                R.string.fp_verify_dialog_small_content,
                R.string.fp_dialog_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(authenticator != null) {
                            cancelRequested = true;
                            authenticator.cancel();
                        } else {
                            if(!ActivityStateUtil.isActivityFinishing(activity))
                                activity.finish();
                        }
                    }
                },
                R.string.fp_verify_dialog_try_again_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(authenticator != null) {
                            cancelledByRetry = true;
                            authenticator.cancel();
                        } else {
                            if(!ActivityStateUtil.isActivityFinishing(activity))
                                activity.finish();
                        }
                    }
                });
        // Counters restart here and not in runFpPayVerify, because runFpPayVerify is called again
        // after each failed match and must keep counting across those restarts.
        fingerprintErrorCount = 0;
        failedAttemptCount = 0;
        runFpPayVerify(authenticator, dialog, activity, payToken, listener);
    }

    private static void runFpPayVerify(final IAuthenticator authenticator,
                                             final FpDialog dialog ,
                                             final Activity activity,
                                             final String payToken,
                                             final FpPayVerifyListener verifyFpPayListener) {
        // Sends the pay token in an AuthenticatorMessage built with 3 and 2; the open flow uses 2
        // and 2, and closeFpPay uses 4 and 2.
        AuthenticatorMessage message = new AuthenticatorMessage(3, 2);
        message.setData(payToken);
        authenticator.process(message, new AuthenticatorCallback() {
            @Override
            public void onStatus(int status) {
                KeyboardLog.info("FingerprintDialogUtil", "showFpPayVerifyDialog onStatus  status:" + status);
                switch (status) {
                    case 103:
                        // Each status 103 counts as a failed attempt, and the cancel branch needs
                        // at least one 101 result already counted: with fingerprintErrorCount 1
                        // and failedAttemptCount 2 after the increment the sum is 3 and the
                        // request is cancelled, while three 103s with no 101 only refresh the
                        // hint.
                        ++failedAttemptCount;
                        // 累计失败达到3次后取消验证
                        if(fingerprintErrorCount <= 0 || failedAttemptCount + fingerprintErrorCount < 3 || authenticator == null) {
                            if (dialog != null)
                                dialog.setHintText(R.string.fp_verify_dialog_try_again);
                        } else {
                            // If the authenticator then answers with 102, the branch below reports
                            // onError, since the sum has already reached three.
                            authenticator.cancel();
                        }
                        break;
                }
            }
            @Override
            public void onResult(AuthenticatorResponse response) {
                // Results that arrive after the activity has started finishing are dropped without
                // any listener call.
                if(ActivityStateUtil.isActivityFinishing(activity)) return;
                if(verifyFpPayListener == null) { activity.finish(); return; }
                final String tradeNo = response.getData();
                int code = response.getResult();
                KeyboardLog.info("FingerprintDialogUtil", "showFpPayVerifyDialog onResult code:" + code);
                switch (code){
                    case 100:
                        if (dialog != null)
                            dialog.dismiss();
                        verifyFpPayListener.onSuccess(tradeNo);
                        break;
                    case 101:
                        // Worked case: after one 103 status (failedAttemptCount 1), a first 101
                        // makes the sum 2, so the request is sent again; a second 101 makes it 3,
                        // which dismisses the dialog and reports the response text for 103.
                        ++fingerprintErrorCount;
                        if(failedAttemptCount + fingerprintErrorCount >= 3) {
                            if (dialog != null)
                                dialog.dismiss();
                            verifyFpPayListener.onError(AuthenticatorResponse.toString(103));
                        } else {
                            // The restart posts to the UI thread because it also updates the
                            // dialog hint; the counters carry over since runFpPayVerify does not
                            // reset them.
                            activity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    if (dialog != null)
                                        dialog.setHintText(R.string.fp_verify_dialog_try_again);
                                    runFpPayVerify(authenticator, dialog, activity, payToken, verifyFpPayListener);
                                }
                            });
                        }
                        break;

                    case 102:
                        // The order of checks matters: a retry tap wins even after three failures,
                        // the failure limit wins over a cancel tap, and a 102 with no flag set is
                        // treated as a retry.
                        if (cancelledByRetry) {
                            verifyFpPayListener.onRetry();
                            cancelledByRetry = false;
                        } else if (failedAttemptCount + fingerprintErrorCount >= 3) {
                            if(dialog != null)
                                dialog.dismiss();
                            verifyFpPayListener.onError(AuthenticatorResponse.toString(103));
                        } else if (cancelRequested) {
                            cancelRequested = false;
                            verifyFpPayListener.onCancel();
                        } else {
                            verifyFpPayListener.onRetry();
                        }
                        break;
                    case 129:
                        // Shows a separate two-button dialog on the UI thread whose buttons map to
                        // onCancel and onRetry.
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                FpDialog.showDualButtonDialog(activity.getFragmentManager(),
                                        R.string.fp_verify_system_block,
                                        R.string.fp_dialog_cancel,
                                        new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                if (verifyFpPayListener != null)
                                                    verifyFpPayListener.onCancel();
                                                else {
                                                    if(!ActivityStateUtil.isActivityFinishing(activity))
                                                        activity.finish();
                                                }
                                            }
                                        },
                                        R.string.fp_verify_dialog_try_again_btn,
                                        new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                if (verifyFpPayListener != null)
                                                    verifyFpPayListener.onRetry();
                                                else {
                                                    if(!ActivityStateUtil.isActivityFinishing(activity))
                                                        activity.finish();
                                                }
                                            }
                                        });
                            }
                        });
                        break;
                    case 103:
                        if(dialog != null)
                            dialog.dismiss();
                        verifyFpPayListener.onError(AuthenticatorResponse.toString(code));
                        break;
                    // Every other code goes to onError with its response text.
                    default:
                        verifyFpPayListener.onError(AuthenticatorResponse.toString(code));
                }
            }
        });
    }

    public static void showOpenVerifyDialog(final Activity activity,
                                            String payToken,
                                            final OpenVerifyListener openVerifyListener) {
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        final OpenVerifyListener verifyOpenListener = openVerifyListener;
        final IAuthenticator authenticator = FpProxyUtils.getInstance().getAuthenticator();
        if(authenticator == null) {
            activity.finish();
            return;
        }
        final FpDialog dialog = FpDialog.showCancelDialog(activity.getFragmentManager(),
                R.string.fp_verify_open_dialog_title,
                R.string.fp_verify_open_dialog_small_content,
                R.string.fp_dialog_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cancel button only cancels the authenticator; the result code that
                        // follows decides which listener call is made.
                        if(authenticator != null)
                            authenticator.cancel();
                        else {
                            if(!ActivityStateUtil.isActivityFinishing(activity))
                                activity.finish();
                        }
                    }
                });
        // Reset on each call, since it is static state shared with any earlier open flow.
        verifySucceeded = false;
        AuthenticatorMessage message =  new AuthenticatorMessage(2, 2);
        message.setData(payToken);
        authenticator.process(message, new AuthenticatorCallback() {
            @Override
            public void onStatus(int status) {
                KeyboardLog.info("FingerprintDialogUtil", "showOpenVerifyDialog onStatus  status:" + status);
                switch (status) {
                    // On status 100 the dialog switches to a confirm button; tapping it sets
                    // verifySucceeded and calls onConfirm, independently of the result code that
                    // arrives below.
                    case 100:
                        if (dialog != null)
                            dialog.updateContent(R.string.fp_verify_success_submit,
                                    R.string.fp_verify_dialog_small_content,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (verifyOpenListener == null)
                                                activity.finish();
                                            else {
                                                verifySucceeded = true;
                                                verifyOpenListener.onConfirm();
                                            }
                                        }
                                    });
                        break;
                    // A 103 status only swaps the dialog text to the try-again prompt; the open
                    // flow keeps no failure count.
                    case 103:
                        if (dialog != null)
                            dialog.updateContent(R.string.fp_verify_dialog_try_again,
                                    R.string.fp_verify_dialog_small_content);
                        break;
                }
            }

            @Override
            public void onResult(AuthenticatorResponse response) {
                if(ActivityStateUtil.isActivityFinishing(activity)) return;
                if(verifyOpenListener == null) { activity.finish(); return; }
                final String tradeNo = response.getData();
                int code = response.getResult();
                KeyboardLog.info("FingerprintDialogUtil", "showOpenVerifyDialog onResult code:" + code);
                switch (code){
                    case 100:
                        // If the user already confirmed after status 100, the later result 100 is
                        // ignored so the listener is not told twice.
                        if(!verifySucceeded){
                            if (dialog != null)
                                dialog.dismiss();
                            verifyOpenListener.onSuccess(tradeNo);
                        }
                        break;
                    case 103:
                        if (dialog != null)
                            dialog.dismiss();
                        verifyOpenListener.onError(AuthenticatorResponse.toString(code));
                        break;
                    // A 102 result is mapped to onConfirm, not to a cancel.
                    case 102:
                        verifyOpenListener.onConfirm();
                        break;
                    case 129:
                        // The close button of this dialog reports the response text for 129
                        // through onError.
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                FpDialog.showSimpleDialog(activity.getFragmentManager(),
                                        R.string.fp_verify_system_block,
                                        R.string.fp_dialog_close,
                                        new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                if (verifyOpenListener != null)
                                                    verifyOpenListener.onError(AuthenticatorResponse.toString(129));
                                                else{
                                                    if(!ActivityStateUtil.isActivityFinishing(activity))
                                                        activity.finish();
                                                }
                                            }
                                        });
                            }
                        });
                        break;
                    default:
                        verifyOpenListener.onError(AuthenticatorResponse.toString(code));
                }
            }
        });
    }

    /**
     * Shows an info dialog whose button has no click handler.
     */
    public static void showFindPwdDialog(Activity activity) {
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        FpDialog.showInfoDialog(activity.getFragmentManager(),
                R.string.fp_verify_find_pwd_text,
                R.string.fp_dialog_know,null);
    }

    /**
     * The button closes the activity once pressed, unless it is already finishing.
     */
    public static void showNoEnrolledDialog(final Activity activity) {
        if(ActivityStateUtil.isActivityFinishing(activity)) return;
        FpDialog.showSimpleDialog(activity.getFragmentManager(),
                -1,
                R.string.fp_no_enrolled_dialog_content,
                -1,null,
                R.string.fp_dialog_know,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ActivityStateUtil.isActivityFinishing(activity))
                            activity.finish();
                    }
                });
    }
}
