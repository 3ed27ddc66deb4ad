/* Stand-in for Umeng push's message handler (see PushAgent): the default notification shows title and text. */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return new Notification.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setSmallIcon(context.getApplicationInfo().icon)
                .build();
    }
}
