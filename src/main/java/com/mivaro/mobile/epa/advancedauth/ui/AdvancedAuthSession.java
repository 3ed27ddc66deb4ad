/*
 * Shared state for the advanced-auth flow: the single instance carries the activity and callback,
 * while static fields carry the auth type, validity dates and photo bytes; reset clears only the
 * dates and photo bytes.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;

public final class AdvancedAuthSession {

	public static AdvancedAuthSession instance = new AdvancedAuthSession();

	protected static String authType = "";

	/** Activity */
	protected Activity activity;

	/** 回调接口 */
	protected AdvancedAuthCallback callback;

	/** 有效期开始日期 */
	protected static String validStart;

	/** 有效期结束日期 */
	protected static String validEnd;

	/** 拍摄照片数据 */
	protected static byte[] imageData;

	private AdvancedAuthSession() {
	}

	public static void reset() {
		imageData = null;
		validStart = null;
		validEnd = null;
	}

}
