package com.galvedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvedor.lib.bean.YXMessage;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 各推送通道的消息转为 {@link YXMessage}
 */
public final class YXMessageUtils {

	private static final String TAG = "YXMessageUtils";

	private YXMessageUtils() {
	}

	/** 友盟消息：标题、内容、跳转 action 与图片在 extra 中 */
	public static YXMessage initYXMessage(UMessage uMessage) {
		if (uMessage == null) {
			return null;
		}
		YXMessage message = new YXMessage();
		message.msgId = uMessage.msg_id;
		message.title = uMessage.title;
		message.alert = uMessage.text;
		message.ticker = uMessage.ticker;
		message.custom = uMessage.custom;
		message.image = uMessage.img;
		if (uMessage.extra != null) {
			message.action = uMessage.extra.get("action");
			if (TextUtils.isEmpty(message.image)) {
				message.image = uMessage.extra.get("image");
			}
		}
		return message;
	}

	/** 华为通知点击打开的 Intent：extra "YXInfo" 为 JSON 格式的消息 */
	public static YXMessage initYXMessageFromHuaWei(Context context, Intent intent) {
		if (intent == null) {
			return null;
		}
		String info = intent.getStringExtra("YXInfo");
		if (TextUtils.isEmpty(info) && intent.getData() != null) {
			info = intent.getData().getQueryParameter("YXInfo");
		}
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(info);
			YXMessage message = new YXMessage();
			message.msgId = json.optString("msgId");
			message.title = json.optString("title");
			message.alert = json.optString("alert");
			message.ticker = json.optString("ticker");
			message.action = json.optString("action");
			message.image = json.optString("image");
			return message;
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[initYXMessageFromHuaWei] " + e);
			return null;
		}
	}
}
