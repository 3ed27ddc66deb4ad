/*
 * Shows the current app version name, formatted into the current_version string, below a status
 * bar spacer that is sized the same way as on the settings screen. The back button finishes the
 * screen.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.TranslucentBarUtil;

public class VersionDescriptionActivity extends SuningActivity implements View.OnClickListener {
	private TextView versionText;
	View statusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_description);
		TranslucentBarUtil.setTranslucentBar(this,true);
		statusBar = findViewById(R.id.bg_status_bar);


		int barHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
		// The spacer takes the status bar height only on API 23 or later with a positive offset.
		// Otherwise it is GONE. The cast assumes its parent is a LinearLayout.
		if (Build.VERSION.SDK_INT >= 23 && barHeight > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
			lp.height = barHeight;
			statusBar.setLayoutParams(lp);
			statusBar.setVisibility(View.VISIBLE);
		} else {
			statusBar.setVisibility(View.GONE);
		}

		versionText = (TextView) findViewById(R.id.current_version_tv);
		// DeviceInfoUtil.getVerName supplies the format argument for the current_version string
		// resource.
		versionText.setText(getString(R.string.current_version, DeviceInfoUtil.getVerName(this)));

		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener. Any other id matches no case and
		// is ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public final String getPageName() {
		return getString(R.string.mine_btn_des);
	}
}
