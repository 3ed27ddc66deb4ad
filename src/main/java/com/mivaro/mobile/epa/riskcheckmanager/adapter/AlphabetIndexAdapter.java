/*
 * Base for list adapters that can map an index letter to a row position.
 */
package com.mivaro.mobile.epa.riskcheckmanager.adapter;

import android.widget.BaseAdapter;

public abstract class AlphabetIndexAdapter extends BaseAdapter {
    public abstract int getPositionForLetter(char c);
}
