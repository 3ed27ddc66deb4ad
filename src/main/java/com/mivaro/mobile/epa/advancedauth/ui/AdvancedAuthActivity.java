/*
 * Runs the advanced real-name flow screen: on creation it exchanges a random number for the
 * configured app and user, then queries the user's verification status and shows a fragment that
 * matches it, or finishes with a result code. Fragments go through showFragment, and the tag on a
 * result fragment later tells onBackPressed whether to close at once or ask first.
 * queryVerifyStatus submits a face check and uploadAndAuth uploads ID card images before an OCR
 * check. finish() turns the stored authResult into updates on the shared user before closing.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.faceid.View.HintDialog;
import com.mivaro.mobile.epa.advancedauth.common.AdvancedAuthLogger;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.advancedauth.fragments.CheckingFragment;
import com.mivaro.mobile.epa.advancedauth.fragments.FailFragment;
import com.mivaro.mobile.epa.advancedauth.fragments.IdCheckedFragment;
import com.mivaro.mobile.epa.advancedauth.fragments.NoneCheckedFragment;
import com.mivaro.mobile.epa.advancedauth.fragments.RealManCheckedFragment;
import com.mivaro.mobile.epa.advancedauth.fragments.SuccessFragment;
import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthStatusBean;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.net.BasicBeanRequest2;
import com.mivaro.mobile.epa.advancedauth.verify.AdvancedAuthHelper2;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.LivenessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级实名认证入口页面
 */
public class AdvancedAuthActivity extends AdvancedAuthBaseActivity {
	/**
	 * Created only in the SUCCESS branch of the exchange callback in onCreate; uploadAndAuth
	 * relies on that having happened.
	 */
	AdvancedAuthHelper2 authRequest;

	/**
	 * Shows a long toast for any message whose what is 1010, using msg.obj as the text; pending
	 * messages are cleared in onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler toastHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1010) {
				Toast.makeText(AdvancedAuthActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
			}
		}
	};
	private String authSourceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class finishes when no callback is configured, so skipping setup here keeps a
		// finishing activity from inflating views or starting requests.
		if (null != authConfig) {
			authSourceNo = getIntent().getStringExtra("authSourceNo");
			setContentView(R.layout.activity_advanced_auth);
			findViewById(R.id.btn_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
			// 获取渠道参数
			ProgressViewDialog.getInstance().showProgressDialog(this);
			// The progress dialog shown just before stays up until a callback branch, or the
			// request listeners in the SUCCESS branch, dismisses it.
			ExchangeRmdNumUtil.exchangeRmdNum(
					AuthConfig.getAppId(),
					ExchangeRmdNumUtil.SourceType.fromString(AuthConfig
							.getSourceType().getResult()),
					AuthConfig.getUserToken(), "", this,
					EpaHttpUrlConnection.getCookieStore(),
					new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
						@Override
						public final void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result,
												   ExchangeRmdNumInterface erni, String errorMsg) {

							// Only SUCCESS continues; NEED_LOGON closes with authResult 3, while
							// FAIL, OPEN_AUTH_UNBIND and any other result close with 2.
							switch (result) {
								case SUCCESS:
									authRequest = new AdvancedAuthHelper2();
									Response.Listener listener = new Response.Listener<BasicBean>() {
										@Override
										public final void onResponse(BasicBean objData) {
											// 判断当前页面生命周期
											if (!ActivityLifeCycleUtil.isActivityDestory(AdvancedAuthActivity.this)) {
												// Runs only while the activity is alive, so no views
												// or fragments are touched after it is destroyed.
												ProgressViewDialog
														.getInstance()
														.dismissProgressDialog();
												// Only response code 0000 leads to a status screen;
												// any other code shows the server message and
												// finishes with authResult 2.
												if ("0000".equals(objData
														.getResponseCode())) {
													// Status fields are checked in a fixed priority:
													// authLevel 02, then isExistsAdvanced 1, then
													// authLevel 01 with ocrStatus ahead of
													// realityStatus. For example authLevel 01, ocrStatus
													// 0 and realityStatus 1 lead to
													// RealManCheckedFragment; any other authLevel with
													// isExistsAdvanced not 1 finishes with result 2.
													AdvancedAuthStatusBean bean = new AdvancedAuthStatusBean(
															objData.getJSONObjectData());
													findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
													// 判断是否已经高级实名
													if ("02"
															.equals(bean.authLevel)) {
														// 已经高级实名
														showFragment(
																new SuccessFragment(),
																"ADVANCEAUTHRESULT");
													} else if ("1"
															.equals(bean.isExistsAdvanced)) {
														// 已提交申请,等待审核
														showFragment(
																new CheckingFragment(),
																"ADVANCEAUTHRESULT");
													} else if ("01"
															.equals(bean.authLevel)) {
														//普通实名
														// 判断已经上传老版本照片了吗
														if("1".equalsIgnoreCase(bean.ocrStatus)){
															//已经上传身份证图片
															showFragment(new IdCheckedFragment(), "");
														}else if("1".equalsIgnoreCase(bean.realityStatus)){
															//已进行活体检测
															showFragment(new RealManCheckedFragment(), "");
														}else {
															//未进行任何操作
															showFragment(new NoneCheckedFragment(), "");
														}
													} else {
														setAuthResult(2);
														finish();
													}
												} else {
													ToastUtil
															.showMessage(objData.getResponseMsg());
													setAuthResult(2);
													finish();
												}
											}
										}
									};
									// Request failures skip the lifecycle check and close with
									// authResult 2 after showing a message built from the Volley
									// error.
									Response.ErrorListener error = new Response.ErrorListener() {
										@Override
										public final void onErrorResponse(VolleyError error) {
											ProgressViewDialog.getInstance()
													.dismissProgressDialog();
											ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
											setAuthResult(2);
											finish();
										}
									};
									// The URL is the basic-service base from Environment_Config
									// with the status path appended; the request goes on the
									// shared Volley queue.
									BasicBeanRequest2 request = new BasicBeanRequest2(
											Environment_Config.getInstance()
													.getFTIS2Url(true,
															Environment_Config.FTIS2ServerName.basic)
													+ "advancedAuth/queryUserIdentityVerifyStatus.do",
											listener, error);
									VolleyRequestController.getInstance()
											.addToRequestQueue(request);
									break;
								case FAIL:
									ProgressViewDialog.getInstance().dismissProgressDialog();
									setAuthResult(2);
									finish();
									break;
								case NEED_LOGON:
									ProgressViewDialog.getInstance().dismissProgressDialog();
									setAuthResult(3);
									finish();
									break;
								case OPEN_AUTH_UNBIND:
									ProgressViewDialog.getInstance().dismissProgressDialog();
									setAuthResult(2);
									finish();
									break;
								default:
									ProgressViewDialog.getInstance().dismissProgressDialog();
									setAuthResult(2);
									finish();
									break;
							}

						}
					});
				((TextView) findViewById(R.id.title))
						.setText("高级实名");
		}
	}

	/**
	 * Replaces what is in layout_frament and pushes the change on the back stack.
	 * commitAllowingStateLoss lets the commit run even after onSaveInstanceState. The tag is what
	 * onBackPressed looks up.
	 */
	public final void showFragment(Fragment fragment, String tag){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.layout_frament, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// A fragment tagged ADVANCEAUTHRESULT means a final status is showing, so back closes
		// without a prompt. Otherwise an IDRESULT fragment gets a dialog whose give-up button pops
		// it off the back stack, and the entry page asks only when AdvancedAuthHelper holds a
		// non-empty exit text.
		if (getFragmentManager().findFragmentByTag("ADVANCEAUTHRESULT") == null) {
			if (getFragmentManager().findFragmentByTag("IDRESULT") != null) {
				AdvancedAuthLogger.logPageView(getString(R.string.sn_300406));
				HintDialog.showHintWithTitle("身份证信息未完成上传,请继续完善", "放弃", "好的",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HintDialog.dismissDialog();
								getFragmentManager().popBackStack();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HintDialog.dismissDialog();
							}
						}, getFragmentManager(), "再努力一下吧！");
				// Returning keeps the final finish() from closing the activity while the dialog is
				// up.
				return;
			} else {//说明位于入口页面
				AdvancedAuthLogger.logPageView(getString(R.string.sn_300403));
				if (!TextUtils.isEmpty(AdvancedAuthHelper.instance.dialogStr)) {
					HintDialog.showHint(AdvancedAuthHelper.instance.dialogStr, "取消", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									HintDialog.dismissDialog();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming closes with whatever authResult is set, -1 unless
									// an earlier step changed it.
									finish();
								}
							}, getFragmentManager());
					return;
				}
			}
		}
		finish();
	}

    /*
     * 面部识别提交审核
     */
	public final void queryVerifyStatus() {
		// Sends the order number from the intent with the face check; the reply's response code
		// picks the next screen.
		new AdvancedAuthHelper2().applyByFace(this, authSourceNo, new Response.Listener<BasicBean>() {
			@Override
			public void onResponse(BasicBean response) {
				// Replies arriving after the activity is finishing or destroyed are dropped;
				// isDestroyed is consulted only above JELLY_BEAN_MR1.
				if (null == AdvancedAuthActivity.this || (null != AdvancedAuthActivity.this && (AdvancedAuthActivity.this.isFinishing()
						|| (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && AdvancedAuthActivity.this.isDestroyed())))) {
					return;
				}
				ProgressViewDialog.getInstance().dismissProgressDialog();
				// A null response only dismisses the progress dialog; otherwise every branch
				// closes the liveness screen first. 5015 finishes with authResult 3, 0000 shows
				// success, A541 or A543 show the review screen, and anything else shows failure.
				if (null != response) {
					if ("5015".equals(response.getResponseCode())) {
						LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
						setAuthResult(3);
						finish();
					} else if ("0000".equals(response.getResponseCode())) {
						LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
						showFragment(new SuccessFragment(), "ADVANCEAUTHRESULT");
					} else if ("A541".equals(response.getResponseCode())||"A543".equals(response.getResponseCode())) {
						LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
						showFragment(new CheckingFragment(), "ADVANCEAUTHRESULT");
					} else {
						LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
						showFragment(new FailFragment(), "ADVANCEAUTHRESULT");
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		// authResult maps to an outcome: -1 abort, 0 success, 1 pending review, 3 need logon,
		// anything else failure. Only 0 and 1 change the shared user, setting the simple auth flag
		// to 03 or marking an advanced application as existing.
		if (authResult == -1) {
			IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.ABORT;
		} else if (authResult == 0) {
			ExchangeRmdNumUtil.getUser().setAuthFlagSimple("03");
			IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.SUCCESS;
		} else if (authResult == 3) {
			IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.NEEDLOGON;
		} else if (authResult == 1) {
			ExchangeRmdNumUtil.getUser().setExistsAdvanced(true);
			IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.PENGDING_REVIEW;
		} else {
			IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.FAILURE;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toastHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 上传身份证并审核
	 */
	public final void uploadAndAuth(final AdvancedAuthHelper2.AuthCallback callback) {
		// The progress dialog is attached to the activity held by IDCardUtil; this method
		// dismisses it only on upload failure.
		ProgressViewDialog.getInstance().showProgressDialog(
				IDCardUtil.instance.getActivity());
		List<String> types = new ArrayList<>();
		types.add(".png");
		types.add(".png");

		// These keys are read back from the uploaded-name map in the success callback, so they
		// must match.
		Map<String, byte[]> formatFiles = new HashMap<>();
		formatFiles.put("frontFileId", IDCardUtil.instance.getIdFrontByte());
		formatFiles.put("backFileId", IDCardUtil.instance.getIdBackByte());

		// After both images upload under advancedAuth, the returned names and the request order
		// number go to the OCR check on authRequest.
		OSSUtils.getInstance().getAndUpload("advancedAuth", types,
				formatFiles, new OSSUtils.IOSSSuccess() {
					@Override
					public void success(final Map<String, String> fileName) {
						authRequest
								.ocrIdentityVerify(
										AdvancedAuthActivity.this,
										AuthConfig.getRequestOrderNo(),
										fileName.get("frontFileId"),
										fileName.get("backFileId"),
										callback);
					}
				}, new OSSUtils.IFail() {
					@Override
					public void fail(String message) {
						ProgressViewDialog.getInstance()
								.dismissProgressDialog();
						IDCardUtil.instance.showIDCARDMsg(message);
					}
				});
	}

}
