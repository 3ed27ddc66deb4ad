package com.galvedor.lib.umeng;

/**
 * 设备、用户信息采集结果回调
 */
public interface YXGatherInfoReceiver {

	void onGatherInfoSuccess(String s);

	void onGatherInfoFailure(String s);
}
