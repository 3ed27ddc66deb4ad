/*
 * Last link of the success animation chain: payText is made visible as its fade begins. When the
 * fade ends, the SDK is exited with a SUCCESS result, so the screen stays up until the animations
 * finish.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.view.View;
import android.view.animation.Animation;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

final class TextAlphaListener implements android.view.animation.Animation.AnimationListener {
    final FastPaySuccessFragment fragment;

    TextAlphaListener(FastPaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.payText.setVisibility(View.VISIBLE);
    }
}
