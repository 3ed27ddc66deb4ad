/*
 * Runs a face liveness capture and sends the captured data for face comparison as one step of the
 * risk check. Tapping the check button starts capture through LivenessUtil, whose confirm() checks
 * all six captured items and posts them through FaceContrastRequest. On success the returned id is
 * added to the "sessionCheck" JSON from the intent. That JSON goes to the check strategy's
 * onCheckResult, with the manager's token as scene. On failure the user may retry capture or give
 * up. Back, giving up, and the change and close buttons all report CHANGE to the registered
 * listener and finish.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.request.FaceContrastRequest;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;
import com.mivaro.mobile.faceid.View.HintDialog;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RcmFaceIdCheckActivity extends Activity {
    /**
     * faceIdRequester, scene and sessionCheckJson are set in onCreate and read later by the
     * callbacks.
     */
    private FaceContrastRequest faceIdRequester;
    private String sessionCheckJson;
    private String scene;

    /**
     * Both callbacks test the liveness capture activity, not this one. That screen sits on top,
     * and the dialogs and finish calls act on it.
     */
    private FaceContrastRequest.FaceContrastCallback faceIdCallback = new FaceContrastRequest.FaceContrastCallback() {
        @Override
        public final void onSuccess(String ocrData) {
            if (ActivityUtils.isActivityInvalid(LivenessUtil.instance.getActivity())) {
                return;
            }
            // The capture screen is closed before the loading dialog is dismissed and the result
            // is forwarded.
            LivenessUtil.instance.getActivity().finish();
            LoadingDialog2.getInstance().dismiss();
            try {
                // A missing or empty session string starts from an empty object. For example,
                // {"a":1} becomes {"a":1,"ocrFaceValidateId":ocrData}.
                JSONObject jsonObject = TextUtils.isEmpty(sessionCheckJson) ? new JSONObject() : new JSONObject(
                        sessionCheckJson);
                jsonObject.put("ocrFaceValidateId", ocrData);
                RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(RcmFaceIdCheckActivity.this, scene, null, jsonObject.toString());
                finish();
            } catch (JSONException e) {
                // A sessionCheck string that is not valid JSON is reported as FAIL with an empty
                // message, and the activity finishes.
                RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    listener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                }
                finish();
            }
        }

        @Override
        public final void onFailure(String errorCode, String errorMsg) {
            if (ActivityUtils.isActivityInvalid(LivenessUtil.instance.getActivity())) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
            if (listener != null) {
                if ("5015".equals(errorCode)) {
                    LivenessUtil.instance.getActivity().finish();
                    listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                    finish();
                    return;
                } else if ("RV01".equals(errorCode)) {
                    LivenessUtil.instance.getActivity().finish();
                    listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                    ToastUtil2.showToastText(errorMsg);
                    finish();
                    return;
                }
            }
            HintDialog.showHintWithTitle(errorMsg, "放弃", "再试一次", new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    HintDialog.dismissDialog();
                    LivenessUtil.instance.getActivity().finish();
                    exitWithChange();
                }
            }, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    HintDialog.dismissDialog();
                    LivenessUtil.instance.retryLiveness();
                }
            }, LivenessUtil.instance.getActivity().getFragmentManager(), "拍摄失败");
        }
    };

    @Override
    public void onBackPressed() {
        exitWithChange();
    }

    /**
     * The listener is optional; the activity finishes whether or not one is registered.
     */
    private void exitWithChange() {
        RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
        if (listener != null) {
            listener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
        }
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.change_check_method) {
                // Click steps are recorded before exiting: secondStep for changing the method,
                // thirdStep for closing. firstStep is recorded when capture starts.
                ClickTracker.recordClickTrack(RcmFaceIdCheckActivity.this, ClickTracker.ClickStep.secondStep);
                exitWithChange();
            } else if (viewId == R.id.latest_advanced_auth_close) {
                ClickTracker.recordClickTrack(RcmFaceIdCheckActivity.this, ClickTracker.ClickStep.thirdStep);
                exitWithChange();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_faceid_check);
        findViewById(R.id.faceid_check).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ClickTracker.recordClickTrack(RcmFaceIdCheckActivity.this, ClickTracker.ClickStep.firstStep);
                LivenessUtil.instance.callLiveness(RcmFaceIdCheckActivity.this, new ILiveness() {
                    @Override
                    public void confirm() {
                        // If any of the six captured items is null, the user sees a toast and
                        // capture restarts without sending a request.
                        if (LivenessUtil.instance.getDelta() == null || LivenessUtil.instance.getImage_action1() == null
                                || LivenessUtil.instance.getImage_action2() == null || LivenessUtil.instance.getImage_action3()
                                == null || LivenessUtil.instance.getImage_env() == null || LivenessUtil.instance.getImage_best() == null) {
                            ToastUtil2.showToastText("拍摄数据为空，请重试。");
                            LivenessUtil.instance.retryLiveness();
                        } else {
                            // LinkedHashMap keeps the parameters in the order they are put.
                            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                            params.put("channelCode", "FTIS");
                            params.put("delta", LivenessUtil.instance.getDelta());
                            params.put("imageAction1", LivenessUtil.instance.getImage_action1());
                            params.put("imageAction2", LivenessUtil.instance.getImage_action2());
                            params.put("imageAction3", LivenessUtil.instance.getImage_action3());
                            params.put("imageEnvLive", LivenessUtil.instance.getImage_env());
                            params.put("imageBestLive", LivenessUtil.instance.getImage_best());
                            // The dialog is shown over the capture activity because that is the
                            // screen in front. The callback dismisses it before finishing, or once
                            // the failure dialog appears.
                            LoadingDialog2.getInstance().show(LivenessUtil.instance.getActivity());
                            faceIdRequester.faceContrast(params, faceIdCallback);
                        }
                    }
                });

            }
        });
        // While the manager reports a check in progress, the change option is hidden, leaving
        // close and back as the only ways out.
        if (RiskCheckManager.getInstance().isInProgress()) {
            findViewById(R.id.change_check_method).setVisibility(View.GONE);
        } else {
            findViewById(R.id.change_check_method).setOnClickListener(clickListener);
        }

        findViewById(R.id.latest_advanced_auth_close).setOnClickListener(clickListener);
        faceIdRequester = new FaceContrastRequest();
        // The manager's token is passed as the scene argument to onCheckResult on success.
        scene = RiskCheckManager.getInstance().getToken();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra or bundle yields an empty string, which the success callback treats
            // as an empty JSON object.
            sessionCheckJson = bundle.getString("sessionCheck", "");
        } else {
            sessionCheckJson = "";
        }
    }

}
