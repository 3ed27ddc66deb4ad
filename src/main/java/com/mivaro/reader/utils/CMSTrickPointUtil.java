/*
 * Splits a dash-separated SPM code and forwards it to StatisticsTools as a click event, taking
 * either three parts or two parts plus a list position.
 */
package com.mivaro.reader.utils;

import android.text.TextUtils;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class CMSTrickPointUtil {
    public static void setSPMClick(String spm) {
        String[] spms;
        if (!TextUtils.isEmpty(spm) && (spms = spm.split("-")) != null && spms.length == 3) {
            StatisticsTools.setSPMClick(spms[0], spms[1], spms[2], null, null);
        }
    }

    public static void setSPMClick(String spm, int position) {
        String[] spms;
        String suffix;
        if (!TextUtils.isEmpty(spm) && (spms = spm.split("-")) != null && spms.length == 2) {
            // Positions are zero-based and padded to two digits, so position 0 on "a-b" sends
            // third part "b01" and position 9 sends "b10".
            int children = position + 1;
            if (children < 10) {
                suffix = "0" + children;
            } else {
                suffix = String.valueOf(children);
            }
            StatisticsTools.setSPMClick(spms[0], spms[1], spms[1] + suffix, null, null);
        }
    }
}
