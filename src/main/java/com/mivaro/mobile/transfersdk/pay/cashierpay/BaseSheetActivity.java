/*
 * Hosts fragments in one container view of the sheet layout, with add and replace helpers that
 * differ in back-stack use and animation. Subclasses must let onCreate run first, because every
 * helper uses the FragmentManager stored there.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.RootActivity;

public class BaseSheetActivity extends RootActivity {
    /**
     * Set in onCreate and null before it, so none of the helpers below can be called earlier.
     */
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_transfer_activity_base);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Adds the fragment on top of the current one and pushes the transaction onto the back stack,
     * so Back pops it with the reverse pop animations. commitAllowingStateLoss lets the commit run
     * after state is saved, at the cost that the change may be lost on restore.
     */
    public final void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.sheet_transfer_horizontal_right_in, R.anim.sheet_transfer_horizontal_left_out,
                R.anim.sheet_transfer_horizontal_left_in, R.anim.sheet_transfer_horizontal_right_out);
        transaction.add(R.id.sheet_transfer_base_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void addFragmentNoAnim(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.sheet_transfer_base_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the fragment without a back-stack entry, so Back does not bring the previous
     * fragment back. Only the enter animation is set; the exit and pop animations are 0, which
     * means none.
     */
    public final void replaceFragmentWithAnim(Fragment fragment, String tag, int anim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(anim, 0, 0, 0);
        transaction.replace(R.id.sheet_transfer_base_container, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public final void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.sheet_transfer_base_container, fragment, tag);
        transaction.commitAllowingStateLoss();
    }
}
