/*
 * Runs ID card capture followed by the identity check. A consent checkbox enables the capture
 * button, and a tap logs an event and opens IDCardUtil. On confirm, the front and back images are
 * uploaded with OSSUtils, and ossSuccessCallback sends the returned file ids and the request order
 * number to ocrIdentityVerify. verifyCallback then picks CheckingFragment, SuccessFragment or
 * FailFragment, each shown under the tag "ADVANCEAUTHRESULT". The progress dialog opened before
 * the upload is closed on an upload failure, on a request failure, or on a response while the
 * fragment is alive.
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
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.advancedauth.verify.AdvancedAuthHelper2;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealManCheckedFragment
        extends Fragment
        implements View.OnClickListener {

    private TextView toCardIdButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_realmanchecked, null);
        toCardIdButton = (TextView) view.findViewById(R.id.toCardId);
        toCardIdButton.setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        return view;
    }

    @Override
    public final void onClick(View v) {
        // 埋点-点击人证通过用户的调用人证核按钮
        AdvancedAuthLogger.logEvent(getString(R.string.sn_740002));

        IDCardUtil.instance.callIdCard(getActivity(), new IIdCard() {
            @Override
            public void confirm() {
                if (!ActivityLifeCycleUtil.isActivityDestory(IDCardUtil.instance.getActivity())) {
                    // Opened on IDCardUtil's activity before the upload. It stays up through both
                    // the upload and the verify request.
                    ProgressViewDialog.getInstance().showProgressDialog(IDCardUtil.instance.getActivity());
                    List<String> list = new ArrayList<>();
                    // One ".png" entry for each of the two images placed in picMap.
                    list.add(".png");
                    list.add(".png");
                    Map<String, byte[]> picMap = new HashMap<>();
                    // ossSuccessCallback reads the uploaded ids back with these same keys.
                    picMap.put("frontFileId", IDCardUtil.instance.getIdFrontByte());
                    picMap.put("backFileId", IDCardUtil.instance.getIdBackByte());
                    OSSUtils.getInstance().getAndUpload("advancedAuth", list, picMap, ossSuccessCallback, ossFailCallback);
                }
            }
        });
    }

    private OSSUtils.IOSSSuccess ossSuccessCallback = new OSSUtils.IOSSSuccess() {
        @Override
        public void success(Map<String, String> picIdMap) {
            // A new helper is created for each upload. The dialog is not closed here, so the user
            // sees one continuous wait until verifyCallback finishes.
            AdvancedAuthHelper2 helper2 = new AdvancedAuthHelper2();
            helper2.ocrIdentityVerify(getActivity(), AuthConfig.getRequestOrderNo(), picIdMap.get("frontFileId"),
                    picIdMap.get("backFileId"), verifyCallback);
        }
    };

    private OSSUtils.IFail ossFailCallback = new OSSUtils.IFail() {
        @Override
        public void fail(String msg) {
            // An upload failure ends the chain here: the dialog opened in confirm is closed and
            // the message is shown.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            IDCardUtil.instance.showIDCARDMsg(msg);
        }
    };


    private AdvancedAuthHelper2.AuthCallback verifyCallback = new AdvancedAuthHelper2.AuthCallback() {
        @Override
        public void onSuccess(BasicBean bean) {
            // Everything below, including the dialog dismissal, runs only while the fragment is
            // alive.
            if (!ActivityLifeCycleUtil.isFragmentDestory(getActivity(), RealManCheckedFragment.this)) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                IdCardBean idCardBean = new IdCardBean(bean.getJSONObjectData());
                // This is one of three outcomes: the first compared code shows CheckingFragment.
                // "0000" shows SuccessFragment only when advancedSuccess equals "true". Otherwise
                // it stays here and shows the message; for example, "0000" with "false" leaves the
                // user on this screen. Every other code shows FailFragment.
                if ("".equals(idCardBean.getResponseCode())) {
                    IDCardUtil.instance.closeIdCArd(getActivity());
                    ((AdvancedAuthActivity) getActivity())
                            .showFragment(new CheckingFragment(), "ADVANCEAUTHRESULT");
                } else if ("0000".equals(idCardBean.getResponseCode())) {
                    IDCardUtil.instance.closeIdCArd(getActivity());
                    if ("true".equals(idCardBean.advancedSuccess)) {
                        ((AdvancedAuthActivity) getActivity())
                                .showFragment(new SuccessFragment(), "ADVANCEAUTHRESULT");
                    } else {
                        IDCardUtil.instance.showIDCARDMsg(idCardBean.getResponseMsg());
                    }
                } else {
                    ((AdvancedAuthActivity) getActivity())
                            .showFragment(new FailFragment(), "ADVANCEAUTHRESULT");
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            // On a request failure the message is shown and the dialog closed, without the
            // fragment check.
            IDCardUtil.instance.showIDCARDMsg(msg);
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };
}
