package com.galvedor.lib.xiaomi;

import android.content.Context;

import com.galvedor.lib.bean.YXMessage;

/**
 * 小米推送消息回调
 */
public interface GalveDorMiMessageReceiver {

	void onMessageReceive(Context context, YXMessage message);

	void onNotificationClicked(Context context, YXMessage message);
}
