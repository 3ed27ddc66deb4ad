/*
 * Looks up colors and strings through the CashierApplication singleton's resources, so no context
 * is needed but that instance must exist, and converts dp to pixels for a given context.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.content.Context;

import com.mivaro.mobile.paysdk.pay.CashierApplication;

public final class ResourceUtil {

	public static int getColor(int id) {
		return CashierApplication.getInstance().getResources().getColor(id);
	}

	public static String getString(int id) {
		return CashierApplication.getInstance().getResources().getString(id);
	}

	public static String getFormattedString(int id, Object... formatArgs) {
		return CashierApplication.getInstance().getResources().getString(id, formatArgs);
	}

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
		// 0.5 = 5.0, giving 5 px.
		return (int) (dp * scale + 0.5f);
	}
}
