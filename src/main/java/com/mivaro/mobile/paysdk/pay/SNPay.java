/*
 * Coordinates one payment session at a time through a lazily created singleton. Each entry method
 * checks the isSDKStart flag, checks it again under the class lock, then opens a prepare activity
 * with the caller's bundle and sets the flag. Other code fills the result fields through the
 * setters. cashierUpdate then snapshots those fields into a map, closes the session, clears the
 * flag and hands the result to the registered CashierInterface. A callback registered while a
 * session is running is parked in a cache, and some entry methods promote it after aborting a
 * running external session. reset clears the caches shared with other components.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.FundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.monitor.MonitorRecorder;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.pay.cashierpay.AddBankCardPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.PenghuaCashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SNPay {

	/**
	 * The outcome passed to CashierInterface.onCashierUpdate together with the result map.
	 */
	public enum SDKResult {
		SUCCESS, FAILURE, ABORT, NEEDLOGON, ERROR
	}

	private static SNPay instance = null;
	/**
	 * True from the start of a session until cashierUpdate or reset. While it is true, the entry
	 * methods refuse a second start or replace the running session.
	 */
	private boolean isSDKStart = false;

	// 外接方式
	private boolean isFromExternal;

	private long paymentStartStime = 0;
	private long paymentEndTime = 0;
	private String paymentName;

	private String bindingCellPhone;//绑定手机号
	private boolean isActivated;//激活状态
	private boolean isFirstQuickPayment;//首次闪付成功标志
	private String authFlag;//实名认证成功标志
	private String userName;//实名认证姓名
	private String idCardNum;//实名认证用户身份证号
	private String payOrderId;//支付订单ID
	/**
	 * Defaults to an empty string rather than null, and resetResultMap restores it to that.
	 */
	private String payErrorCode = "";//支付失败的错误码
	private String payErrorMsg = "";//支付失败的错误信息
	private SDKResult sdkResult;

	private CashierInterface cashierInterface;
	/**
	 * Holds a callback registered while a session was running, so that it does not overwrite the
	 * active one.
	 */
	private CashierInterface cashierCacheInterface;

	// 标示用户取消授权
	public boolean isUnbindAccount;

	public boolean isDirectPay;

	public String getPayErrorCode() {
		return payErrorCode;
	}

	public void setPayErrorCode(String payErrorCode) {
		this.payErrorCode = payErrorCode;
	}

	public String getPayErrorMsg() {
		return payErrorMsg;
	}

	public void setPayErrorMsg(String payErrorMsg) {
		this.payErrorMsg = payErrorMsg;
	}
	/**
	 * 获得SNPay
	 */
	public static synchronized SNPay getInstance() {
		if (null == instance) {
			instance = new SNPay();
		}
		return instance;
	}

	/**
	 * 支付更新
	 */
	public void cashierUpdate() {
		// The callback and the map are captured before close, because close nulls cashierInterface
		// and wipes the result fields. Reversing the order would drop the callback and send an
		// empty map. sdkResult is not reset by close, so it keeps its last value.
		CashierInterface callback = cashierInterface;
		Map<String, Object> resultMap = getResultMap();
		close();
		setSDKStart(false);
		if (null != callback) {
			callback.onCashierUpdate(sdkResult, resultMap);
		}else{
			LogUtils.d("SNPAY", "cashierInterface ==null");
		}
	}

	/**
	 * 结束SDK
	 */
	private void close() {
		// Clears the session fields but not isSDKStart, sdkResult or cashierCacheInterface;
		// callers clear the flag themselves.
		isFromExternal = false;
		isDirectPay = false;
		isUnbindAccount = false;
		PayKernelApplication.exSDKVersion = null;
		paymentStartStime = 0;
		paymentEndTime = 0;
		paymentName = "";
		cashierInterface = null;
		resetResultMap();
	}

	/**
	 * 重置resultmap
	 */
	private void resetResultMap() {
		bindingCellPhone = null;
		isActivated = false;
		isFirstQuickPayment = false;
		authFlag = null;
		userName = null;
		idCardNum = null;
		payOrderId = null;
		payErrorCode = "";
		payErrorMsg = "";
	}

	/**
	 * 获取结果
	 */
	private Map<String, Object> getResultMap() {
		// Booleans are boxed into the map. isFromExternal is included, which is why the map must
		// be built before close clears it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bindingCellPhone", bindingCellPhone);
		map.put("isActivated", isActivated);
		map.put("isFirstQuickPayment", isFirstQuickPayment);
		map.put("authFlag", authFlag);
		map.put("userName", userName);
		map.put("idCardNum", idCardNum);
		map.put("payOrderId", payOrderId);
		map.put("payErrorCode", payErrorCode);
		map.put("payErrorMsg", payErrorMsg);
		map.put("isFromExternal", isFromExternal);
		return map;
	}

	/**
	 * 设置支付结果接口
	 * 
	 * @param cashierInterface
	 */
	public void setCashierInterface(CashierInterface cashierInterface) {
		// Registering a callback during a session goes to the cache, so the running session still
		// reports to its original callback.
		if (isSDKStart() == false) {
			this.cashierInterface = cashierInterface;
		} else {
			this.cashierCacheInterface = cashierInterface;
		}
	}

	/**
	 * 设置绑定手机号
	 * 
	 * @param bindingCellPhone
	 */
	public void setBindingCellPhone(String bindingCellPhone) {
		this.bindingCellPhone = bindingCellPhone;
	}

	/**
	 * 设置激活标志
	 * 
	 * @param isActivated
	 */
	public void setActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}

	/**
	 * 设置首次单击支付
	 * 
	 * @param isFirstQuickPayment
	 */
	public void setFirstQuickPayment(boolean isFirstQuickPayment) {
		this.isFirstQuickPayment = isFirstQuickPayment;
	}

	/**
	 * 设置 实名验证结果 标记
	 * 
	 * @param authFlag
	 */
	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	/**
	 * 设置 实名验证 用户姓名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 设置 实名验证 用户身份证号
	 * 
	 * @param idCardNum
	 */
	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	/**
	 * 设置支付订单ID
	 * 
	 * @param payOrderId
	 */
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getPayOrderId() {
		// Replaces a null id with "" and stores it, so later reads also see "".
		if(payOrderId==null){
			payOrderId ="";
		}
		return payOrderId;
	}

	public void setSdkResult(SDKResult result) {
		this.sdkResult = result;
	}

	/**
	 * 支付
	 * 
	 * @param bundle
	 * @param activity
	 */
	public void pay(Bundle bundle, Activity activity) {
		// The first check avoids taking the lock in the common case. The second check under the
		// SNPay class lock stops two racing callers from both starting a session.
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					jumpToCashierPrepare(bundle, activity);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			// A running session is replaced only when it is external. Open authentication and
			// unfreeze flows are closed and the session exits with ABORT. The cached callback is
			// then passed to setCashierInterface, which makes it active only if the exit has
			// already cleared isSDKStart. A running non-external session is left alone.
			if(isFromExternal) {
				if (AuthManager.getInstance().isVerifying()) {
					AuthManager.getInstance().closeAuth();
				}
				if (FundUnfreezeManager.getInstance().isUnfreezing()) {
					FundUnfreezeManager.getInstance().closeUnfreeze();
				}
				SDKUtils.externalExitSDK(SDKResult.ABORT);
				setCashierInterface(cashierCacheInterface);
				jumpToCashierPrepare(bundle, activity);
			}
			// Logged in both cases, including when the session was replaced.
			LogUtils.d("SNPay", "multi  start");
		}
	}

	//小贷支用
	public void loanPay(Bundle bundle, Activity activity) {
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					// Sets the flag directly instead of going through jumpToCashierPrepare, so
					// neither isShowDot nor "sdkSwitch" is set. The same holds for addBankCard and
					// directPay.
					setSDKStart(true);
					Intent intent = new Intent(activity, LoanPayPrepareActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			LogUtils.d("SNPay", "multi  start");
		}
	}

	//添加银行卡支付
	public void addBankCard(Bundle bundle, Activity activity) {
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					setSDKStart(true);
					Intent intent = new Intent(activity, AddBankCardPrepareActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			LogUtils.d("SNPay", "multi  start");
		}
	}

	//直接支付
	public void directPay(Bundle bundle, Activity activity) {
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					setSDKStart(true);
					Intent intent = new Intent(activity, DirectPayPrepareActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			LogUtils.d("SNPay", "multi  start");
		}
	}

	/**
	 * 合作方收银台支付
	 *
	 * @param bundle
	 * @param activity
	 */
	public void pengHuaPay(Bundle bundle, Activity activity) {
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					// Uses the same start-or-replace rules as pay, but launches
					// PenghuaCashierPrepareActivity.
					jumpToPenghuaCashierPrepare(bundle, activity);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			if(isFromExternal) {
				if (AuthManager.getInstance().isVerifying()) {
					AuthManager.getInstance().closeAuth();
				}
				if (FundUnfreezeManager.getInstance().isUnfreezing()) {
					FundUnfreezeManager.getInstance().closeUnfreeze();
				}
				SDKUtils.externalExitSDK(SDKResult.ABORT);
				setCashierInterface(cashierCacheInterface);
				jumpToPenghuaCashierPrepare(bundle, activity);
			}
			LogUtils.d("SNPay", "multi  start");
		}
	}


	/**
	 * 外接方式支付
	 *
	 * @param bundle
	 * @param activity
	 */
	public void externalPay(Bundle bundle, Activity activity) {
		if (isSDKStart() == false) {
			synchronized (SNPay.class) {
				if (isSDKStart() == false) {
					isFromExternal = true;
					// The external mark and the bundle's "exSDKVersion" are recorded before the
					// activity starts; close clears both at the end of the session.
					PayKernelApplication.exSDKVersion = bundle.getString("exSDKVersion");
					jumpToCashierPrepare(bundle, activity);
				} else {
					LogUtils.d("SNPay", "multi  start");
				}
			}
		} else {
			// Unlike pay, an external start always aborts and replaces a running session, whether
			// or not that session was external.
			if (AuthManager.getInstance().isVerifying()) {
				AuthManager.getInstance().closeAuth();
			}
			if (FundUnfreezeManager.getInstance().isUnfreezing()) {
				FundUnfreezeManager.getInstance().closeUnfreeze();
			}
			SDKUtils.externalExitSDK(SDKResult.ABORT);
			setCashierInterface(cashierCacheInterface);

			isFromExternal = true;
			PayKernelApplication.exSDKVersion = bundle.getString("exSDKVersion");
			jumpToCashierPrepare(bundle, activity);
			LogUtils.d("SNPay", "multi  start");
		}
	}

	/**
	 * 跳转到支付准备页面
	 *
	 * @param bundle
	 * @param activity
	 */
	private void jumpToCashierPrepare(Bundle bundle, Activity activity) {
		// Sets the dot flag and persists "sdkSwitch" as true. The start flag is set before
		// startActivity, so calls made while the activity launches already see a running session.
		SDKUtils.isShowDot = true;
		SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "sdkSwitch", true);
		setSDKStart(true);

		Intent intent = new Intent(activity, CashierPrepareActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void jumpToPenghuaCashierPrepare(Bundle bundle, Activity activity) {
		// Only sets the start flag; it does not touch isShowDot or "sdkSwitch".
		setSDKStart(true);
		Intent intent = new Intent(activity, PenghuaCashierPrepareActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 获取设备ID
	 */
	public String getDeviceId() {
		return DeviceInfoUtil.getDeviceId();
	}

	/**
	 * 获取是否启动标志
	 */
	public boolean isSDKStart() {
		return isSDKStart;
	}

	/**
	 * 设置启动标志
	 * 
	 * @param isSDKStart
	 */
	public void setSDKStart(boolean isSDKStart) {
		this.isSDKStart = isSDKStart;
	}

	/**
	 * 获取支付开始时间
	 */
	public long getPaymentStartStime() {
		return paymentStartStime;
	}

	/**
	 * 设置支付开始时间
	 * 
	 * @param paymentStartStime
	 */
	public void setPaymentStartStime(long paymentStartStime) {
		this.paymentStartStime = paymentStartStime;
	}

	/**
	 * 获取支付结束时间
	 */
	public long getPaymentEndTime() {
		return paymentEndTime;
	}

	/**
	 * 设置支付结束时间
	 * 
	 * @param paymentEndTime
	 */
	public void setPaymentEndTime(long paymentEndTime) {
		this.paymentEndTime = paymentEndTime;
	}

	/**
	 * 获取支付方式名称
	 */
	public String getPaymentName() {
		return paymentName;
	}

	/**
	 * 设置支付方式名称
	 * 
	 * @param paymentName
	 */
	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

    /**
     * 是否来自外接
     */
	public boolean isFromExternal() {
		return isFromExternal;
	}

	/**
	 * 是否EPA
	 */
	public boolean isEpa() {
		// True when StringUtil.getAppId() equals the literal "120001", or when the session came in
		// through externalPay.
		return "120001".equals(StringUtil.getAppId())
				|| isFromExternal;
	}

	/**
	 * 退出时清除已缓存对象
	 */
	/*package*/ void reset() {
		// Drops shared cached state: string statics, activity references (without finishing the
		// activities), monitor records and the AES key. It then clears the start flag and session
		// fields without invoking any callback.
		NewStrs.clearnStatic();
		NavigationManager.getInstance().clearActivities();
		MonitorRecorder.getInstance().clear();
		AesCipher.clearKey();
		setSDKStart(false);
		close();
	}
}
