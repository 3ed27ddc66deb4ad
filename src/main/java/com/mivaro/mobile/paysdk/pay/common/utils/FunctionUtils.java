package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;

/**
 * Small helpers of the cashier screens.
 */
public class FunctionUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNetConnect() {
        ConnectivityManager manager = (ConnectivityManager) PayKernelApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Passwords go to the server as the lower-case hex MD5. */
    public static String getMD5Str(String value) {
        return CommonUtils.md5Hex(value);
    }

    /** The credit pay types ("EPP_CREDITPAYMENT", "BOF_CREDITPAYMENT") are paid in installments. */
    public static boolean isInstallmentPayType(String payTypeCode) {
        return "EPP_CREDITPAYMENT".equals(payTypeCode) || "BOF_CREDITPAYMENT".equals(payTypeCode);
    }

    public static String getAppName(Context context) {
        return CommonUtils.getAppName(context);
    }

    /**
     * The first of the server's certificate serial numbers that is installed on this device, or
     * "" when none is.
     */
    public static String isLocalContainsSn(Context context, String[] serialNumbers) {
        if (serialNumbers != null) {
            for (String sn : serialNumbers) {
                if (!TextUtils.isEmpty(sn) && CertificateUtil.findCertificateBySerialNumber(context, sn) != null) {
                    return sn;
                }
            }
        }
        return "";
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity != null) {
            CommonUtils.hideKeyboard(activity);
        }
    }

    public static void hideSoftInputByView(Context context, View view) {
        CommonUtils.hideKeyboardForView(context, view);
    }
}
