/*
 * Small UI helpers: dp to pixel conversion, masking of an ID number for display, and a button
 * enabler that behaves the same as ButtonUtils2.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.mivaro.mobile.epa.riskcheckmanager.R;

/**
 * Description: ui相关工具类
 */
public final class ViewUtils {

    /**
     * dp转px
     *
     * @param mContext context
     * @param dp       为dp
     * @return int px
     */
    public static int dpToPx(Context mContext, float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 身份证号脱敏
     *
     * @param idNo 证件号
     * @return String
     */
    public static String maskIdNumber(String idNo) {
        String result = "";
        if (!TextUtils.isEmpty(idNo)) {
            StringBuilder sb = new StringBuilder();
            // Three characters or fewer give an empty string; four to seven show everything with a
            // space after the third, so "1234567" becomes "123 4567".
            if (idNo.length() <= 3) {
                result = sb.toString();
            } else if (idNo.length() <= 7) {
                result = sb.append(idNo.subSequence(0, 3)).append(" ")
                        .append(idNo.subSequence(3, idNo.length())).toString();
            } else {
                // Longer input keeps the first three characters and everything from index 9 on:
                // "110101199001011234" becomes "110 **** **001011234", while eight characters give
                // "123 **** **" with nothing after.
                result = sb.append(idNo.subSequence(0, 3)).append(" ")
                        .append("****").append(" ").append("**")
                        .append(idNo.subSequence(Math.min(9, idNo.length()), idNo.length())).toString();
            }
        }
        return result;
    }

    public static void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_white));
    }
}
