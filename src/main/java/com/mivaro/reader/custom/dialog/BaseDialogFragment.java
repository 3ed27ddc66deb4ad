/*
 * Declares an abstract DialogFragment with no members, used as a shared base.
 */
package com.mivaro.reader.custom.dialog;

import android.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
