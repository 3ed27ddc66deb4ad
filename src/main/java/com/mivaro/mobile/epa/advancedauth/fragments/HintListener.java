package com.mivaro.mobile.epa.advancedauth.fragments;

import android.view.View;

import com.mivaro.mobile.epa.advancedauth.View.MyHintDialog;

final class HintListener implements View.OnClickListener {

    final FailFragment fragment;

    HintListener(FailFragment failFragment) {
        super();
        fragment = failFragment;
    }

    @Override
    public void onClick(View v) {
        // 咨询客服弹框
        MyHintDialog.showMyHintDialog("55501", "", "", null, new DialListener(this), fragment.getFragmentManager());
    }
}
