/*
 * Registers a ContentObserver on the SMS/MMS conversations provider for a caller-supplied
 * listener, and removes it on request. Both register and unregister do nothing on devices whose
 * brand is "Meizu", compared without regard to case. Each register replaces any earlier observer
 * and resets the change counter and last SMS id.
 */
package com.mivaro.mobile.transfersdk.pay.common.dialog.sms;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

/**
 * SMS数据监听封装类
 *
 */
public final class SmsObserverManager {
    private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private int changeCount;
    private SmsListener listener;
    private long lastSmsId;
    private SmsContentObserver observer;

    /**
     * The observer only passes change notifications on to ContentObserver's own handling; it does
     * no processing of its own.
     */
    final class SmsContentObserver extends ContentObserver {

        public SmsContentObserver(Handler handler) {
            super(handler);
        }

        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs.
     */
    public interface SmsListener {
        default void getSmsCode(String smsCode) {
        }

        default void onSmsCodeFill(String code) {
        }

        default void onError() {
        }

        default void onDispose() {
        }
    }

    /**
     * The brand check lets an empty or missing Build.BRAND through, so only a non-empty "Meizu"
     * brand skips registration.
     */
    public final void register(SmsListener smsListener) {
        if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
            EpaLog.infoLog("---register sms observer---");
            this.listener = smsListener;
            CashierApplication.getInstance();
            // Unregisters the previous observer before it is replaced, so repeated register calls
            // leave only one observer registered.
            if (this.observer != null) {
                CashierApplication.getInstance().getContentResolver().unregisterContentObserver(this.observer);
            }
            // The no-argument Handler binds to the calling thread's Looper, so register must run
            // on a thread that has one, such as the main thread.
            this.observer = new SmsContentObserver(new Handler());
            // Passing true also delivers changes for descendant URIs under the conversations URI.
            CashierApplication.getInstance().getContentResolver().registerContentObserver(CONVERSATIONS_URI, true,
                    this.observer);
            this.changeCount = 0;
            this.lastSmsId = -1;
        }
    }

    public final void unregister() {
        if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
            EpaLog.infoLog("---unregister sms observer---");
            // The field keeps its value after unregistering; the next register unregisters it
            // again before replacing it.
            if (this.observer != null) {
                CashierApplication.getInstance().getContentResolver().unregisterContentObserver(this.observer);
            }
        }
    }
}
