/*
 * Inflates dialog_upgrade_op_hor so that it fills this LinearLayout, and keeps the layout's
 * button1 Button in a private field.
 */
package com.mivaro.reader.base.version.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.reader.R;

public class UpgradeOpHor extends LinearLayout {

	private Button button;
	
	public UpgradeOpHor(final Context context) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the LayoutParams given to addView decide how the child is
		// sized.
		View view = layoutInflater.inflate(R.layout.dialog_upgrade_op_hor, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The lookup works because the inflated view is already attached as a child when
		// findViewById runs.
		button = (Button) findViewById(R.id.button1);
	}
}
