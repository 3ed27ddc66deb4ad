package com.mivaro.reader.base.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

/**
 * A {@link android.content.BroadcastReceiver} that clears the stored dmId when the clear action arrives
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static boolean sEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return; // can't do this!
        }
        String action = intent.getAction();
        if ("action_clear_dm_id".equals(action)) {
            SuningSP.getInstance().putPreferencesVal("dmId", "");
        }
    }
}
