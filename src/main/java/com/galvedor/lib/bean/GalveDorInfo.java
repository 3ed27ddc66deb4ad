package com.galvedor.lib.bean;

/**
 * 推送统计数据：消息到达（cbType "0"）或点击（cbType "1"）
 */
public class GalveDorInfo {

	private final String msgId;
	private final String cbType;
	private String memberNo = "";
	private String token = "";
	private String channel = "";
	private String cityCode = "";
	private int num = 1;
	private String time = "";

	public GalveDorInfo(String msgId, String cbType) {
		this.msgId = msgId;
		this.cbType = cbType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getCbType() {
		return cbType;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public String getToken() {
		return token;
	}

	public GalveDorInfo setToken(String token) {
		this.token = token == null ? "" : token;
		return this;
	}

	public String getChannel() {
		return channel;
	}

	public GalveDorInfo setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getNum() {
		return num;
	}

	public String getTime() {
		return time;
	}

	public GalveDorInfo setTime(String time) {
		this.time = time;
		return this;
	}

	@Override
	public String toString() {
		return "GalveDorInfo{msgId=" + msgId + ", cbType=" + cbType + ", token=" + token + ", time=" + time + "}";
	}
}
