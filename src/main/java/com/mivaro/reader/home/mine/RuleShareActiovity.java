/*
 * Shows a block of rule text, passed in through the "rule" intent extra, under a status-bar-aware
 * header with a back button that closes the screen.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

public class RuleShareActiovity extends SuningActivity implements View.OnClickListener {

	TextView ruleText;

	@Override
	public final String getPageName() {
		return getString(R.string.rule_share);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_share);

		TranslucentBarUtil.setTranslucentBar(this,true);
		View statusBarView = findViewById(R.id.bg_status_bar);
		int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
		// The status bar spacer is shown at the status bar height only on API 23+ with a positive
		// offset; otherwise it is removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarHeight > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
			params.height = statusBarHeight;
			statusBarView.setLayoutParams(params);
			statusBarView.setVisibility(View.VISIBLE);
		}
		else {
			statusBarView.setVisibility(View.GONE);
		}
		View view = findViewById(R.id.bg_top);
		SuningFunctionUtils.initWidgetDimens(this,view,96f/720);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// A missing extra yields null, which TextView displays as empty text.
		String rules=this.getIntent().getStringExtra("rule");
		ruleText =(TextView)findViewById(R.id.rule_text);
		ruleText.setText(rules);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}

	}

}
