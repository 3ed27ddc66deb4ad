/*
 * Shows a loading screen while it fetches the transfer cashier data, then either opens the
 * transfer entry screen or routes the server's response code to an identity, freeze, pay-password
 * or plain error flow. loadCashier starts each fetch and is called again whenever one of those
 * flows reports success. The phone-state permission must be held first; if it is not, the fetch
 * resumes from the permission result callback. requestHelper, responseListener, requestStartTime
 * and requestId are shared by the first request, the permission-resumed request and the single
 * automatic retry in errorListener. Terminal outcomes are reported through PayResultDispatcher.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.FundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.PermissionUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.PayRequest;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

public class CashierPrepareActivity extends BaseActivity {
	private LoadingIndicatorView loadingView;
	LinearLayout loadingLayout; //加载中的logo布局
	Bundle intentExtras; //Cashier启动携带的传参
	/**
	 * Recreated on every loadCashier call. onDestroy and onBackPressed pass the current instance
	 * to RequestManager.cancelRequests.
	 */
	PayRequest<CashierResponseInfoBean> requestHelper; //转账网络请求助手类
	private ResponseCallback<ResultBean> responseListener; //转账结果响应回调
	private String stepTitle; //上报统计信息需要的标题
	private String requestId; //网络请求标示，在参数上报信息报错的情况下上报
	private long requestStartTime = 0; //请求的开始时间，用于上报请求耗时
	/**
	 * Set by the first automatic retry and never cleared, so at most one retry happens per
	 * activity, even across later loadCashier calls.
	 */
	private boolean isRepeatRequest = false; //是否是重试的请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_activity_prepare);
		intentExtras = getIntent().getExtras();
		loadingView = this.findViewById(R.id.sheet_transpay_init_pb);
		loadingLayout = findViewById(R.id.transfer_loading_logo);
		BallAlphaIndicator ballIndicator = new BallAlphaIndicator();
		ballIndicator.setSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, CashierApplication.getInstance().getResources().getDisplayMetrics()));
		loadingView.setIndicator(ballIndicator);
		// The fetch starts before the appId below is stored. AmountFormatter.getAppId is read
		// later, when an auth dialog opens.
		loadCashier();

		//保存appId，未传入时使用默认值
		if (intentExtras.containsKey("appId")) {
			String appId = intentExtras.getString("appId");
			AmountFormatter.setAppId(appId);
		} else {
			AmountFormatter.setAppId("120001");
		}
	}

	@Override
	protected void onDestroy() {
		// Hands pending requests to the request manager for cancelling; onResponse also checks
		// whether the activity was destroyed.
		if (requestHelper != null) {
			RequestManager.getInstance().cancelRequests(requestHelper);
		}
		super.onDestroy();
	}

	/**
	 * Starts or restarts the fetch with a fresh request helper and listener each time. The request
	 * is sent now only if the permission is already held; otherwise onRequestPermissionsResult
	 * sends it using the same fields.
	 */
	final void loadCashier() {
		stepTitle = "渲染转账收银台";
		requestHelper = new PayRequest<CashierResponseInfoBean>();
		responseListener = new CashierResponseListener();
		StatisticsReporter.reportStatus(stepTitle);
		if (checkPhonePermission()) {
			// Timestamp that onResponse reads to report the elapsed time under stepTitle.
			requestStartTime = System.currentTimeMillis();
			requestId = requestHelper.requestChannel(intentExtras, responseListener, errorListener, CashierResponseInfoBean.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the account-freeze screen started for codes 1751 to 1753, and a
		// canceled result from it goes to the base class. Any other result, or any other request
		// code, reports ABORT.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
		}
	}

	/**
	 * 显示身份认证的弹框
	 */
	private void showAuthDialog(final String authUrl, String tipMsg, boolean isNeedShowCancel, boolean isNeedKillActivity) {
		// The URL, the message and both flags go straight to AuthManager.startGuide along with the
		// stored appId. Callers pass an empty string, null or the configured identity URL as
		// authUrl.
		String appID = AmountFormatter.getAppId();
		AuthManager.getInstance().startGuide(this, tipMsg, authUrl, appID, isNeedShowCancel, isNeedKillActivity, new AuthManager.AuthCallback() {

			@Override
			public void onAuthCallBack(int authResult) {
				// CODE_ONE repeats the whole fetch through loadCashier, and each other listed code
				// reports one SDK result. An unlisted code does nothing, so the screen stays open.
				switch (authResult) {
					case SdkEnvironment.AuthResultType.CODE_ONE:
						loadCashier();
						break;
					case SdkEnvironment.AuthResultType.CODE_TWO:
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
						break;
					case SdkEnvironment.AuthResultType.CODE_THREE:
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
						break;
					case SdkEnvironment.AuthResultType.CODE_FOUR:
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not call super. It cancels the fetch and reports ABORT instead.
		if (requestHelper != null) {
			RequestManager.getInstance().cancelRequests(requestHelper);
		}
		PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
	}

	/**
	 * 收银台请求的监听
	 */
	private final class CashierResponseListener implements ResponseCallback {

		@Override
		public void onResponse(Object bean) {
			// The cast happens before the destroy check. The bean is routed only while the
			// activity is alive, and a null bean is reported as FAILURE.
			ResultBean resultBean = (ResultBean) bean;
			if (ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
				return;
			}
			if (resultBean == null) {
				PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
				return;
			}
			// Cost is reported only for non-null responses, measured from the latest
			// requestStartTime.
			long costTime = (System.currentTimeMillis() - requestStartTime);
			StatisticsReporter.reportCost(stepTitle, costTime);
			EpaLog.infoLog("PrepareCashier onUpdate");
			// Response codes are compared as strings. Only 0000 opens the entry screen; each other
			// listed code opens a dialog or another screen. An unlisted code shows its message as
			// a toast and reports ERROR.
			if ("0000".equals(resultBean.getResponseCode())) {
				CashierResponseInfoBean getCashierResponseInfoBean = (CashierResponseInfoBean) resultBean.getExtra();
				// The reset-pay-password flag from the response goes to RuntimeFlags before the
				// next screen starts. The whole bean is handed over as the parcelable cashierBean
				// extra, and finish removes this screen.
				RuntimeFlags.setEnabled(getCashierResponseInfoBean.isShowResetPayPwd());
				Intent second = new Intent(CashierPrepareActivity.this, NewTransferEnteryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("cashierBean", getCashierResponseInfoBean);
				second.putExtras(bundle);
				startActivity(second);
				EpaLog.infoLog("start acitivity CashierChannelActivity");
				finish();
			} else if ("0053".equals(resultBean.getResponseCode())) {
				// Code 0053 opens the auth guide with an empty URL, cancel hidden and the
				// activity-kill flag set. Codes 1760 and 1759 show cancel and differ only in
				// passing null or the identity URL.
				showAuthDialog("", resultBean.getResponseMsg(), false, true);
			} else if ("0052".equals(resultBean.getResponseCode()) || "0058".equals(resultBean.getResponseCode())) {
				// This dialog is not cancelable and has one confirm button, which both dismisses
				// the dialog and reports ABORT.
				String tipMsg = resultBean.getResponseMsg();
				Bundle params = new Bundle();
				params.putBoolean("isCancelable", false);
				CustomDialog.setLeftButtonText(params, R.string.paysdk_confrim);
				CustomDialog.setContent(params, tipMsg);
				CustomDialog.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.dismissDialog();
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
					}
				});
				CustomDialog.showDialog(getSupportFragmentManager(), params);
			} else if ("1760".equals(resultBean.getResponseCode())) {
				showAuthDialog(null, resultBean.getResponseMsg(), true, false);
			} else if ("1759".equals(resultBean.getResponseCode())) {
				showAuthDialog(UrlConfig.getInstance().identityUrl, resultBean.getResponseMsg(), true, false);
			} else if ("1751".equals(resultBean.getResponseCode())
					|| "1752".equals(resultBean.getResponseCode())
					|| "1753".equals(resultBean.getResponseCode())) {
				String responseCode = resultBean.getResponseCode();
				String message = resultBean.getResponseMsg();
				Intent intent = new Intent(CashierPrepareActivity.this, AccountFreezeActivity.class);
				intent.putExtra("tipMsg", message);
				// Code 1751 or 1753 sets needChangePhone to true and 1752 sets it to false. isOpen
				// is false in all three cases.
				if ("1751".equals(responseCode) || "1753".equals(responseCode)) {
					intent.putExtra("needChangePhone", true);
				} else {
					intent.putExtra("needChangePhone", false);
				}
				intent.putExtra("isOpen", false);
				// Started with request code 1, which onActivityResult checks. The unfreeze
				// callback registered right after reports ABORT for any status it receives.
				startActivityForResult(intent, 1);
				FundUnfreezeManager.getInstance().setCallback(new FundUnfreezeManager.FundFreezeCallback() {
					@Override
					public void onFundFreezeCallBack(int status) {
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
					}
				});
			} else if ("1755".equals(resultBean.getResponseCode())
					|| "1756".equals(resultBean.getResponseCode())
					|| "1757".equals(resultBean.getResponseCode())
					|| "1758".equals(resultBean.getResponseCode())) {
				String responseCode = resultBean.getResponseCode();
				String message = resultBean.getResponseMsg();
				// Flags by code: 1755 and 1756 show the button and are not cancelable, 1758 hides
				// the button and keeps cancelable true, and 1757 falls to the else branch and gets
				// neither.
				boolean showButton = true;
				boolean cancelable = true;
				if ("1755".equals(responseCode) || "1756".equals(responseCode)) {
					showButton = true;
					cancelable = false;
				} else if ("1758".equals(responseCode)) {
					showButton = false;
				} else {
					showButton = false;
					cancelable = false;
				}
				FundUnfreezeManager.getInstance().startAccountFreeze(CashierPrepareActivity.this, message, showButton, cancelable, new FundUnfreezeManager.FundFreezeCallback() {
					@Override
					public void onFundFreezeCallBack(int status) {
						// CODE_ONE reloads the cashier. Any code not listed here, including
						// CODE_TWO, falls to default and reports ERROR, unlike the auth callback,
						// which ignores unknown codes.
						switch (status) {
							case SdkEnvironment.AuthResultType.CODE_ONE:
								loadCashier();
								break;
							case SdkEnvironment.AuthResultType.CODE_THREE:
								PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
								break;
							case SdkEnvironment.AuthResultType.CODE_FOUR:
								PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
								break;
							default:
								PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ERROR);
								break;
						}
					}
				});
			} else if ("1631".equals(resultBean.getResponseCode())) { //设置支付密码
				// This dialog is not cancelable. The left button aborts and the right button
				// starts setting a pay password.
				String tipMsg = resultBean.getResponseMsg();
				Bundle params = new Bundle();
				params.putBoolean("isCancelable", false);
				CustomDialog.setLeftButtonText(params, R.string.paysdk_cancel);
				CustomDialog.setRightButtonText(params, "去设置");
				CustomDialog.setContent(params, tipMsg);
				CustomDialog.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.dismissDialog();
						PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
					}
				});
				CustomDialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When isEpa is true the password is set directly. Otherwise a trust login
						// of type SET_PAY_PWD runs first, and its callback starts the same
						// password flow, ignoring the type and loginName it receives.
						if (SNTransferPay.getInstance().isEpa()) {
							PayPasswordSetter.setPayPassword(CashierPrepareActivity.this, new PayPasswordSetter.PayPwdCallback() {
								@Override
								public void callBack(PayPwdManager.SetPayPwdResult resultCode, String message) {
									// SUCCESS runs the fetch again through loadCashier, and an
									// unlisted result does nothing.
									switch (resultCode) {
										case SUCCESS:
											loadCashier();
											break;
										case CANCEL:
											PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
											break;
										case NEED_LOGON:
											PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
											break;
										case FAIL:
											PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
											break;
										default:
											break;
									}
								}
							});
						} else {
							TrustLoginManager.getInstance().startTrustLogin(CashierPrepareActivity.this, TrustLoginType.SET_PAY_PWD, new TrustLoginManager.TrustLoginCallback() {
								@Override
								public void onTrustLoginCallBack(int type, String loginName) {
									PayPasswordSetter.setPayPassword(CashierPrepareActivity.this, new PayPasswordSetter.PayPwdCallback() {
										@Override
										public void callBack(PayPwdManager.SetPayPwdResult resultCode, String message) {
											switch (resultCode) {
												case SUCCESS:
													loadCashier();
													break;
												case CANCEL:
													PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
													break;
												case NEED_LOGON:
													PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
													break;
												case FAIL:
													PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
													break;
												default:
													break;
											}
										}
									});
								}
							});
						}
						// The dialog is dismissed right after either flow starts, not after that
						// flow finishes.
						CustomDialog.dismissDialog();
					}
				});
				CustomDialog.showDialog(getSupportFragmentManager(), params);
			} else {
				ToastUtil.showMessage(resultBean.getResponseMsg());
				PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ERROR);
			}
		}
	}

	/**
	 * Returns true only if READ_PHONE_STATE is already granted, and only then shows the loading
	 * logo. In both other branches it requests the permission with request code 1 and returns
	 * false, so the caller skips sending. onRequestPermissionsResult then sends the request if the
	 * permission is granted.
	 */
	protected final boolean checkPhonePermission() {
		boolean hasPermissions = true;
		if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
			hasPermissions = true;
			loadingLayout.setVisibility(View.VISIBLE);
		} else if (PermissionUtils.shouldShowRationale(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
			hasPermissions = false;
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
		} else {
			hasPermissions = false;
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
		}
		return hasPermissions;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// A single granted result resumes the same request that loadCashier would have sent. A
			// denial, or an empty result array, shows the settings dialog.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadingLayout.setVisibility(View.VISIBLE);
				requestStartTime = System.currentTimeMillis();
				requestId = requestHelper.requestChannel(intentExtras, responseListener, errorListener, CashierResponseInfoBean.class);
			} else {
				showPermissionDialog();
			}
		}
	}

	/**
	 * The only button opens the app settings and reports ABORT at once, so a grant made there does
	 * not resume this fetch. The dialog is made non-cancelable after it is shown.
	 */
	private void showPermissionDialog() {
		Bundle params = new Bundle();
		CustomDialog.setLeftButtonText(params, R.string.transfersdk_setting_text);
		CustomDialog.setContent(params, R.string.transfersdk_phonestate_permission_tip_text);
		CustomDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				ActivityUtil2.openAppSettings(CashierPrepareActivity.this);
				PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
			}
		});
		CustomDialog.showDialog(getSupportFragmentManager(), params).setCancelable(false);
	}

	/*===============================NET==========================================*/
	//服务端的错误回调
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			// Each error is reported with its class name and message, and logged, before it is
			// handled.
			StatisticsReporter.reportError(stepTitle, requestId, error.getClass().getSimpleName(), " $ " + error.getMessage());
			EpaLog.errorLogWithTag("errorListener", error.getClass().getSimpleName() + ">>> " + error.getMessage());
			// ServerError, AuthFailureError and TimeoutError get one automatic retry under a new
			// step title, and a second such error reports FAILURE. Example: a timeout triggers a
			// retry, and a second timeout reports FAILURE.
			if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
				EpaLog.infoLogWithTag("jone", "isRepeatRequest>>> " + isRepeatRequest);
				//如果出现服务端或网络问题自动重试一次
				if (!isRepeatRequest) {
					isRepeatRequest = true;
					stepTitle = "渲染收银台重试";
					StatisticsReporter.reportStatus(stepTitle);
					if (checkPhonePermission()) {
						requestStartTime = System.currentTimeMillis();
						requestId = requestHelper.requestChannel(intentExtras, responseListener, errorListener, CashierResponseInfoBean.class);
					}
				} else {
					PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
				}
			} else if (error instanceof NeedLogonError) {
				PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
			} else {
				PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
			}
		}
	};
}
