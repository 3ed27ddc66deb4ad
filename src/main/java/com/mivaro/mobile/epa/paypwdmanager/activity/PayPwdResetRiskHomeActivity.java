/*
 * Lets the user pass an identity check before setting or resetting a payment password, then opens
 * the password-entry screen. The mode and any preloaded check list come from the launch intent.
 * Without a preloaded list, ResetRiskRequest fetches the checks while a loading dialog shows until
 * requestCallback runs. The chosen or only check runs through RiskCheckManager, and riskCallback
 * sends the returned session JSON, with riskCode added, to PayPwdSetActivity. Replies from that
 * screen, the fingerprint status query and the manual SMS screen arrive in onActivityResult. Most
 * exits report one outcome to the SetPayPwdListener held by PayPwdManager, if one is registered,
 * and then finish.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.PpmApplication;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.adapter.RiskCheckAdapter;
import com.mivaro.mobile.epa.paypwdmanager.request.ResetRiskRequest;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.paypwdmanager.util.FingerprintManager;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;
import com.mivaro.mobile.epa.paypwdmanager.util.StatisticsTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskCheckListResult;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskItem;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.AutoLogonCallbacks.AutoLogonHandler;
import com.mivaro.mobile.epa.riskcheckmanager.config.AutoLogonCallbacks.LogonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险验证首页Activity
 *
 */

public class PayPwdResetRiskHomeActivity extends Activity {

    /**
     * Tag for every LogUtils debug line written by this screen.
     */
    private static String logTag = "PayPwdResetRiskHomeActivity";

    /**
     * 重置支付密码时\设置支付密码标志，true为重置支付密码
     */
    private boolean isReset = true;
    /**
     * 风控验证列表是否为空
     */
    private boolean isListEmpty = false;
    /**
     * Set when the check list has exactly one entry, so the list is never filled. riskCallback
     * then treats a CHANGE result as a cancel and closes the screen instead of leaving an empty
     * list.
     */
    private boolean singleItemSelected = false;

    private ListView riskListView;
    private TextView tipsView;

    private RiskCheckAdapter riskAdapter;
    /**
     * Created in onCreate. Serves both the reset-mode and the set-mode check-list queries, which
     * share requestCallback.
     */
    private ResetRiskRequest resetRequest;
    /**
     * List passed under "reset_data". When it holds items, onCreate skips the network query.
     */
    private RiskCheckListResult resetData;

    /**
     * Code of the most recently started check, or "10" when the server reports no risk.
     * startSetPayPwd adds it to the session JSON under "code".
     */
    private String riskCode;

    private TextView manualTipsView;
    private RelativeLayout manualLayout;
    /**
     * Request code for the SMS verification screen opened from manual_layout. Only a RESULT_OK
     * reply to it closes this screen, and that path does not call the listener.
     */
    private int manualRequestCode = 123;

    /**
     * Saved by autoLogonListener when RiskCheckManager asks for a logon, and completed by
     * logonFinishCallBack. Only the latest request is held.
     */
    private LogonResultCallback autoLogonCallback;

    /**
     * Takes the check code from the tapped row's ViewHolder tag, not from the adapter position.
     * Rows without a holder or with an empty key are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0) {
                return;
            }
            if (view == null) {
                return;
            }
            RiskCheckAdapter.ViewHolder holder = (RiskCheckAdapter.ViewHolder) view.getTag();
            String key;
            if (null != holder && !TextUtils.isEmpty(key = holder.key)) {
                // Each known key logs its own click statistic. Any other key skips tracking but
                // still starts the check below.
                if ("0000100".equals(key)) {
                    StatisticsTracker.track("clickno", "610001");
                } else if ("0010000".equals(key)) {
                    StatisticsTracker.track("clickno", "610002");
                } else if ("1000000".equals(key)) {
                    StatisticsTracker.track("clickno", "610003");
                } else if ("0100000".equals(key)) {
                    StatisticsTracker.track("clickno", "610004");
                } else if ("0000001".equals(key)) {
                    StatisticsTracker.track("clickno", "610005");
                }
                startRiskCheck(holder.key);
            }

        }
    };

    /**
     * Passes RiskCheckManager's click events to the same statistics tracker the list uses.
     */
    private RiskCheckManager.ClickTrackListener trackListener = new RiskCheckManager.ClickTrackListener() {
        @Override
        public void clickTrack(String key, String value) {
            StatisticsTracker.track(key, value);
        }
    };

    /**
     * Matches the result by comparing getResult() strings. SUCCESS moves on to password entry.
     * FAIL and NEED_LOGON report to the listener and close. CHANGE closes as a cancel only in the
     * single-check case; otherwise the user stays on the list to pick another check.
     */
    private RiskCheckManager.CallBackListener riskCallback = new RiskCheckManager.CallBackListener() {
        @Override
        public void callBack(RiskCheckManager.ResultCode resultCode, String sessionJson) {
            if (RiskCheckManager.ResultCode.SUCCESS.getResult().equals(resultCode.getResult())) {
                startSetPayPwd(sessionJson);
            } else if (RiskCheckManager.ResultCode.CHANGE.getResult().equals(resultCode.getResult())) {
                if (singleItemSelected) {
                    PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                    if (listener != null) {
                        listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
                    }
                    finish();
                }

            } else if (RiskCheckManager.ResultCode.FAIL.getResult().equals(resultCode.getResult())) {
                PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                if (listener != null) {
                    listener.callBack(PayPwdManager.SetPayPwdResult.FAIL, sessionJson);
                }
                finish();
            } else if (RiskCheckManager.ResultCode.NEED_LOGON.getResult().equals(resultCode.getResult())) {
                PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                if (listener != null) {
                    listener.callBack(PayPwdManager.SetPayPwdResult.NEED_LOGON, sessionJson);
                    // For the SDK_ANDROID source, a toast also asks the user to log in. This
                    // happens only when a listener exists.
                    if (PayPwdManager.SourceType.SDK_ANDROID.getResult().equals(PayPwdConfig.getSourceType())) {
                        ToastUtil2.showToastText(ResourceUtils.getString(R.string.ppm_sdk_needlogon));
                    }
                }
                finish();
            }
        }
    };

    /**
     * Passed to riskCheck only when PayPwdManager has a logon handler. It keeps RiskCheckManager's
     * callback and starts the host logon, whose result comes back through logonFinishCallBack. If
     * the handler is null by then, the callback is never completed.
     */
    private AutoLogonHandler autoLogonListener = new AutoLogonHandler() {
        @Override
        public void gotoAutoLogon(LogonResultCallback logonResultCallback) {
            PpmLogonRequest.PpmLogonReq logonReq = PayPwdManager.getInstance().getAutoLogonListener();
            if (logonReq != null) {
                autoLogonCallback = logonResultCallback;
                logonReq.gotoAutoLogon(logonFinishCallBack);
            }
        }
    };

    private PpmLogonRequest.PpmLogonCallBack logonFinishCallBack = new PpmLogonRequest.PpmLogonCallBack() {
        @Override
        public void logonFinish(boolean result) {
            // Forwards the logon outcome to the callback saved by autoLogonListener. Does nothing
            // if no logon was requested.
            if (autoLogonCallback != null) {
                autoLogonCallback.onResult(result);
            }
        }
    };

    /**
     * 启动设置/重置支付密码页面
     *
     * @param resetData 风控验证返回的会话数据
     */
    private void startSetPayPwd(String resetData) {
        try {
            JSONObject sessionObj;
            // An empty session string gives an empty object, so the payload can carry only the
            // code, e.g. {"code":"10"} on the no-risk path. Malformed JSON shows a toast and
            // leaves this screen open.
            if (TextUtils.isEmpty(resetData)) {
                sessionObj = new JSONObject();
            } else {
                sessionObj = new JSONObject(resetData);
            }
            if (!TextUtils.isEmpty(riskCode)) {
                sessionObj.put("code", riskCode);
            }
            Intent intent = new Intent(this, PayPwdSetActivity.class);
            intent.putExtra("sessionJson", sessionObj.toString());
            // Request code 1002 sends the password screen's reply to the first branch of
            // onActivityResult.
            startActivityForResult(intent, 1002);
        } catch (JSONException e) {
            ToastUtil2.showToastText("验证返回数据非法");
        }
    }

    /**
     * 加载Intent传递的数据
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isReset = bundle.getBoolean("isReset", true);
            resetData = bundle.getParcelable("reset_data");
            isListEmpty = bundle.getBoolean("isListEmpty", false);
        }

        // In reset mode with a preloaded list, the first item's check starts at once, before
        // onCreate sets the layout. onCreate shows the list only when there are several items.
        if (isReset && resetData != null && resetData.items != null && resetData.items.size() > 0) {
            startRiskCheck(resetData.items.get(0).getCode());
        }
    }

    /**
     * 开始风控验证操作
     *
     * @param code 风控验证类型code
     */
    private void startRiskCheck(String code) {
        // Saved before the check runs so that startSetPayPwd can add it to the session on SUCCESS.
        riskCode = code;
        RiskCheckManager riskManager = RiskCheckManager.getInstance();
        PpmLogonRequest.PpmLogonReq logonReq = PayPwdManager.getInstance().getAutoLogonListener();
        boolean needAutoLogon = logonReq != null;
        LogUtils.d(logTag, "call RCM setDeviceValues");
        // Device, user and merchant values from PayPwdConfig are pushed into RiskCheckManager
        // before every check, including checks started from the list.
        RiskCheckManager.setDeviceValues(
            PayPwdConfig.getDeviceId()
            , PayPwdConfig.getDeviceModel()
            , PayPwdConfig.getOsVersion()
            , PayPwdConfig.getAppVersion()
            , PayPwdConfig.getChannel()
            , PayPwdConfig.getUserId()
            , PayPwdConfig.getMerchantId()
            , PayPwdConfig.getMerchantKey());
        LogUtils.d(logTag, "call RCM riskCheck");
        // The auto-logon hook is supplied only when a logon handler exists. Otherwise null is
        // passed.
        riskManager.riskCheck(PayPwdConfig.getSourceType()
            , PayPwdConfig.getAppId()
            , this
            , riskCallback
            , trackListener
            , needAutoLogon ? autoLogonListener : null
            , code
        );
    }

    /**
     * 初始化View
     */
    private void initViews() {
        tipsView = findViewById(R.id.list_tips);
        riskListView = findViewById(R.id.riskcheck_list);

        // The back icon goes through onBackPressed, so it reports CANCEL just like the hardware
        // back key.
        View backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        manualTipsView = findViewById(R.id.manual_tips);
        manualLayout = findViewById(R.id.manual_layout);
        manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual fallback to SMS verification. Its reply is handled by the
                // manualRequestCode branch of onActivityResult.
                Intent intent = new Intent(PayPwdResetRiskHomeActivity.this, PayPwdSmsVerifyActivity.class);
                startActivityForResult(intent, manualRequestCode);
                LogUtils.sc("clickno", "610007");
            }
        });
    }

    /**
     * Receives the fingerprint status query result, which is started only after the password
     * screen returned RESULT_OK. Both callbacks close the loading dialog opened in
     * onActivityResult. Code "0", and any outcome whose message is not "-1", finishes as success.
     * A "-1" message opens PayPwdFPOpenActivity under request code 1003, and its reply also
     * finishes as success. onFail finishes as success as well.
     */
    public class FingerprintResultHandler implements FingerprintManager.FingerprintCallback {

        @Override
        public void onSuccess(FingerprintManager.FingerprintResult result) {
            LoadingDialog2.getInstance().dismiss();
            if ("0".equals(result.code)) {
                finishWithSuccess();
            } else if ("-1".equals(result.message)) {
                LogUtils.d(logTag, "User hasn't opened fingerprint pay");
                Intent intent = new Intent(PayPwdResetRiskHomeActivity.this, PayPwdFPOpenActivity.class);
                startActivityForResult(intent, 1003);
            } else {
                finishWithSuccess();
            }
        }

        @Override
        public void onFail(FingerprintManager.FingerprintResult result) {
            LoadingDialog2.getInstance().dismiss();
            finishWithSuccess();
        }
    }

    /**
     * Common end of every successful path: reports SUCCESS with empty data, then closes.
     */
    private void finishWithSuccess() {
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null)
            listener.callBack(PayPwdManager.SetPayPwdResult.SUCCESS, "");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes are checked in separate ifs. 1002 covers the password screen,
        // 1003 the fingerprint opening screen, and manualRequestCode the SMS screen.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                LoadingDialog2 dialog = LoadingDialog2.getInstance();
                dialog.show(PayPwdResetRiskHomeActivity.this);

                // 来源为EPP或SNEPP，且设备支持指纹并已录入时，查询指纹支付开通状态
                if (PayPwdManager.getInstance().isFromEPP() || PayPwdManager.getInstance().isFromSNEPP()) {
                    FpProxyUtils proxy = FpProxyUtils.getInstance();
                    // Fingerprint status is queried only when the device supports fingerprints and
                    // has one enrolled. Otherwise the dialog is closed here and the flow finishes
                    // at once.
                    if (proxy.isSupported() && proxy.hasEnrolled()) {
                        FingerprintManager manager = FingerprintManager.getInstance();
                        manager.queryFpStatus(new FingerprintResultHandler());
                    } else {
                        dialog.dismiss();
                        finishWithSuccess();
                    }
                } else {
                    dialog.dismiss();
                    finishWithSuccess();
                }

            } else {
                // Non-OK replies from the password screen map as follows: 1024 becomes NEED_LOGON,
                // 1025 becomes CANCEL, and any other code becomes FAIL. Only the SDK_ANDROID
                // NEED_LOGON case returns early after its toast; every other case reaches the
                // finish below.
                if (resultCode == 1024) {
                    PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                    if (listener != null) {
                        listener.callBack(PayPwdManager.SetPayPwdResult.NEED_LOGON, "");
                        if (PayPwdManager.SourceType.SDK_ANDROID.getResult().equals(PayPwdConfig.getSourceType())) {
                            ToastUtil2.showToastText(ResourceUtils.getString(R.string.ppm_sdk_needlogon));
                            finish();
                            return;
                        }
                    }

                } else if (resultCode == 1025) {
                    PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                    if (listener != null) {
                        listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
                    }
                } else {
                    PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
                    if (listener != null) {
                        listener.callBack(PayPwdManager.SetPayPwdResult.FAIL, "");
                    }
                }
                finish();
            }
        }

        // Any reply from PayPwdFPOpenActivity, including a cancel, counts as success because the
        // password is already set.
        if (requestCode == 1003) {
            finishWithSuccess();
        }

        if (requestCode == manualRequestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It reports CANCEL and finishes directly.
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null) {
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(logTag, "onCreate");
        // Runs before setContentView. The isReset, resetData and isListEmpty values it reads drive
        // the branches below.
        loadIntentData();
        setContentView(R.layout.activity_pay_pwd_riskcheck_home);
        initViews();

        resetRequest = new ResetRiskRequest();
        // The adapter is built with the application instance rather than this Activity.
        riskAdapter = new RiskCheckAdapter(PpmApplication.getInstance());
        riskListView.setAdapter(riskAdapter);

        riskListView.setOnItemClickListener(itemClickListener);

        if (isReset) {
            if (resetData == null || resetData.items == null || resetData.items.size() == 0) {
                LogUtils.d(logTag, "reset pay password");

                // Reset mode with no items and the empty-list flag set: the list and tips are
                // hidden, no query is made, and only the manual option remains.
                if (isListEmpty) {
                    tipsView.setVisibility(View.GONE);
                    riskListView.setVisibility(View.GONE);
                    manualTipsView.setText("请申请客服协助，完成支付密码修改");
                } else {
                    LoadingDialog2 dialog = LoadingDialog2.getInstance();
                    dialog.show(this);
                    resetRequest.queryResetPwdRisk(requestCallback);
                }
            } else {
                // A single preloaded item was already started by loadIntentData, so it is only
                // marked here. Several items fill the list for the user to choose from.
                if (resetData.items.size() == 1) {
                    singleItemSelected = true;
                } else {
                    riskAdapter.setItems(resetData.items);
                    riskAdapter.notifyDataSetChanged();
                }
            }
        } else {
            LogUtils.d(logTag, "set pay password");
            LoadingDialog2 dialog = LoadingDialog2.getInstance();
            dialog.show(this);
            // Set mode always queries the checks, whatever list the intent carried.
            resetRequest.querySetPwdRisk(requestCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by both queries. Each callback first checks that the Activity is still alive, so a
     * late reply does not touch a finished screen.
     */
    private ResetRiskRequest.RequestCallback requestCallback = new ResetRiskRequest.RequestCallback() {
        @Override
        public void onSuccess(RiskCheckListResult data) {
            // 如果页面已经结束，则不处理
            if (!ActivityStateChecker.isActivityAlive(PayPwdResetRiskHomeActivity.this)) return;

            LoadingDialog2 dialog = LoadingDialog2.getInstance();
            dialog.dismiss();

            // When the server reports no risk, all checks are skipped. The password screen opens
            // with riskCode "10" and an empty session.
            if (data != null && data.noRisk) {
                riskCode = "10";
                startSetPayPwd("");
            } else if (data != null && data.items != null && data.items.size() > 0) {
                // A single check starts automatically and is marked, so that a CHANGE result
                // closes the screen.
                if(data.items.size() == 1) {
                    RiskItem item = data.items.get(0);
                    if(item != null) {
                        singleItemSelected = true;
                        startRiskCheck(item.getCode());
                    }
                } else if(data.items.size() == 0 && isReset) {
                    riskListView.setVisibility(View.GONE);
                } else {
                    // Several checks fill the list, and the user's tap starts one through
                    // itemClickListener.
                    riskAdapter.setItems(data.items);
                    riskAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            // 如果页面已经结束，则不处理
            if (!ActivityStateChecker.isActivityAlive(PayPwdResetRiskHomeActivity.this)) return;

            LoadingDialog2 dialog = LoadingDialog2.getInstance();
            dialog.dismiss();

            PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
            if (listener != null) {
                // Error "5015" maps to NEED_LOGON. For SDK_ANDROID it shows the login toast and
                // returns before the errMsg toast. Any other code maps to FAIL. The errMsg toast
                // and finish run even when no listener is registered.
                if ("5015".equals(errCode)) {
                    listener.callBack(PayPwdManager.SetPayPwdResult.NEED_LOGON, errMsg);
                    if (PayPwdManager.SourceType.SDK_ANDROID.getResult().equals(PayPwdConfig.getSourceType())) {
                        ToastUtil2.showToastText(ResourceUtils.getString(R.string.ppm_sdk_needlogon));
                        finish();
                        return;
                    }
                } else {
                    listener.callBack(PayPwdManager.SetPayPwdResult.FAIL, errMsg);
                }
            }
            ToastUtil2.showToastText(errMsg);
            finish();
        }
    };
}
