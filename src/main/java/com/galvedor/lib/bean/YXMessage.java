package com.galvedor.lib.bean;

/**
 * 推送消息
 */
public class YXMessage {

	public String msgId;
	public String title;
	public String alert;
	public String ticker;
	public String action;
	public String image;
	public String custom;

	@Override
	public String toString() {
		return "YXMessage{msgId=" + msgId + ", title=" + title + ", alert=" + alert + ", ticker=" + ticker
				+ ", action=" + action + ", image=" + image + ", custom=" + custom + "}";
	}
}
