package com.galvedor.lib.umeng;

/**
 * 推送开启、关闭结果回调
 */
public interface GalveDorEnableResultReceiver {

	void onPushEnableSuccess();

	void onPushEnableFailure(String s, String s1);
}
