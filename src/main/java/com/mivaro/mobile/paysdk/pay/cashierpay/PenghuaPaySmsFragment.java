/*
 * Shows the SMS verification step for this cashier flow, using the cashier bean passed in the
 * "cashierBean" argument. onCreate reads that bean and builds the request helper and both
 * observers before initData attaches the click listeners. The get-code button asks for an SMS with
 * request 1032, which mSmsObserver handles. The next button checks the typed code and submits it
 * with request 1031. PaymentObserver ends the SDK with SUCCESS on "0000" and passes every other
 * code to the error handler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.penghua.PengHuaPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkPenghuaCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPenghuaPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

public class PenghuaPaySmsFragment extends SmsBaseFragment implements View.OnClickListener {
	public static final String TAG = "PenghuaPaySmsFragment";

	private UpdateCallback<CashierResponse> mPaymentObserver;
	private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;

	private CashierResponseInfoBean cashierPrepaResponseInfoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later methods read this bean without a null check, so the argument must be present.
		cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
		mBaseActivity = (BaseActivity) getActivity();
		isFirstSendSuccess = true;
		mPrepareNetDataHelperBuilder =  new SdkPenghuaCashierNetHelper<>();
		mPaymentObserver = new PaymentObserver();
		// mSmsObserver receives the result of the 1032 SMS request.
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


	private void smsTipInit() {
		// hidePhone is replaced only by a non-empty masked number; otherwise it keeps its earlier
		// value before the tip is shown.
		if (cashierPrepaResponseInfoBean.getSecurity() != null
				&& !TextUtils.isEmpty(cashierPrepaResponseInfoBean.getSecurity().getHidePhone())) {
			hidePhone = cashierPrepaResponseInfoBean.getSecurity().getHidePhone();
		}
		showPhoneTip();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.epp_getsms_code) {
			hideNewPaySafeKeyboardPopWindow();
			// The spinner is dismissed by the observer that receives the reply.
			ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
			Bundle bundle = new Bundle();
			bundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());
			bundle.putString("outOrderNo", cashierPrepaResponseInfoBean.getOrderInfo().getOutOrderNo());
			mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1032, mSmsObserver, SmsResponseInfo.class);
		} else if (viewId == R.id.next) {
			hideNewPaySafeKeyboardPopWindow();
			mCode = mEditTextSmsCode.getText().toString().trim();
			// There are two checks: input with non-digits shows one tip, and digits that fail
			// isVerifyCode show another. Only input that passes both is sent.
			if (!EpaInputRuleUtil.isDigits(mCode)) {
				ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
				return;
			} else if(EpaInputRuleUtil.isVerifyCode(mCode)){
				ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
				Bundle bundle = new Bundle();
				bundle.putString("outOrderNo", cashierPrepaResponseInfoBean.getOrderInfo().getOutOrderNo());
				bundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());
				bundle.putString("smsCode", mCode);
				// Request 1031 carries the order number, the pay mode key and the trimmed SMS
				// code.
				mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1031, mPaymentObserver,
						PengHuaPaymentResponse.class);
			} else{
				ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
				return;
			}
		} else if (viewId == R.id.paysdk2_no_sms_protoy) {
			SdkPopWindow sdkPopWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Shows the "no SMS received" help pop-up loaded from remindUrl.
			sdkPopWindow.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
			sdkPopWindow.showPopWindow(rootView);
		}
	}

	class PaymentObserver implements UpdateCallback<CashierResponse> {
		@Override
		public void onUpdate(final CashierResponse response) {

			// The spinner is dismissed before the destroyed check, so it is also removed when the
			// fragment is gone.
			ProgressView.getInstance().dismissProgress();
			if (ActivityUtil.isFragmentDestory(getActivity(), PenghuaPaySmsFragment.this)) {
				return;
			}
			if (response == null) {
				// On a null reply the user gets a toast and stays on this screen, so they can
				// submit again.
				ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
				return;
			}
			if ("0000".equals(response.getResponseCode())) {
				SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
			} else {
				//获取接口数据
				String mCode = response.getResponseCode();
				String mMsg = response.getResponseMsg();
				// A non-success code and its message go to CashierPenghuaPayErrorHandler along
				// with the fragment manager, which it needs to show its dialogs.
				CashierPenghuaPayErrorHandler mHandler = new CashierPenghuaPayErrorHandler(getActivity());
                mHandler.handleSmsError(getFragmentManager(),mCode,mMsg);
			}

		}
	}

}
