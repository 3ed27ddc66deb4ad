/*
 * Hosts the quick-pay flow, starting with FastPayFragment. It keeps the intent extras that its
 * fragments read alive across a restore, and it lets the top fragment handle Back before the stack
 * is popped. After requestSimpleFragment is called, the next onResume swaps the top entry for
 * FastPaySimpleFragment.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

/**
 * 快捷支付页面
 */
public class FastPayActivity extends BaseActivity {

    /**
     * 置位后，下次onResume时关闭当前Fragment并打开FastPaySimpleFragment。
     */
    private boolean showSimpleOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the four extras saved in onSaveInstanceState are copied back into the
        // intent, because the fragments read them from getIntent and not from the bundle.
        if (savedInstanceState != null) {
            this.getIntent().putExtras(savedInstanceState);
        }
        setHeadTitle(R.string.paysdk_app_title_fastpay);
        dismissHeadLeftBtn();
        initFragment(new FastPayFragment(), FastPayFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack nothing happens, so Back never finishes this activity.
        // Otherwise the stack is popped only when the helper does not consume the press.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0
                && !BackHandlerHelper.handleFastPayBackPress(this)) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("helpUrl", this.getIntent().getStringExtra("helpUrl"));
        outState.putString("protocalUrl", this.getIntent().getStringExtra("protocalUrl"));
        outState.putString("singleClickPaySerialNo", this.getIntent().getStringExtra("singleClickPaySerialNo"));
        outState.putString("pwdType", this.getIntent().getStringExtra("pwdType"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置一键支付Fragment进来的，设置好之后关闭掉，继续进行原来流程
        if (showSimpleOnResume) {
            showSimpleOnResume = false;
            // Removes the top back-stack entry before pushing the simple fragment. The commit goes
            // through even if state has already been saved.
            getSupportFragmentManager().popBackStack();
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            FastPaySimpleFragment simpleFragment = new FastPaySimpleFragment();
            tran.add(R.id.layout_fullscreen_fragment, simpleFragment, null);
            tran.addToBackStack(null);
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Only sets a flag. The swap waits for the next onResume, so a call made while already resumed
     * has no effect until the activity pauses and resumes again.
     */
    public final void requestSimpleFragment() {
        showSimpleOnResume = true;
    }
}
