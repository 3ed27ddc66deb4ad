/*
 * Gives SDK fragments a common base that logs each lifecycle callback under the tag "BaseFragment"
 * with the concrete subclass name. On every resume it also appends the fragment's tag to the
 * shared ActivityStack trace, next to the activity names that RootActivity records. It adds two
 * helpers: one makes a view swallow clicks, and one forwards a title to a hosting BaseActivity.
 */
package com.mivaro.mobile.paysdk.kernel.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.kernel.ActivityStack;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

/**
 * Description Fragment基类. <br>
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Computed from the runtime class when the instance is built, so the logs show the subclass
     * name, not BaseFragment.
     */
    private String className = getClass().getSimpleName();

    /**
     * Replaces any existing listener on the view with one that only logs. The listener also makes
     * the view clickable, so it consumes taps instead of letting them reach views behind it, for
     * example a fragment stacked underneath by addFragment.
     */
    public final void interceptClicks(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Logger.logDebug("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.logInfo("BaseFragment", String.format("onActivityCreated %s", className));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        Logger.logInfo("BaseFragment", String.format("onAttach %s", className));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logInfo("BaseFragment", String.format("onCreate %s", className));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.logInfo("BaseFragment", String.format("onCreateView %s", className));

        // The base Fragment returns null here, so a subclass that shows UI must override this
        // method and return its own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.logInfo("BaseFragment", String.format("onDestroy %s", className));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.logInfo("BaseFragment", String.format("onDestroyView %s", className));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.logInfo("BaseFragment", String.format("onDetach %s", className));
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.logInfo("BaseFragment", String.format("onPause %s", className));
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logInfo("BaseFragment", String.format("onResume %s", className));
        // getTag is the tag given when the fragment was added. addFragment, showFragment and
        // switchFragment pass null, so only replaceFragment with a tag supplies a name here.
        ActivityStack.getInstance().appendTrace(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.logInfo("BaseFragment", String.format("onStart %s", className));
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.logInfo("BaseFragment", String.format("onStop %s", className));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.logInfo("BaseFragment", String.format("onViewCreated %s", className));
    }

    /**
     * Does nothing when the fragment is detached (getActivity is null, and instanceof is false for
     * null) or when the host is not a BaseActivity.
     */
    public final void setTitleText(final String value) {
        FragmentActivity parent = getActivity();
        if (parent instanceof BaseActivity) {
            ((BaseActivity) parent).setTitleText(value);
        }
    }
}
