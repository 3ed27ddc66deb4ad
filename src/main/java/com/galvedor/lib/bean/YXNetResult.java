package com.galvedor.lib.bean;

/**
 * 网络请求结果：0 成功，1 客户端错误，2 其他，3 服务端错误，4 异常
 */
public class YXNetResult {

	private final int resultCode;
	private final String resultMsg;

	public YXNetResult(int resultCode, String resultMsg) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	@Override
	public String toString() {
		return "YXNetResult{resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
	}
}
