package com.galvedor.lib.umeng;

/**
 * 设备推送开关上传结果回调
 */
public interface GalveDorSwitchResult {

	void onSwitchSuccess(String s);

	void onSwitchFailure(String s);
}
