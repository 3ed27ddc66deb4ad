/*
 * Base activity that builds the shared SDK screen: a title, a back button, and two containers in
 * which fragments are added or swapped. onCreate sets the layout and the fragment manager first,
 * so every helper here depends on it having run. The back button by default hides the keyboard and
 * then behaves like the system back key. getBaseView hands the root layout to RootActivity, which
 * clears it when the activity is destroyed.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;

public abstract class BaseActivity extends RootActivity {
    /**
     * Assigned in onCreate; before that it is null, so calling any fragment helper earlier throws
     * a NullPointerException.
     */
    protected FragmentManager fragmentManager;

    /**
     * 添加Fragment
     */
    public final void addFragment(Fragment fragment, String tag) {
        final FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(R.id.layout_frament, fragment, tag);
        // Putting the add on the back stack makes a back press remove this fragment instead of
        // finishing the activity.
        trans.addToBackStack(null);
        // Allowing state loss lets the commit succeed after the activity has saved its state; the
        // change is then lost if the activity is restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * 添加全屏Fragment
     */
    public final void addFullScreenFragment(Fragment fragment, String tag) {
        final FragmentTransaction trans = fragmentManager.beginTransaction();
        // Uses the full-screen container rather than the normal content container, but keeps the
        // same back-stack behaviour.
        trans.add(R.id.layout_fullscreen_fragment, fragment, tag);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment
     */
    public final void replaceFragment(Fragment fragment) {
        // No tag and no back-stack entry, so back will not bring the replaced fragment back.
        replaceFragment(fragment, null, false);
    }

    /**
     * 替换Fragment，可选择添加回退栈
     */
    public final void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        final FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.layout_frament, fragment, tag);
        if (addToBackStack) {
            trans.addToBackStack(null);
        }
        trans.commitAllowingStateLoss();
    }

    /**
     * The parameter is the text shown in the title view, not a fragment tag.
     */
    public final void setTitleText(String tag) {
        TextView tv = findViewById(R.id.title);
        tv.setText(tag);
    }

    @Override
    protected final View getBaseView() {
        // Root layout of the inflated base screen; RootActivity.onDestroy clears its background
        // and children.
        return findViewById(R.id.layout_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_sdk_base);
        this.fragmentManager = getSupportFragmentManager();

        // Passing null installs the default back handler and makes the back button visible.
        setBackClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 设置返回按钮的监听
     */
    public final void setBackClickListener(View.OnClickListener click) {
        Button btn = findViewById(R.id.btn_back);
        btn.setVisibility(View.VISIBLE);
        if (click == null) {
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Hides the keyboard before going back, so it does not stay open over the
                    // previous screen.
                    CertUtil.hideKeyboard(BaseActivity.this);
                    BaseActivity.this.onBackPressed();
                }
            });
        } else {
            btn.setOnClickListener(click);
        }
    }

    /**
     * 隐藏返回按钮
     */
    public final void hideBackButton() {
        Button btn = findViewById(R.id.btn_back);
        btn.setVisibility(View.GONE);
    }
}
