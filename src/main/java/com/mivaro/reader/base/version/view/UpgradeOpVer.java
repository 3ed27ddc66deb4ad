/*
 * Inflates dialog_upgrade_op_ver into this LinearLayout and keeps three option rows, incremental,
 * normal and cancel, with a label for each. All three rows start hidden, so a row appears only
 * after it is made visible.
 */
package com.mivaro.reader.base.version.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UpgradeOpVer extends LinearLayout {

    private LinearLayout incrementalLayout, normalLayout, cancelLayout;

    private TextView incrementalText, normalText, cancelText;

    public UpgradeOpVer(final Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_upgrade_op_ver, null);
        // The child must be added before the findViewById calls below, which search only views
        // attached to this layout.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        incrementalLayout = (LinearLayout) findViewById(R.id.layout_upgrade_incremental);
        incrementalText = (TextView) findViewById(R.id.txt_upgrade_incremental);

        normalLayout = (LinearLayout) findViewById(R.id.layout_upgrade_normal);
        normalText = (TextView) findViewById(R.id.txt_upgrade_normal);

        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancel);
        cancelText = (TextView) findViewById(R.id.txt_cancel);

        // Set to GONE rather than INVISIBLE, so hidden rows take up no space in the layout.
        incrementalLayout.setVisibility(GONE);
        normalLayout.setVisibility(GONE);
        cancelLayout.setVisibility(GONE);
    }

}
