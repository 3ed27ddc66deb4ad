/*
 * Second link of the success animation chain: compImage becomes visible as its fade starts. When
 * that fade ends, the text fade starts on payText, with TextAlphaListener attached for the final
 * step.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.view.View;
import android.view.animation.Animation;

final class ImageAlphaListener implements android.view.animation.Animation.AnimationListener {
    final FastPaySuccessFragment fragment;

    ImageAlphaListener(FastPaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.payText.startAnimation(fragment.textAlphaAnimation);
        fragment.textAlphaAnimation.setAnimationListener(new TextAlphaListener(fragment));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.compImage.setVisibility(View.VISIBLE);
    }
}
