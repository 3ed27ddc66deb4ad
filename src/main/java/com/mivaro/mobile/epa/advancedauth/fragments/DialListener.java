/*
 * Handles the call button of the customer-service hint dialog that HintListener opens. It reaches
 * the activity through the FailFragment that HintListener holds.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivaro.mobile.faceid.View.HintDialog;

final class DialListener implements View.OnClickListener {

    final HintListener hintListener;

    DialListener(HintListener listener) {
        super();
        hintListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 点击呼叫事件
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
        // 检查手机中是否有可拨号的应用
        if (intent.resolveActivity(hintListener.fragment.getActivity().getPackageManager()) != null) {
            hintListener.fragment.getActivity().startActivity(intent);
        }

        HintDialog.dismissDialog();
    }
}
