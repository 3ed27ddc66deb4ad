/*
 * Click handler whose onClick does nothing; attaching it to the overlay container makes the
 * container clickable, so taps are absorbed instead of reaching views underneath.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.view.View;

/**
 * 拦截覆盖层的点击事件，不做处理.
 */
final class LoadingOverlayClickListener implements View.OnClickListener {

    /**
     * 对loading的引用.
     */
    final LoadingOverlay overlay;

    /**
     * 构造一个新的类.
     * 
     * @param overlay 对loading的引用
     */
    LoadingOverlayClickListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        return;
    }
}
