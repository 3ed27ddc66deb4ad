package com.galvedor.lib.meizu;

import android.content.Context;

import com.galvedor.lib.bean.YXMessage;

/**
 * 魅族推送消息回调
 */
public interface GalveDorMZMessageReceiver {

	void onMessageReceive(Context context, YXMessage message);

	void onNotificationClicked(Context context, YXMessage message);
}
