/*
 * Hosts cashier screens in a single container of its own layout and offers four ways to show a
 * fragment there. Both add methods put the change on the back stack, so back undoes it. Both
 * replace methods skip the back stack, so back cannot return to the replaced fragment. Every
 * commit allows state loss.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.mobile.rechargepaysdk.pay.R;

public class CashierBaseAcitivty extends RootActivity {
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_recharge_activity_base);
        fragmentManager = getSupportFragmentManager();
    }

    public final void addFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment enters from the right while the old one leaves to the left; on pop, the
        // reverse slide plays.
        transaction.setCustomAnimations(R.anim.sheet_recharge_horizontal_right_in, R.anim.sheet_recharge_horizontal_left_out
                , R.anim.sheet_recharge_horizontal_left_in, R.anim.sheet_recharge_horizontal_right_out);
        transaction.add(R.id.sheet_recharge_base_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.sheet_recharge_base_container,fragment,tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void replaceFragmentWithAnimation(Fragment fragment, String tag, int enter) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the enter animation is set; the zeros mean no exit or pop animations.
        transaction.setCustomAnimations(enter,0,0,0);
        transaction.replace(R.id.sheet_recharge_base_container,fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public final void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no back stack entry, a later back press skips straight past this change.
        transaction.replace(R.id.sheet_recharge_base_container,fragment, tag);
        transaction.commitAllowingStateLoss();
    }
}
