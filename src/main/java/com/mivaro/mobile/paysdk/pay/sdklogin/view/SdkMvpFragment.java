/*
 * Base fragment that owns a presenter of type P, created once in onCreate by the subclass's
 * createPresenter unless one is already set.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

public abstract class SdkMvpFragment<P> extends BaseFragment {

    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    protected abstract P createPresenter();
}
