package com.mivaro.mobile.paysdk.pay.common.utils.sms;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while an SMS code is awaited and hands the newest message to the
 * listener, so the code can be filled in. Without permission to read SMS nothing is reported.
 */
public class SMSParser {
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");
    private ContentObserver observer;

    public interface SmsListener {
        /**
         * @param cursor the row of the newest message
         * @param status its type in the SMS store (1: received)
         * @param body   its text
         */
        void onSmsChanged(Cursor cursor, int status, String body);
    }

    public void registerSmsObserver(final SmsListener listener) {
        unregisterSmsObserver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Cursor cursor = null;
                try {
                    cursor = PayKernelApplication.getInstance().getContentResolver().query(INBOX_URI,
                            new String[]{"type", "body"}, null, null, "date desc");
                    if (cursor != null && cursor.moveToFirst()) {
                        listener.onSmsChanged(cursor, cursor.getInt(0), cursor.getString(1));
                    }
                } catch (SecurityException e) {
                    // no permission to read SMS: the user types the code
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        try {
            PayKernelApplication.getInstance().getContentResolver().registerContentObserver(SMS_URI, true, observer);
        } catch (SecurityException e) {
            observer = null;
        }
    }

    public void unregisterSmsObserver() {
        if (observer != null) {
            PayKernelApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** The six-digit code in the message, or "" when there is none. */
    public String getValidateCode(String body) {
        Matcher matcher = CODE.matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }
}
