/*
 * Runs the SMS verification step of a front cashier payment. onCreate reads the payment response
 * and cashier bean from the fragment arguments. onClick then either asks the server for an SMS
 * code (request 1002, answered to the base class's mSmsObserver) or submits the entered code with
 * the payment data (request 1003, answered to PaymentObserver). On success, PaymentObserver may
 * show a prompt to switch to no-password pay, open a bind-user page, or hand off to
 * executePaySuccess, which opens one guide page or exits the SDK. payOrderId is shared state that
 * each step can overwrite before the next request reads it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.PayLeadChecker;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

/**
 * Combines the shared SMS screen of SmsBaseFragment with this cashier's send-code, pay and
 * no-SMS-help buttons through a single click listener.
 */
public class FrontCashierSmsFragment extends SmsBaseFragment implements
		View.OnClickListener {
	private static final String TAG = FrontCashierSmsFragment.class
			.getSimpleName();
	private PaymentResponse payMentResponse;
	private CashierResponseInfoBean cashierPrepaResponseInfoBean;
	/**
	 * Stays 0 until the first pay submit; PaymentObserver subtracts it from the reply time to
	 * report the request cost.
	 */
	private long startTime = 0;
	private String moduleName;
	/**
	 * Starts as the order's pay id. It is replaced by any non-empty id from smsBean, from the
	 * initial payment response or from a successful pay reply, and every request sends the value
	 * current at that moment.
	 */
	private String payOrderId;
	/**
	 * One helper serves both the SMS request and the pay request; the request codes 1002 and 1003
	 * tell them apart.
	 */
	private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
	private UpdateCallback<CashierResponse> mPaymentObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleName = "sdk2.0-支付-短信提交支付";

		// Both parcelables "paySms" and "cashierBean" must be in the arguments, because the
		// following lines dereference them at once.
		payMentResponse = getArguments().getParcelable("paySms");
		cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
		// Records whether the server already sent the first SMS, so the base screen can start from
		// that state.
		isFirstSendSuccess = payMentResponse.getSmsInfo().isSendSmsStatus();
		payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
		// The final amount arrives as a string and is parsed here. For example, "1250" becomes
		// 1250L, and a non-numeric value throws NumberFormatException.
		payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount());

		mBaseActivity = (BaseActivity) getActivity();
		mPrepareNetDataHelperBuilder = new SdkFrontCashierNetHelper<>();
		mPaymentObserver = new PaymentObserver();
		// Assigns the SMS observer field declared in the base class, which the send-code branch of
		// onClick passes to the helper.
		mSmsObserver = new SmsObserver();
	}

	@Override
	protected void initData() {
		super.initData();
		smsTipInit();
		mBtnGetSmsCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mProtocolView.setOnClickListener(this);
	}

	// 短信验证码的相关信息
	private void smsTipInit() {
		// The masked phone replaces the base default only when the response carries SMS info with
		// a non-empty value; showPhoneTip runs in either case.
		if (payMentResponse.getSmsInfo() != null
				&& !TextUtils.isEmpty(payMentResponse.getSmsInfo().getHidePhone())){
			hidePhone = payMentResponse.getSmsInfo().getHidePhone();
		}
		showPhoneTip();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.epp_getsms_code) {
			hideNewPaySafeKeyboardPopWindow();
			ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
			Bundle sendBundle = new Bundle();
			sendBundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());
			sendBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
			// A non-null smsBean takes precedence over the initial payment response for smsType
			// and payOrderId; the pay branch below uses the same precedence.
			if (smsBean != null) {
				if (!TextUtils.isEmpty(smsBean.getPayOrderId())) {
					payOrderId = smsBean.getPayOrderId();
				}
				sendBundle.putString("smsType", smsBean.getSmsType());
			} else {
				if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) {
					payOrderId = payMentResponse.getPayOrderId();
				}
				sendBundle.putString("smsType", payMentResponse.getSmsType());
			}
			sendBundle.putString("payOrderId", payOrderId);
			mPrepareNetDataHelperBuilder.sendNetRequest(sendBundle, 1002,
					mSmsObserver, SmsResponseInfo.class);
		} else if (id == R.id.next) {
			// 点击确认框，记录用户输入的短信，并进入发起支付接口
			hideNewPaySafeKeyboardPopWindow();
			mCode = mEditTextSmsCode.getText().toString().trim();
			FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
			// There are two separate rejections. Input with non-digits shows one tip, while digits
			// that fail isVerifyCode show the other, and no request is sent in either case.
			if (!EpaInputRuleUtil.isDigits(mCode)) {
				ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
			} else {
				if (EpaInputRuleUtil.isVerifyCode(mCode)) {
					ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
					Bundle payBundle = new Bundle();
					payBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
					payBundle.putString("uuidStr", payMentResponse.getUuidStr());
					payBundle.putString("signature", payMentResponse.getSignature());
					payBundle.putString("signTime", payMentResponse.getSignTime());
					payBundle.putString("simplePass", cashierPrepaResponseInfoBean.getSimplePass());
					payBundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());
					String smsType;
					String smsSessionId;
					String paySerialNum;
					if (smsBean != null) {
						smsType = smsBean.getSmsType();
						smsSessionId = smsBean.getSmsInfo().getSmsSessionId();
						paySerialNum = smsBean.getSmsInfo().getPaySerialNum();
						if (!TextUtils.isEmpty(smsBean.getPayOrderId())) {
							payOrderId = smsBean.getPayOrderId();
						}
					} else {
						smsType = payMentResponse.getSmsType();
						smsSessionId = payMentResponse.getSmsInfo().getSmsSessionId();
						paySerialNum = payMentResponse.getSmsInfo().getPaySerialNum();
						if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) {
							payOrderId = payMentResponse.getPayOrderId();
						}
					}
					payBundle.putString("payOrderId", payOrderId);
					payBundle.putString("smsType", smsType);
					payBundle.putString("smsSessionId", smsSessionId);
					payBundle.putString("paySerialNum", paySerialNum);
					payBundle.putString("smsCode", mCode);
					payBundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
					// If none of the listed certificate serials is installed, findInstalledSn
					// yields an empty string. In that case no sign fields are added, although
					// needCert is still sent.
					if(cashierPrepaResponseInfoBean.getSecurity().isNeedCert()){
						String[] snList = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
						String sn = FunctionUtils.findInstalledSn(getActivity(), snList);
						if (!sn.equals("")){
							payBundle.putBoolean("isNeedCert", true);
							payBundle.putString("sn", sn);
							payBundle.putString("signData", "test");
							// Signs the data with the installed certificate, using a SHA-1 hash in
							// PKCS#1 format; the result goes into signValue.
							String signData = CertificateUtil.signHashData(getActivity(), "CERT_PASSWORD_PLACEHOLDER", "test", sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
							payBundle.putString("signValue", signData);
						}
					}
					// The time is taken immediately before sending, so the reported cost covers
					// the round trip of the pay request.
					startTime = System.currentTimeMillis();
					StatisticsReporter.reportStatus(moduleName);
					mPrepareNetDataHelperBuilder.sendNetRequest(payBundle,
							1003, mPaymentObserver,
							SmsAndPayResponse.class);
				} else {
					ToastUtil.showMessage(ResUtil
							.getString(R.string.paysdk2_sms_error_tip));
				}
			}
		} else if (id == R.id.paysdk2_no_sms_protoy) {
			hideNewPaySafeKeyboardPopWindow();
			SdkPopWindow sdkPopWindow = new SdkPopWindow(mBaseActivity,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			sdkPopWindow.initCustomPop(UrlConfig.getInstance().remindUrl,
					ResUtil.getString(R.string.paysdk_no_sms_tip));
			sdkPopWindow.showPopWindow(rootView);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If the bind-phone fragment is still held by the fragment manager, its title is restored
		// as this view goes away.
		if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null){
			setHeadTitle(getString(R.string.paysdk_title_bind_phone));
		}

		// Cancels the resend countdown so it stops ticking once the view is gone.
		if (mTimeCount != null){
			mTimeCount.cancel();
		}
	}

	// 去前端无密分支
	private void toFrontNoPwdBranch(String msg) {
		// An empty or null server prompt falls back to the generic pay-failed text.
		String content = TextUtils.isEmpty(msg) ? ResUtil.getString(R.string.paysdk2_pay_failed_tip)
				: msg;
		Bundle bundle = new Bundle();
		CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
		CustomDialog.setContent(bundle, content);
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomDialog.dismissDialog();
				// The single button exits the SDK with ABORT, and the dialog is not cancelable, so
				// the back key cannot skip this choice.
				SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
			}
		});

		CustomDialog customDialog = CustomDialog.show(getFragmentManager(),
                bundle);
		customDialog.setCancelable(false);
	}

	private class PaymentObserver implements UpdateCallback<CashierResponse> {
		@Override
		public void onUpdate(CashierResponse response) {
			ProgressView.getInstance().dismissProgress();
			// The progress view is dismissed before this check, so it closes even when the
			// fragment is gone or the response is null.
			if (ActivityUtil.isFragmentDestory(getActivity(),
                    FrontCashierSmsFragment.this) || null == response) {
				return;
			}
			// A network error is only reported, together with the pay endpoint URL; nothing else
			// happens for it here.
			if (response.getVolleyError() != null) {
				VolleyError error = response.getVolleyError();
				String url = UrlConfig.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do";
				StatisticsReporter.reportError(moduleName, url,
						error.getClass().getSimpleName(), " $ " + error.getMessage());
			} else {
				long endTime = System.currentTimeMillis();
				long cost = endTime - startTime;
				StatisticsReporter.reportCost(moduleName, cost);
				// The value stays empty unless login is enabled, and it is passed as the second
				// argument to startSdkMonitor on both success and failure.
				String sdkTime = "";
				if (ConfigCashier.getInstance().isLoginEnabled()) {
					sdkTime = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
				}
				SmsAndPayResponse smsAndPayResponse = (SmsAndPayResponse) response.getAttachment();
				// "0000" is the only code treated as success; every other code goes to the failure
				// branch.
				if ("0000".equals(response.getResponseCode())) {
					// A non-empty id from the server replaces the local one and is also stored on
					// the SNPay instance.
					if (!TextUtils.isEmpty(smsAndPayResponse.getPayOrderId())) {
						payOrderId = smsAndPayResponse.getPayOrderId();
						SNPay.getInstance().setPayOrderId(payOrderId);
					}
					SDKUtils.startSdkMonitor("T", sdkTime);
					// 如果需要切无密支付，提示一次后再去前端无密支付收银台
					if(smsAndPayResponse.isSwitchPayModeNoPwd()) {
						toFrontNoPwdBranch(smsAndPayResponse.getSwitchPayModePrompt());
					}else{
						// 判断是否绑定用户引导
                        if (PayLeadChecker.getInstance().isBindUserLead(smsAndPayResponse.getLeadInfo())) {
                            // The bind-user lead is checked before every other success path and
                            // returns without exiting the SDK.
                            Intent intent = new Intent(getActivity(),
                                    LoginPaySuccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("payMoney", payMoney);
                            bundle.putBoolean("bindSmsSwitch", smsAndPayResponse.isBindSmsSwitch());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        }
						executePaySuccess(smsAndPayResponse);
					}
				} else {
					SDKUtils.startSdkMonitor("F", sdkTime);
					String responseCode = response.getResponseCode();
					String message = response.getResponseMsg();
					String helpLink = response.getHelpLink();
					// A help link selects the help dialog; without one, the response code and
					// message go to the SMS error handler.
					if (!TextUtils.isEmpty(helpLink)) {
						CommonUtils.showHelpDialog(getActivity(), message, helpLink);
					} else {
						new CashierDirectPayErrorHandler(getActivity(), cashierPrepaResponseInfoBean)
								.handleSmsError(getFragmentManager(), responseCode, message);
					}
				}
			}
		}
	}

	// 支付成功后的流程
	public void executePaySuccess(SmsAndPayResponse smsAndPayResponse) {
		// Tries the leads in a fixed order: single-click, jot pay, fingerprint, then simple
		// password. The first match starts its activity and returns. For example, if the lead info
		// matches both fingerprint and simple password, only the fingerprint page opens. In
		// direct-pay mode all four checks are skipped.
		String jotPayTip = smsAndPayResponse.getJotPayTip();
		String jotPayAgreement = smsAndPayResponse.getJotPayAgreement();
		if (!SNPay.getInstance().isDirectPay) {
            if (PayLeadChecker.getInstance().isSingleClickPayLead(smsAndPayResponse.getLeadInfo())) { // 免密引导
                Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
                intent.putExtra("singleClickPayLeadInfo", cashierPrepaResponseInfoBean.getSingleClickPayBackLeadInfo());
                startActivity(intent);
                return;
            }
		}

		if (!SNPay.getInstance().isDirectPay) {
            if (PayLeadChecker.getInstance().isJotPayLead(smsAndPayResponse.getLeadInfo())) { // 闪付引导
                Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
                // A null tip is replaced with an empty string, while the agreement is passed
                // through as it is.
                intent.putExtra("tipMsg", jotPayTip == null ? "" : jotPayTip);
                intent.putExtra("jotPayAgreement", jotPayAgreement);
                startActivity(intent);
                return;
            }
        }

		if (!SNPay.getInstance().isDirectPay) {
            if (PayLeadChecker.getInstance().isFingerPrintLead(smsAndPayResponse.getLeadInfo())) { // 指纹检测引导页
                Intent intent = new Intent(getActivity(), FingerPrintGuideActivity.class);
                startActivity(intent);
                return;
            }
        }

		if (!SNPay.getInstance().isDirectPay) {
            if (PayLeadChecker.getInstance().isSimplePwdLead(smsAndPayResponse.getLeadInfo())) {// 获取免密引导以及成功页相应信息
                Intent intent = new Intent(getActivity(), MobilePayPwdActivity.class);
                Bundle bundle = new Bundle();
                // The ids and the amount come from the pay reply rather than from the cashier
                // bean.
                bundle.putString("payOrderId", smsAndPayResponse.getPayOrderId());
                bundle.putString("uuid", smsAndPayResponse.getUuid());
                bundle.putString("totalFee", smsAndPayResponse.getFinalPayAmount());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                return;
            }
        }
		// Reached only in direct-pay mode or when none of the four leads matches.
		SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
	}

}
