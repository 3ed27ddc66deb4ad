/*
 * Hosts SDK screens in a single fragment container. onCreate sets the base layout, wires the
 * title-bar back button and caches the support FragmentManager, which every fragment helper then
 * uses to add or replace the fragment in that container. The title helpers write to the same title
 * view. getLayoutView exposes the base layout root so RootActivity can release it in onDestroy.
 */
package com.mivaro.mobile.paysdk.kernel.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;

/**
 * Description Activity基类. <br>
 */
public class BaseActivity extends RootActivity {
    /**
     * Assigned in onCreate, and every fragment helper below reads it, so those helpers must only
     * be called after onCreate has run.
     */
    protected FragmentManager fragmentManager;

    @Override
    protected final View getLayoutView() {
        // Final, so subclasses cannot change which view RootActivity.onDestroy strips.
        return findViewById(R.id.layout_base);
    }

    /**
     * @param savedInstanceState 闪退恢复数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs RootActivity's requestWindowFeature, which must happen before the
        // setContentView below.
        super.onCreate(savedInstanceState);

        // Must precede the findViewById calls, which resolve views inside this layout.
        setContentView(R.layout.pay_kernel_activity_sdk_base);
        fragmentManager = getSupportFragmentManager();

        //标题栏后退键
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the shared keyboard helper first and then the normal back handling, so the
                // title button behaves like the system Back key.
                CommonUtils.hideKeyboard(BaseActivity.this);
                onBackPressed();
            }
        });
    }

    /**
     * Adds the fragment on top of the current one and records the step on the back stack, so Back
     * pops it and shows the fragment underneath again. Because it commits allowing state loss, it
     * does not throw after the state is saved, but the step may be lost if the activity is
     * restored.
     */
    public final void addFragment(final Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.layout_frament, fragment, null);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Behaves the same as switchFragment: it replaces without a tag or back-stack entry, so Back
     * after it leaves the activity rather than returning to the replaced fragment.
     */
    public final void showFragment(final Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    public final void replaceFragment(final Fragment fragment, final String fragmentTag) {
        replaceFragment(fragment, fragmentTag, false);
    }

    public final void switchFragment(final Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    /**
     * replace removes every fragment in the container before adding this one; only when
     * addToBackStack is true can Back bring the removed ones back.
     */
    public final void replaceFragment(final Fragment fragment, final String fragmentTag, final boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.layout_frament, fragment, fragmentTag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public final void setTitleRes(final int titleResId) {
        ((TextView) findViewById(R.id.title)).setText(titleResId);
    }

    public void setTitleText(final String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
