/*
 * Click handler for the progress overlay: a tap calls dismiss only when the dialog's blockTouch is
 * false, which showSheet sets; after show, blockTouch is true and taps are absorbed.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.view.View;

/**
 * 点击事件处理.
 */
final class ProgressDialogClickListener implements View.OnClickListener {

    /**
     * 对loading的引用.
     */
    final TransferProgressDialog dialog;

    /**
     * 构造一个新的类.
     * 
     * @param dialog 对loading的引用
     */
    ProgressDialogClickListener(TransferProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
    	if (!dialog.blockTouch)
    		dialog.dismiss();
    }
}
