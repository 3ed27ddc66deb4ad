package com.galvedor.lib.umeng;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YXMessage;

/**
 * 友盟推送消息回调：透传消息、通知点击、自定义通知栏
 */
public interface GalveDorMessageReceiver {

	void onMessageReceive(Context context, YXMessage message);

	void onActionReceive(Context context, YXMessage message);

	Notification onNotification(Context context, YXMessage message);
}
