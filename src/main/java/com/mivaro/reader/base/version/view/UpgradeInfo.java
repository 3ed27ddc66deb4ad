package com.mivaro.reader.base.version.view;

/**
 * Plain holder for the upgrade dialog's title, message, detail and message line count.
 */
public final class UpgradeInfo {

	/** 总行数 */
	public int lineCount;

	/** 标题 */
	public CharSequence title;

	/** 主要显示内容 */
	public CharSequence message;

	/** 更新内容详情 */
	public CharSequence detail;
}
