/*
 * Maps an identity document type code to the prompt shown above its number field, with one fixed
 * string per known code.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

/**
 * Description: 证件号输入提示
 */
public final class CardLabelUtils {

    public static String getCardIdLabel(String idType) {
        String cardLabel;
        //证件类型 (131000000010 身份证，131000000030 台胞证，131000000050 护照，131000000100 通行证)
        if ("131000000010".equals(idType)) {
            cardLabel = "请输入身份证号";
        } else if ("131000000100".equals(idType)) {
            cardLabel = "请输入通行证号";
        } else if ("131000000030".equals(idType)) {
            cardLabel = "请输入台胞证证件号";
        } else if ("131000000050".equals(idType)) {
            cardLabel = "请输入护照证件号";
        } else {
            // Any other code, null included, falls back to the ID card prompt, the same text as
            // the first branch.
            cardLabel = "请输入身份证号";
        }
        return cardLabel;
    }
}
