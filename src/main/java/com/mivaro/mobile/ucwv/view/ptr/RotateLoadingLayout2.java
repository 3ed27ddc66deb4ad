package com.mivaro.mobile.ucwv.view.ptr;

import android.content.Context;

import com.mivaro.mobile.components.R;

/**
 * The web container's pull-to-refresh header in the lion style.
 */
public class RotateLoadingLayout2 extends RotateLoadingLayout {

    public RotateLoadingLayout2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cpt_ptr_header_lion;
    }
}
