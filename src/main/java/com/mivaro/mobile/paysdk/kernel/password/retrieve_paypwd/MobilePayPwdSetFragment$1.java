package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

final class MobilePayPwdSetFragment$1 implements View.OnClickListener {
    final MobilePayPwdSetFragment owner;

    MobilePayPwdSetFragment$1(MobilePayPwdSetFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RetrievePwdSetFragment retrieveFragment = new RetrievePwdSetFragment();
        Bundle args = owner.getArguments();
        retrieveFragment.setArguments(args);
        ((BaseActivity) owner.getActivity()).showFragment(retrieveFragment);
    }
}
