/*
 * Entry screen that starts ID card recognition. A consent checkbox enables the capture button, and
 * the treaty link opens AdvancedAuthTreatyActivity. A tap logs an event and opens IDCardUtil. When
 * the capture confirms and IDCardUtil's activity is alive, the host's uploadAndAuth sends the
 * images and reports to verifyCallback. On code "0000", verifyCallback switches to an
 * IdResultFragment carrying the card's idNo and validity dates.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.bean.IdCardBean;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthTreatyActivity;
import com.mivaro.mobile.epa.advancedauth.common.AdvancedAuthLogger;
import com.mivaro.mobile.epa.advancedauth.verify.AdvancedAuthHelper2;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;

public final class NoneCheckedFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Kept as a field so the checkbox listener can toggle it after onCreateView returns.
     */
    private TextView toCardIdButton;

    private AdvancedAuthHelper2 verifier;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_nonechecked, null);
        toCardIdButton = (TextView) view.findViewById(R.id.toCardId);
        toCardIdButton.setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The capture button follows the checkbox on every change.
                if (isChecked) {
                    toCardIdButton.setEnabled(true);
                } else {
                    toCardIdButton.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().startActivity(new Intent(getActivity(), AdvancedAuthTreatyActivity.class));
            }
        });

        verifier = new AdvancedAuthHelper2();
        return view;
    }

    @Override
    public final void onClick(View v) {
        // 埋点-点击未认证用户的调用身份证识别的按钮
        AdvancedAuthLogger.logEvent(getString(R.string.sn_740003));
        // IDCardUtil keeps its own activity reference. The confirm callback checks that reference,
        // while uploadAndAuth is called on this fragment's host activity.
        IDCardUtil.instance.callIdCard(getActivity(), new IIdCard() {
            @Override
            public void confirm() {
                if (!ActivityLifeCycleUtil.isActivityDestory(IDCardUtil.instance.getActivity())) {
                    ((AdvancedAuthActivity) getActivity()).uploadAndAuth(verifyCallback);
                }
            }
        });
    }

    private AdvancedAuthHelper2.AuthCallback verifyCallback = new AdvancedAuthHelper2.AuthCallback() {
        @Override
        public void onSuccess(BasicBean bean) {
            // Dismissed before the lifecycle check, so the progress dialog closes even if the
            // fragment has gone.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (!ActivityLifeCycleUtil.isFragmentDestory(getActivity(), NoneCheckedFragment.this)) {
                // On "0000", the recognition screen is closed and the parsed IdCardBean fields are
                // copied into arguments under the keys IdResultFragment reads. The new fragment is
                // then shown under the tag "IDRESULT". Any other code keeps this screen and shows
                // the server message.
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

        // On a network or request failure the message is shown and the progress dialog closed.
        // Neither step uses the fragment.
        @Override
        public void onFailure(String msg) {
            // 弹框提示错误
            IDCardUtil.instance.showIDCARDMsg(msg);
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };
}
