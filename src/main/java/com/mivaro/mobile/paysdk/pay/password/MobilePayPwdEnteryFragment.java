/*
 * Shows the entry screen of password setup and sets its title. The open button replaces this
 * screen with the set-password fragment, which gets the same arguments and is tagged with its
 * simple class name. The hosting activity later finds it by that tag to route the back key.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 密码设置入口界面
 *
 */
public class MobilePayPwdEnteryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_mobile_pwd_entery, null);
        interceptViewClickListener(view);

        ((MobilePayPwdActivity) getActivity()).setHeadTitle(ResUtil.getString(R.string.paysdk_mobile_pwd_title_yfb));

        //开通：跳转到密码设置界面
        view.findViewById(R.id.paysdk_pwd_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MobilePayPwdSetFragment f = new MobilePayPwdSetFragment();
                // Passing the arguments on keeps the extras that the request later reads, such as
                // payOrderId and uuid, available to the next screen.
                f.setArguments(getArguments());
                ((MobilePayPwdActivity) getActivity()).replaceFragment(f, MobilePayPwdSetFragment.class.getSimpleName(), true);
            }
        });
        return view;
    }
}
