/*
 * Turns a baseApi_add_notice broadcast into a system notification from its title and content
 * extras. Tapping the notification broadcasts baseApi_notice_jump to NotifiJumpReceiver, which
 * gets targetUrl under the background key.
 */
package com.mivaro.reader.webview.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.mivaro.reader.R;

/**
 * wap页发送通知的会接收者
 */
public class JSForWapReceiver extends BroadcastReceiver {
	/**请求码 防止重复*/
	private static final int noticeRequestCode =
			"js_for_wap_baseapi_add_notice".hashCode();

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("baseApi_add_notice".equals(intent.getAction())) {
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			String targetUrl = intent.getStringExtra("targetUrl");

			Bitmap noticeAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_info);
			NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n;

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(R.drawable.icon_info)
					.setLargeIcon(noticeAvatar)
					.setAutoCancel(true);

			//如果填写跳转链接，那么接收通知，可打开指定页面
			Intent i = new Intent(context, NotifiJumpReceiver.class);
			i.setAction("baseApi_notice_jump");
			i.putExtra("background", targetUrl);
			// The request code is fixed and FLAG_UPDATE_CURRENT replaces the extras, so every
			// posted notification shares one PendingIntent carrying the targetUrl of the latest
			// broadcast.
			builder.setContentIntent(PendingIntent.getBroadcast(context, noticeRequestCode, i, PendingIntent.FLAG_UPDATE_CURRENT));
			n = builder.build();

			// The id comes from the hash of the incoming Intent object, so each broadcast normally
			// posts its own notification instead of replacing the previous one.
			notificationManager.notify(intent.hashCode(), n);
		}
	}
}
