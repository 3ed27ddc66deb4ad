/*
 * Hosts SDK screens in one shared layout that has a back button, a main fragment container and a
 * full-screen container. It gives subclasses helpers to add or replace fragments in those
 * containers. onCreate inflates the layout and wires the back button to hide the keyboard and go
 * back. Any subclass that calls super.onCreate keeps that behavior until it sets its own listener.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;

public class BaseActivity extends RootActivity {
    protected FragmentManager fragmentManager;

    @Override
    protected final View getBaseView() {
        // RootActivity.onDestroy uses this root view to clear its background and child views.
        return findViewById(R.id.layout_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity_sdk_base);
        fragmentManager = getSupportFragmentManager();
        // Null selects the default listener: hide the keyboard, then go back.
        setBackClickListener((View.OnClickListener)null);
    }

    public final void addFragment(Fragment fragment, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout_frament,fragment,tag);
        // Adds go on the back stack, so a back press removes the added fragment.
        transaction.addToBackStack(null);
        // Commits even after state has been saved, at the cost that the change can be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public final void addFullscreenFragment(Fragment fragment, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout_fullscreen_fragment,fragment,tag);
        // Works like addFragment, but into the full-screen container, which can cover the main
        // one.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void replaceFragment(Fragment fragment){
        // Replaces with no tag and off the back stack, so back does not restore the previous
        // fragment.
        this.replaceFragment(fragment,null,false);
    }

    public final void replaceFragment(Fragment fragment,String tag,boolean addToBackStack){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_frament,fragment,tag);
        if(addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public final void setBackClickListener(View.OnClickListener listener){
        Button button = findViewById(R.id.btn_back);
        // Every call shows the button, so this method can never hide it.
        button.setVisibility(View.VISIBLE);
        if(listener == null){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first so it does not stay open over the previous
                    // screen.
                    SdkUtil.hideSoftInput(BaseActivity.this);
                    onBackPressed();
                }
            });
        }else {
            button.setOnClickListener(listener);
        }
    }

}
