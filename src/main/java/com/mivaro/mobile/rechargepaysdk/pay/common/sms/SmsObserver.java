/*
 * Registers a content observer on the MMS/SMS conversations provider through the application's
 * content resolver and keeps the caller's SmsListener alongside it. register replaces any earlier
 * observer before adding a new one and resets the change counters; unregister removes the current
 * observer.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.sms;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

/**
 * <p>
 * SmsObserver is used to observe changes of the MMS/SMS conversations provider.
 * </p>
 */
public final class SmsObserver {

    private SmsContentObserver observer;
    private SmsListener listener;
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
    /**
     * Both counters are reset on every register call: changeCount to 0 and lastChangeTime to -1.
     */
    private int changeCount;
    private long lastChangeTime;

    /**
     * Both methods have empty defaults, so an implementer overrides only the form its own screen
     * needs.
     */
    public interface SmsListener {
        /** the text of a received SMS (the activation screen's form) */
        default void onSMSReceived(String smsBody) {
        }

        /** the code read from a received SMS (the SMS check screen's form) */
        default void onSmsReceive(String verificationCode) {
        }
    }

    public void register(SmsListener lis) {
        LogHelper.info("---register sms observer---");
        listener = lis;
        CashierApplication.getInstance();
        // The handler binds to the calling thread's Looper, so register must run on a thread that
        // has one, and onChange calls are delivered there.
        Handler handler = new Handler();
        // Removing the previous observer first keeps at most one registration active when register
        // is called more than once.
        if (null != observer) {
            CashierApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
        }
        observer = new SmsContentObserver(handler);
        // notifyForDescendants is true, so changes under any individual conversation URI also
        // reach the observer.
        CashierApplication.getInstance().getContentResolver().registerContentObserver(MMS_CONVERSATIONS_URI, true, observer);
        changeCount = 0;
        lastChangeTime = -1;
    }

    public void unregister() {
        LogHelper.info("---unregister sms observer---");
        if (null != observer) {
            CashierApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
        }
    }

    final class SmsContentObserver extends ContentObserver {

        public SmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }
}
