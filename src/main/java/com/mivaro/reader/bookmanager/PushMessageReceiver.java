/*
 * Receives GalveDor push events: pass-through messages are only logged, clicks are routed through
 * Router in a new task, and notification requests are turned into a plain or big-picture
 * notification built by PushManager2.
 */
package com.mivaro.reader.bookmanager;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.home.router.Router;
import com.galvedor.lib.GalveDorReceiver;
import com.galvedor.lib.bean.YXMessage;

final class PushMessageReceiver implements GalveDorReceiver {

    @Override
    public void onMessageReceive(Context context, YXMessage yxMessage) {
        // 透传消息回调
        SuningLog.d("GalveDor:", "透传消息：" + yxMessage.toString());
    }

    @Override
    public void onNotificationClicked(Context context, YXMessage yxMessage) {
        // 通知栏消息处理
        SuningLog.d("GalveDor:", "通知栏消息：" + yxMessage.toString());
        // An action with text is routed with failures caught and logged; a missing message or
        // empty action routes with an empty string, and that call is outside the try.
        if (yxMessage != null && !TextUtils.isEmpty(yxMessage.action)) {
            try {
                Router.routeNewTask(context, yxMessage.action);
            } catch (Exception e) {
                SuningLog.w("PushMgr", "onNotificationMessageClicked, occurred exception");
            }
        } else {
            Router.routeNewTask(context, "");
        }
    }

    @Override
    public Notification onNotification(Context context, YXMessage yxMessage) {
        // 自定义通知栏
        SuningLog.d("GalveDor:", "自定义通知栏：" + yxMessage.toString());
        NotificationCompat.Builder b = null;
        String imageUrl = yxMessage.image;
        // An empty image URL selects the plain notification; otherwise the big-picture one, which
        // falls back to plain when the image fails.
        if (TextUtils.isEmpty(imageUrl)) {// 普通通知
            b = PushManager2.buildNotification(context, yxMessage.title, yxMessage.alert, yxMessage.ticker);
        } else {// 大图通知
            b = PushManager2.buildBigPictureNotification(context, yxMessage.title, yxMessage.alert, yxMessage.ticker, imageUrl);
        }
        // The builder is null when context, title or alert is missing, and then no Notification is
        // returned.
        return b == null ? null : b.build();
    }
}
