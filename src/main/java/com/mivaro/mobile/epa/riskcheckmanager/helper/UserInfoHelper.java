/*
 * Resolves the current user's name, ID number, ID type and bound mobile number. Each getter
 * prefers the user held by ExchangeRmdNumUtil and falls back to the values cached by saveUserInfo.
 * Each getter returns the first non-empty value of the two, or an empty string, so callers never
 * receive null. The cache is plain static fields without synchronization: it lasts for the process
 * and every save overwrites all four values.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.text.TextUtils;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

public final class UserInfoHelper {
    private static String userName;
    private static String idNo;
    private static String idType;
    private static String bindMobile;

    /** Keeps the identity from the host's random-number exchange, read when the exchange's user is gone. */
    public static void saveUserInfo(String name, String no, String type, String mobile) {
        userName = name;
        idNo = no;
        idType = type;
        bindMobile = mobile;
    }

    public static String getBindMobile() {
        // An empty value from the exchange user falls through to the cache instead of being
        // returned. For example, a user with a blank mobile plus a saved mobile yields the saved
        // one.
        if (ExchangeRmdNumUtil.getUser() != null) {
            String result = ExchangeRmdNumUtil.getUser().getBindMobile();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        if (!TextUtils.isEmpty(bindMobile)) {
            return bindMobile;
        }

        return "";
    }


    public static String getUserName() {
        if (ExchangeRmdNumUtil.getUser() != null) {
            String result = ExchangeRmdNumUtil.getUser().getUserName();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        return "";
    }


    public static String getIdNo() {
        if (ExchangeRmdNumUtil.getUser() != null) {
            String result = ExchangeRmdNumUtil.getUser().getIdNo();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        if (!TextUtils.isEmpty(idNo)) {
            return idNo;
        }

        return "";
    }

    public static String getIdType() {
        if (ExchangeRmdNumUtil.getUser() != null) {
            String result = ExchangeRmdNumUtil.getUser().getIdType();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        if (!TextUtils.isEmpty(idType)) {
            return idType;
        }

        return "";
    }
}
