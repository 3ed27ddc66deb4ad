/*
 * Relays a broadcast with action com.mivaro.mobile.ebuy.WebView to WebViewActivity, copying its
 * "background" string extra; broadcasts without that extra are ignored.
 */
package com.mivaro.reader.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播,判断是否打开WebView
 */
public class WebViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.mivaro.mobile.ebuy.WebView")) {
                String pageUrl = intent.getStringExtra("background");
                if (pageUrl != null) {
                    Intent i = new Intent();
                    i.setClass(context, WebViewActivity.class);
                    i.putExtra("background",pageUrl);
                    // Required because the activity is started from the application context, which
                    // has no task of its own.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(i);
                }
            }
        }
    }

}
