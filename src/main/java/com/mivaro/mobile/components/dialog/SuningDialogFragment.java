package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * Base of the app's dialog fragments: each has a name, the tag it is shown under.
 */
public abstract class SuningDialogFragment extends DialogFragment {

    public abstract String getName();

    /** Shows the dialog even after the host's state was saved (the commit may then be lost). */
    public void showAllowingStateLoss(FragmentManager fm, String tag) {
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
