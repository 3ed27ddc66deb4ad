/*
 * Holds one table-of-contents entry: its display text, the address of its content and whether it
 * may be read. toString returns the text, so a list of entries shows their titles.
 */
package com.mivaro.mobile.subook.core.epub;

/**
 * 解析后的目录结构及属性
 */
public final class NavPoint {
	/**
	 * 目录名称
	 */
	private String text;
	/**
	 * 目录对应的文章地址
	 */
	private String src;
	private boolean canRead;
	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}
	public final String getSrc() {
		return src;
	}
	public final void setSrc(String src) {
		this.src = src;
	}
	@Override
	public final String toString() {
		return text;
	}
	public final boolean isCanRead() {
		return canRead;
	}
	public final void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}
}
