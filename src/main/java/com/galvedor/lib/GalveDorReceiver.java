package com.galvedor.lib;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YXMessage;

/**
 * 推送消息的统一回调，由 {@link GalveDorManager#setPushReceiver} 设置，各推送通道的消息都转到这里
 */
public interface GalveDorReceiver {

	void onMessageReceive(Context context, YXMessage message);

	void onNotificationClicked(Context context, YXMessage message);

	Notification onNotification(Context context, YXMessage message);
}
