/*
 * Collects the payment password for the chosen channel and submits it through the base class's
 * payment request. onCreate picks the channel out of the cashier bean by index and prepares the
 * secure keyboard, request sender and PaymentCallback before the view exists. The confirm button
 * unlocks at six characters; pressing it checks the network, locks the UI, stores the password and
 * calls submitPayment. The base callback then calls onRequestStart or onPaymentResult, and both
 * unlock the UI and clear the input; only a non-empty response code leads to a result dialog.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayResultHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.TransferSdkLoadingView;

/**
 * 支付密码输入页面
 */
public class RechargeDenseFragment extends RechargeHandlerBaseFragment implements
		View.OnClickListener {
	EditText passwordInput;
	private View rootView;
	private SheetTransferTitleBar titleBar;
	Button confirmButton;
	private TransferSdkLoadingView loadingView;
	private PayChannelInfoBean payChannel;
	private long payMoney;
	/**
	 * False from the confirm press until resetInputState runs; handlesBackPress returns its
	 * inverse.
	 */
	private boolean idle = true;
	private SafeKeyboardPopWindow keyboard;
	private CashierResponseInfoBean prepareCashierInfo;
	private int checkedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base callback passes host to its activity check before acting on a reply, so host
		// must be set before any request is sent.
		host = this;
		Bundle bundle = getArguments();
		this.prepareCashierInfo = (CashierResponseInfoBean) bundle
				.getParcelable("cashierPrepaResponseInfoBean");
		this.payMoney = bundle.getLong("payMoney");
		// The base class's checkedModel and the local index both get the chosen channel position;
		// the base passes checkedModel on to the SMS screen.
		this.checkedModel = this.checkedIndex = bundle.getInt("checkedModel");
		// The index must lie within the channel list, otherwise get throws.
		this.payChannel = this.prepareCashierInfo.getPayModeStamp().get(checkedIndex);
		this.keyboard = new SafeKeyboardPopWindow(this.activity);
		this.requestSender = new CashierRequest<>();
		this.callback = new PaymentCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.sheet_recharge_dense_pwd,
				null);
		interceptClick(this.rootView);
		setIffaTip(rootView);
		this.titleBar = rootView
				.findViewById(R.id.sheet_densepwd_transfer_title);
		this.passwordInput = rootView
				.findViewById(R.id.sheet_densepwd_transfer_edit);
		this.confirmButton = rootView
				.findViewById(R.id.sheet_densepwd_transfer_img);
		this.loadingView = rootView
				.findViewById(R.id.sheet_densepwd_transfer_loading);
		// The password is typed through the secure keyboard bound to this field, and the keyboard
		// is shown as soon as setup finishes below.
		keyboard.bindEditText(passwordInput);
		this.passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int position,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int position,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Six or more characters enable confirm. For example, 5 characters keep it
				// disabled, 6 enable it, and deleting back to 5 disables it again.
				if (editable.toString().length() > 5) {
					RechargeDenseFragment.this.confirmButton.setEnabled(true);
				} else {
					RechargeDenseFragment.this.confirmButton.setEnabled(false);
				}
			}
		});
        this.titleBar
                .setTitleBarContent(R.string.transfer_head_title_pay, R.drawable.rechargepaysdk2_back,
                        R.string.paysdk_forget_pwd);
		this.keyboard.showKeyboard();
		this.confirmButton.setOnClickListener(this);
		this.titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
			@Override
			public void onTitleBarClick(int position) {
				// Title bar index 0 goes back one fragment. Index 1 clears any typed password and
				// starts the pay-password flow through PayPwdRetriever.
				switch (position) {
					case 0:
						RechargeDenseFragment.this.getFragmentManager()
								.popBackStack();
						break;
					case 1:
						passwordInput.setText("");

						new PayPwdRetriever().
                                setPayPasswordByLogin(activity,
                                        SNRechargePay.getInstance().isEpa(),
                                        new PayPasswordSetter.PayPwdCallback() {
                                    @Override
                                    public void callBack(PayPwdManager.SetPayPwdResult result, String s) {

                                        // Only SUCCESS reacts. The host activity is cast to
                                        // RechargeHomeActivity, so this path requires that
                                        // activity type.
                                        switch (result) {
                                            case SUCCESS:
                                                ((RechargeHomeActivity) activity).enablePhonePwd();
                                                break;
                                        }
                                    }
                                }
                        );

						break;
					default:
						break;
				}
			}
		});
		return this.rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticUtil.onPagePause(getActivity(),
				ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_input),
				"RechargeDenseFragment");
		// The keyboard popup is dismissed every time the page pauses.
		if (this.keyboard != null)
			this.keyboard.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sheet_densepwd_transfer_img) {
			// The network is checked before anything is locked, so with no network the page stays
			// editable and only a toast appears.
			if (!SdkUtil.isNetworkAvailable()) {
				ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_net_noconnection));
				return;
			}
			// Input, confirm and title bar are locked and loading is shown until a callback calls
			// resetInputState.
			this.passwordInput.setFocusable(false);
			this.confirmButton.setClickable(false);
			this.loadingView.setVisibility(View.VISIBLE);
			this.titleBar.setTitleBarClickStatus(false);
			this.idle = false;
			if (this.keyboard != null) {
				this.keyboard.setEnabled(false);
				this.keyboard.dismiss();
			}
			// The trimmed password is stored with type "2", which also sets the base's
			// simplePassUsed flag, before submitPayment reads both values.
			setPayCredentials(this.passwordInput.getText().toString().trim(), "2");
			submitPayment(this.prepareCashierInfo, this.payChannel, this.payMoney);
		}
	}

	@Override
	protected final void onRequestStart() {
		super.onRequestStart();
		// The base callback calls this on a "0000" response before it navigates to the SMS or
		// success page, so the input is cleared first.
		resetInputState();
	}

	@Override
	protected final void onPaymentResult(String respCode, String respMsg) {
		super.onPaymentResult(respCode, respMsg);
		resetInputState();
		// An empty code means the base already dealt with the outcome (a null reply, a network
		// error or a help dialog), so only the lock is released. Otherwise PayResultHandler shows
		// a dialog whose retry reopens the keyboard.
		if (!respCode.equals("")) {
			PayResultHandler handler = new PayResultHandler(activity, this,
					checkedIndex, prepareCashierInfo);
			handler.setCallback(new PayResultHandler.PayResultCallback() {
				@Override
				public void onRetry() {
					if (keyboard != null) {
						keyboard.showKeyboard();
					}
				}
			});
			handler.showPayResultDialog(respCode, respMsg, ifaaMessage);
		}
	}

	private void resetInputState() {
		// Both focus flags are restored because setFocusable(false) in onClick also cleared
		// focusable-in-touch-mode.
		this.passwordInput.setFocusable(true);
		this.passwordInput.setFocusableInTouchMode(true);
		this.confirmButton.setClickable(true);
		this.loadingView.setVisibility(View.GONE);
		this.titleBar.setTitleBarClickStatus(true);
		this.idle = true;
		this.passwordInput.setText("");
		if (this.keyboard != null)
			this.keyboard.setEnabled(true);
	}

	@Override
	public final boolean handlesBackPress() {
		if (this.keyboard != null) {
			this.keyboard.dismiss();
		}
		// Dismisses the keyboard in every case and returns true only while a submission is
		// pending.
		return !this.idle;
	}

	@Override
	public void onResume() {
		StatisticUtil.onPageResume(getActivity(),
				ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
		super.onResume();
	}
}
