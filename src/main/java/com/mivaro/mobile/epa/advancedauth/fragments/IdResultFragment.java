/*
 * Shows the result of ID card recognition and lets the user continue to liveness or capture again.
 * onCreateView shows the front and back images held by IDCardUtil, plus the idNo text and validity
 * range that the verify callbacks put in its arguments. The liveness button follows the same path
 * as in IdCheckedFragment. Re-capture runs IDCardUtil again and uploads through the host's
 * uploadAndAuth. A successful response replaces this screen with a new IdResultFragment built from
 * the returned card data.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.View.AuthProgressDialog;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.bean.IdCardBean;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.common.AdvancedAuthLogger;
import com.mivaro.mobile.epa.advancedauth.verify.AdvancedAuthHelper2;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;

public final class IdResultFragment
        extends Fragment
        implements View.OnClickListener {

    private TextView faceLiveButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_id_result, null);
        faceLiveButton = (TextView) view.findViewById(R.id.to_face_live);
        faceLiveButton.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.id_image_front)).setImageBitmap(IDCardUtil.instance.getIdFrontBitmap());
        ((ImageView) view.findViewById(R.id.id_image_back)).setImageBitmap(IDCardUtil.instance.getIdBackBitmap());
        ((TextView) view.findViewById(R.id.advanced_auth_id_result)).setText(getArguments().getString("", ""));
        String start = getArguments().getString("certValidityStart", "");
        String end = getArguments().getString("certValidityEnd", "");
        ((TextView) view.findViewById(R.id.advanced_auth_cert_result)).setText(start + "-" + end);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.reCapture).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.to_face_live) {
            // 埋点-点击人证核成功后调用活体认证按钮
            AdvancedAuthLogger.logEvent(getString(R.string.sn_740006));
            LivenessUtil.instance.callLiveness(getActivity(), new ILiveness() {
                @Override
                public void confirm() {
                    if (!ActivityLifeCycleUtil.isActivityDestory(LivenessUtil.instance.getActivity())) {
                        AuthProgressDialog.showProgress(LivenessUtil.instance.getActivity()
                                .getFragmentManager(), "");
                        ((AdvancedAuthActivity) getActivity()).queryVerifyStatus();
                    }
                }
            }, 1);
        } else if (v.getId() == R.id.reCapture) {
            // 埋点-点击重新采集按钮
            AdvancedAuthLogger.logEvent(getString(R.string.sn_740007));
            // After a new capture is confirmed and IDCardUtil's activity is still alive,
            // uploadAndAuth reports its result to verifyCallback.
            IDCardUtil.instance.callIdCard(getActivity(), new IIdCard() {
                @Override
                public void confirm() {
                    if (!ActivityLifeCycleUtil.isActivityDestory(IDCardUtil.instance.getActivity())) {
                        ((AdvancedAuthActivity) getActivity()).uploadAndAuth(verifyCallback);
                    }
                }
            });
        }
    }

    private AdvancedAuthHelper2.AuthCallback verifyCallback = new AdvancedAuthHelper2.AuthCallback() {
        @Override
        public void onSuccess(BasicBean bean) {
            // The progress dialog is dismissed before the lifecycle check, so it closes even when
            // the fragment is already gone.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (!ActivityLifeCycleUtil.isFragmentDestory(getActivity(), IdResultFragment.this)) {
                // Only the response code "0000" moves on. The card screen is closed, and a new
                // IdResultFragment carrying the returned idNo and validity dates replaces this one
                // under the tag "IDRESULT". Any other code shows the response message and keeps
                // this screen.
                if ("0000".equals(bean.getResponseCode())) {
                    IDCardUtil.instance.closeIdCArd(getActivity());
                    IdCardBean idCardBean = new IdCardBean(bean.getJSONObjectData());
                    Bundle bundle = new Bundle();
                    bundle.putString("", idCardBean.idNo);
                    bundle.putString("certValidityStart", idCardBean.certValidityStart);
                    bundle.putString("certValidityEnd", idCardBean.certValidityEnd);
                    Fragment fragment = new IdResultFragment();
                    fragment.setArguments(bundle);
                    ((AdvancedAuthActivity) getActivity())
                            .showFragment(fragment, "IDRESULT");
                } else {
                    IDCardUtil.instance.showIDCARDMsg(bean.getResponseMsg());
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            // On a request failure the message is shown and the dialog dismissed. Neither step
            // touches the fragment, so there is no lifecycle check.
            IDCardUtil.instance.showIDCARDMsg(msg);
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };
}
