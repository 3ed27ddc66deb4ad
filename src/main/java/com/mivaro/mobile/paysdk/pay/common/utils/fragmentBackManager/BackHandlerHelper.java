/*
 * Routes a back-key press to the fragment on top of the shared NavigationManager.fragments list
 * and returns that fragment's answer, or false when the list is null or empty. Every overload ends
 * in one of the two FragmentManager versions. Those ignore the manager they receive and read only
 * the static list, so the result depends on what was added there last.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayHandlerFragment;

import java.util.List;

/**
 * fragment返回键管理类
 *
 */
public class BackHandlerHelper {
    /**
     * 交给最上层的Fragment处理返回键事件，
     * 判断其interceptBackPressed方法是否已经处理该返回事件
     *
     * @param fm fm
     * @return boolean
     * @see NewPayBaseFragment
     */
    public static boolean handleBackPress(FragmentManager fm) {
        // The getInstance result is unused; the list is read straight from the static field, and
        // only its last element is consulted.
        NavigationManager.getInstance();
        List<Fragment> fragmentList = NavigationManager.fragments;
        if (null != fragmentList && fragmentList != null && fragmentList.size() > 0) {
            // The cast requires the top fragment to be a NewPayBaseFragment; any other type throws
            // ClassCastException here.
            NewPayBaseFragment fragment = (NewPayBaseFragment) fragmentList.get(fragmentList.size() - 1);
            return fragment.interceptBackPressed();
        } else {
            return false;
        }
    }

    /**
     * @param fragmentActivity fragmentActivity
     * @return boolean
     * @see #handleBackPress(FragmentManager)
     */
    public static boolean handleBackPress(Fragment fragmentActivity) {
        // Delegates with the fragment's manager, which the target method does not use, so the
        // result is the same whichever fragment is passed.
        return handleBackPress(fragmentActivity.getFragmentManager());
    }

    /**
     * @param mFragmentActivity fragmentActivity
     * @return boolean
     * @see #handleBackPress(FragmentManager)
     */
    public static boolean handleBackPress(FragmentActivity mFragmentActivity) {
        return handleBackPress(mFragmentActivity.getSupportFragmentManager());
    }


    /**
     * @param mFragmentActivity fragmentActivity
     * @return boolean
     * @see #handleBackPress(FragmentManager)
     */
    public static boolean handleFastPayBackPress(FragmentActivity mFragmentActivity) {
        return handleFastPayBackPress(mFragmentActivity.getSupportFragmentManager());
    }

    /**
     *
     * @param fm fm
     * @return boolean
     */
    public static boolean handleFastPayBackPress(FragmentManager fm){
        NavigationManager.getInstance();
        List<Fragment> fragmentList = NavigationManager.fragments;
        if (null != fragmentList && fragmentList != null && fragmentList.size() > 0) {
            // A FastPayHandlerFragment on top answers through its own handleBackPress. Any other
            // top fragment is cast to NewPayBaseFragment, with the same requirement as in
            // handleBackPress.
            if(fragmentList.get(fragmentList.size() - 1) instanceof FastPayHandlerFragment){
                FastPayHandlerFragment fragment = (FastPayHandlerFragment) fragmentList.get(fragmentList.size() - 1);
                return fragment.handleBackPress();
            }else{
                NewPayBaseFragment fragment = (NewPayBaseFragment) fragmentList.get(fragmentList.size() - 1);
                return fragment.interceptBackPressed();
            }
        } else {
            return false;
        }
    }
}
