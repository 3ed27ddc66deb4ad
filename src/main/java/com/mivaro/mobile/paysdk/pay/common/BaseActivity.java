/*
 * Gives the SDK's full-screen activities one layout, plus helpers that place fragments and drive
 * the head row. onCreate registers the activity with NavigationManager, inflates the base layout,
 * takes the support FragmentManager and wires the back button. The fragment helpers either replace
 * or add into layout_frament, or add over layout_fullscreen_fragment, each with an optional
 * back-stack entry. Every helper commits with commitAllowingStateLoss, so it may run after
 * onSaveInstanceState, but a change made then can be lost if the activity is recreated. The head
 * helpers look their view up by id on each call and do nothing when the layout lacks it.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.R;

/**
 * Base of the pay SDK's full-screen activities: a head row (back button, title, right button) over the
 * fragment container layout_frament, and a full-screen container over both. mFragmentManager is
 * set in onCreate, so the fragment helpers must not be called before it.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // every SDK screen is closed when the payment ends (SDKUtils.exitSDK)
        NavigationManager.getInstance().pushActivity(this);
        // The layout must be set before setHeadLeftBtn below, which looks up btn_back in it.
        setContentView(R.layout.paysdk_activity_sdk_base);
        mFragmentManager = getSupportFragmentManager();
        // Passing null installs the default back action.
        setHeadLeftBtn(null);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * Shows the first fragment of the screen, without a back-stack entry.
     */
    public void initFragment(Fragment fragment) {
        initFragment(fragment, null);
    }

    public void initFragment(Fragment fragment, String tag) {
        // There is no back-stack entry, so back from the first fragment reaches the activity's own
        // back handling.
        replaceFragment(fragment, tag, false);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // replace removes the fragments already in layout_frament before adding this one, whereas
        // addFragment stacks the new one on top.
        transaction.replace(R.id.layout_frament, fragment, tag);
        if (addToBackStack) {
            // The null name means entries can be popped only by position, not by name.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_frament, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Covers the head row too; it slides up from the bottom and back down when popped.
     */
    public void addFullScreenFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The pop pair repeats the enter and exit pair, so popping slides in the same directions
        // as the forward move.
        transaction.setCustomAnimations(R.anim.paysdk_push_up_in, R.anim.paysdk_push_down_out,
                R.anim.paysdk_push_up_in, R.anim.paysdk_push_down_out);
        // The fragment is added, not replaced, so the screen below stays in place under the
        // full-screen container.
        transaction.add(R.id.layout_fullscreen_fragment, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFullScreenFragmentWithoutAnim(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_fullscreen_fragment, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void setHeadTitle(int resId) {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(resId);
        }
    }

    public void setHeadTitle(String text) {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(text);
        }
    }

    public void dismissHeadTitle() {
        View title = findViewById(R.id.title);
        if (title != null) {
            title.setVisibility(View.GONE);
        }
    }

    public void displayHeadTitle() {
        View title = findViewById(R.id.title);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setHeadBackground(int colorRes) {
        View title = findViewById(R.id.title);
        // Colors the title's parent, the head row, rather than the title itself. colorRes is a
        // color resource id, not a color value.
        if (title != null) {
            ((View) title.getParent()).setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /**
     * A null listener makes the back button go back (pop the fragment or finish).
     */
    public void setHeadLeftBtn(View.OnClickListener onClickListener) {
        Button back = (Button) findViewById(R.id.btn_back);
        // A layout with no back button is left untouched.
        if (back == null) {
            return;
        }
        // Each call makes the button visible again, undoing dismissHeadLeftBtn.
        back.setVisibility(View.VISIBLE);
        if (onClickListener == null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so any subclass override of it also applies to
                    // the head button.
                    onBackPressed();
                }
            });
        } else {
            back.setOnClickListener(onClickListener);
        }
    }

    public void setHeadLeftBtn(int resId, View.OnClickListener onClickListener) {
        // The listener is set first, then the text is set on the same button.
        setHeadLeftBtn(onClickListener);
        Button back = (Button) findViewById(R.id.btn_back);
        if (back != null) {
            back.setText(resId);
        }
    }

    public void hideHeadRightBtn() {
        View right = findViewById(R.id.btn_right);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }

    public void dismissHeadLeftBtn() {
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }
}
