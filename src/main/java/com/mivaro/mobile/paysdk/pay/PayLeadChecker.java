/*
 * Decides from a PayLeadInfo's lead type string which setup prompt, if any, applies after a
 * payment. A null info gives false for every check. The bind-user and simple-password checks
 * compare only the type. The fingerprint, jot-pay and single-click checks also read a local
 * preference switch and return true only while that switch is off; an unset switch counts as off.
 * The fingerprint check additionally requires FingerprintAuth to report the sensor as available.
 */
package com.mivaro.mobile.paysdk.pay;

import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

public final class PayLeadChecker {
	private static PayLeadChecker instance = null;

	/**
	 * 获得PayLeadChecker
	 */
	public static synchronized PayLeadChecker getInstance() {
		// Lazily creates the instance under the class lock, although every check below is static
		// and needs no instance.
		if (null == instance) {
			instance = new PayLeadChecker();
		}
		return instance;
	}

	/**
	 * 是否绑定用户引导
	 * 
	 * @param payLeadInfo
	 */
	public static boolean isBindUserLead(PayLeadInfo payLeadInfo) {
		if (null != payLeadInfo
				&& "BIND_USER".equals(payLeadInfo
						.getLeadType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否指纹支付引导 1.引导类型为指纹支付 2.指纹可用 3.本地无指纹支付开关
	 * 
	 * @param payLeadInfo
	 */
	public static boolean isFingerPrintLead(PayLeadInfo payLeadInfo) {
        // The type test and availability test run first, so the preference is read only for a
        // fingerprint lead on a capable device.
        if (null != payLeadInfo && "FINGER_PRINT".equals(payLeadInfo.getLeadType())
                && FingerprintAuth.isFingerprintAvailable()) {
            // Inverts the stored switch: if "fingerPaySwitch" is already true, the feature is on
            // and no prompt is needed, so the result is false.
            return !SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fingerPaySwitch", false);
        }
        return false;
    }

	/**
	 * 是否设置简单密码引导
	 * 
	 * @param payLeadInfo
	 */
	public static boolean isSimplePwdLead(PayLeadInfo payLeadInfo) {
		if (null != payLeadInfo
				&& "SIMPLE_PWD".equals(payLeadInfo
						.getLeadType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否闪付引导 1.引导类型为闪付 2.本地无闪付开关
	 * 
	 * @param payLeadInfo
	 */
	public static boolean isJotPayLead(PayLeadInfo payLeadInfo) {
        if (null != payLeadInfo && "JOT_PAY".equals(payLeadInfo.getLeadType())) {
            // Same pattern as the fingerprint check, keyed on "flashingPaySwitch" and with no
            // device test.
            return !SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "flashingPaySwitch", false);
        }
		return false;
	}

	/**
	 * 是否单击支付引导 1.引导类型为单击支付 2.本地无单击支付开关
	 * 
	 * @param payLeadInfo
	 */
	public static boolean isSingleClickPayLead(PayLeadInfo payLeadInfo) {
		if (null != payLeadInfo && "SINGLE_CLICK_PAY".equals(payLeadInfo.getLeadType())) {
			// Returns true only when "fastPaySwitch" is false or unset.
			return !SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fastPaySwitch", false);
		}
		return false;
	}
}
