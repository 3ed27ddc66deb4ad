package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

/**
 * Base of the bottom-sheet pay screens: holds the sheet's fragments in sheet_pay_base_container
 * and swaps them with or without animation, on the back stack or not.
 */
public class PayBaseSheetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_pay_activity_base);
    }

    @Override
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.sheet_pay_base_container, fragment, tag);
        commit(transaction, addToBackStack);
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        commit(transaction, addToBackStack);
    }

    /**
     * Slides the new page in from the right; popping it slides it back out.
     */
    public void addFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.sheet_pay_horizontal_right_in, R.anim.sheet_pay_horizontal_left_out,
                R.anim.sheet_pay_horizontal_left_in, R.anim.sheet_pay_horizontal_right_out);
        transaction.add(R.id.sheet_pay_base_container, fragment, tag);
        commit(transaction, addToBackStack);
    }

    /**
     * Replaces the page with the given enter animation only.
     */
    public void replaceFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack, int anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(anim, 0, 0, 0);
        transaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        commit(transaction, addToBackStack);
    }

    /**
     * Replaces the page as a step back: the new page comes in from the left.
     */
    public void replaceFragmentBackAnim(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.sheet_pay_horizontal_left_in, R.anim.sheet_pay_horizontal_right_out);
        transaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        commit(transaction, addToBackStack);
    }

    private void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
