/*
 * Shows two login tabs, password and SMS, each backed by a child fragment placed in
 * login_child_layout under the tag "0" or "1". onCreateView reuses or builds both fragments but
 * adds only the password one. showSelectedFragment adds the SMS fragment the first time it runs.
 * The field pwdSelected, written through setPwdSelected, drives both the tab highlight and which
 * child fragment is visible. toggleTab lets other code flip between the tabs.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkPwdLoginFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkSMSLoginFragment;

public class SdkLoginTabFragment extends BaseFragment {
    private RelativeLayout pwdTabLayout;
    private RelativeLayout smsTabLayout;
    /**
     * Indexed in step with fragmentClasses, and each index doubles as the fragment's tag string.
     */
    private Fragment[] fragments;
    private Class<?>[] fragmentClasses = new Class<?>[]{SdkPwdLoginFragment.class, SdkSMSLoginFragment.class};
    private boolean pwdSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk2_tab_login_fragment,container,false);
        pwdTabLayout = (RelativeLayout) rootView.findViewById(R.id.pwdTab);
        smsTabLayout = (RelativeLayout) rootView.findViewById(R.id.smsTab);

        TextView pwdTextView = (TextView) pwdTabLayout.findViewById(R.id.tab_content);
        pwdTextView.setText(R.string.paysdk_login_pwd_tab_text);
        TextView smsTextView = (TextView) smsTabLayout.findViewById(R.id.tab_content);
        smsTextView.setText(R.string.paysdk_login_sms_tab_text);
        FragmentManager fragmentManager = getFragmentManager();
        // The array is kept if the view is recreated and is sized from fragmentClasses, so it
        // holds two entries.
        if (fragments == null) {
            fragments = new Fragment[fragmentClasses.length];
        }
        try {
            for (int i=0; i<fragmentClasses.length; i++) {
                // Fragments already held under tags "0" and "1" are reused; missing ones are built
                // up front, but only the password tab (tag "0") is added at first.
                fragments[i] = fragmentManager.findFragmentByTag(String.valueOf(i));
                if (fragments[i] == null) {
                    // Built through the no-argument constructor. An exception here skips the rest
                    // of the try, including the transaction below, and is only printed.
                    fragments[i] = (Fragment) Class.forName(fragmentClasses[i].getName()).newInstance();
                }
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // If no password fragment is registered, it is added. If both fragments are already
            // registered, SMS is hidden and password shown. If only "0" exists, nothing changes.
            if (fragmentManager.findFragmentByTag("0") == null) {
                transaction.add(R.id.login_child_layout,fragments[0],"0");
            } else if (fragmentManager.findFragmentByTag("1") != null) {
                transaction.hide(fragments[1]);
                transaction.show(fragments[0]);
            }
            // commitAllowingStateLoss lets the commit go through even after state is saved, though
            // the change can then be lost on restore.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts on the password tab, matching the password fragment added or shown above.
        setPwdSelected(true);

        pwdTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwdSelected(true);
                showSelectedFragment();
            }
        });

        smsTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwdSelected(false);
                showSelectedFragment();
            }
        });

        return rootView;
    }

    /**
     * Marks exactly one tab layout as selected but does not change which fragment is shown. It
     * needs onCreateView to have run first, because the layouts must be set.
     */
    public void setPwdSelected(boolean pwdSelected) {
        this.pwdSelected = pwdSelected;
        pwdTabLayout.setSelected(this.pwdSelected);
        smsTabLayout.setSelected(!this.pwdSelected);
    }

    void showSelectedFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // The first call adds the SMS fragment in its own committed transaction before the
        // hide/show transaction. So pressing the password tab first also adds the SMS fragment and
        // then hides it.
        Fragment nextFragment = fragmentManager.findFragmentByTag("1");
        if (nextFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.login_child_layout,fragments[1],"1");
            transaction.commitAllowingStateLoss();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (pwdSelected){
            transaction.hide(fragments[1]);
            transaction.show(fragments[0]);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.hide(fragments[0]);
            transaction.show(fragments[1]);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Flips from the current tab to the other one, for example from password to SMS, updating both
     * the highlight and the visible fragment.
     */
    public void toggleTab() {
        setPwdSelected(!pwdSelected);
        showSelectedFragment();
    }
}
