/*
 * First link of the success animation chain: when the pay image's scale animation ends, it starts
 * the alpha animation on compImage and attaches ImageAlphaListener to continue the sequence. Start
 * and repeat do nothing.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.view.animation.Animation;

final class ScaleAnimationListener implements android.view.animation.Animation.AnimationListener {
    final FastPaySuccessFragment fragment;

    ScaleAnimationListener(FastPaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.compImage.startAnimation(fragment.imageAlphaAnimation);
        fragment.imageAlphaAnimation.setAnimationListener(new ImageAlphaListener(fragment));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
