/*
 * Handles taps on the fail screen's contact text. It opens the hint dialog through the fragment's
 * FragmentManager and passes a DialListener that reaches back to the fragment through this object.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.view.View;

import com.mivaro.mobile.faceid.View.HintDialog;

final class HintListener implements View.OnClickListener {

    final FailFragment fragment;

    HintListener(FailFragment failFragment) {
        super();
        fragment = failFragment;
    }

    @Override
    public void onClick(View v) {
        // 咨询客服弹框
        HintDialog.showHint("55501", "", "", null, new DialListener(this), fragment.getFragmentManager());
    }
}
