package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.SalesInfo;

import java.util.ArrayList;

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
    public static String findInstalledSn(Context context, String[] serialNumbers) {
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

    /**
     * Shows the credit-pay channel name; the part from the first bracket on (the installment
     * wording) is set off in the accent colour.
     */
    public void formatRxfColor(TextView view, String text) {
        int start = text.indexOf('(');
        if (start < 0) {
            start = text.indexOf('\uFF08');
        }
        if (start < 0) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(0xFF2563EB), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** The first sale tied to installment periods, or null. */
    public static SalesModeBean getInstalmentSalesBean(SalesInfo salesInfo) {
        for (SalesModeBean bean : sales(salesInfo)) {
            if (!TextUtils.isEmpty(bean.getInstalmentPeriods())) {
                return bean;
            }
        }
        return null;
    }

    /** The first sale not tied to installment periods, or null. */
    public static SalesModeBean getNoInstalmentSalesBean(SalesInfo salesInfo) {
        for (SalesModeBean bean : sales(salesInfo)) {
            if (TextUtils.isEmpty(bean.getInstalmentPeriods())) {
                return bean;
            }
        }
        return null;
    }

    /** The first sale of a pay channel, or null. */
    public static SalesModeBean getChannelSalesBean(SalesInfo salesInfo) {
        for (SalesModeBean bean : sales(salesInfo)) {
            if (!TextUtils.isEmpty(bean.getPayChannelCode())) {
                return bean;
            }
        }
        return null;
    }

    /** The first sale that holds for any pay channel, or null. */
    public static SalesModeBean getNoChannelSalesBean(SalesInfo salesInfo) {
        for (SalesModeBean bean : sales(salesInfo)) {
            if (TextUtils.isEmpty(bean.getPayChannelCode())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The sales that apply to a payment in the given number of installments: those without
     * periods and those whose periods include it.
     */
    public static ArrayList<SalesModeBean> getAllSalesBean(SalesInfo salesInfo, String installments) {
        ArrayList<SalesModeBean> result = new ArrayList<SalesModeBean>();
        for (SalesModeBean bean : sales(salesInfo)) {
            String periods = bean.getInstalmentPeriods();
            if (TextUtils.isEmpty(periods) || (installments != null && containsPeriod(periods, installments))) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Whether a credit-pay channel has a discount besides its installment sale: another sale, a
     * coupon or a random discount.
     */
    public static boolean hasOtherPromotionByCreditPay(PayChannelInfoBean channel) {
        Promotion promotion = channel.getPromotion();
        if (promotion == null) {
            return false;
        }
        return getNoInstalmentSalesBean(promotion.getEppSalesInfoV2()) != null
                || promotion.getEppCouponsInfo() != null || promotion.getChannelRandomSales() != null;
    }

    public static boolean containsPeriod(String periods, String installments) {
        for (String period : periods.split("[^0-9]+")) {
            if (period.equals(installments)) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<SalesModeBean> sales(SalesInfo salesInfo) {
        if (salesInfo == null || salesInfo.getSalesInfo() == null) {
            return new ArrayList<SalesModeBean>();
        }
        return salesInfo.getSalesInfo();
    }
}
