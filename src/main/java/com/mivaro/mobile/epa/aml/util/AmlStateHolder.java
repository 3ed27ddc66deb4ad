/*
 * Holds the static antiMoneyCode value, readable only through its getter.
 */
package com.mivaro.mobile.epa.aml.util;

/**
 * Description: 状态保存
 */
public final class AmlStateHolder {
    private static String antiMoneyCode;

    public static String getAntiMoneyCode() {
        return antiMoneyCode;
    }
}
