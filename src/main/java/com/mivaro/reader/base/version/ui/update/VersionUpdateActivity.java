package com.mivaro.reader.base.version.ui.update;

import android.os.Bundle;

import com.mivaro.reader.R;
import com.mivaro.reader.base.version.view.DownloadReceiver;
import com.mivaro.reader.base.widget.SuningActivity;

/**
 * 共用升级页: hosts the update dialogs of the last version check (extra is_Manual_Update).
 */
public final class VersionUpdateActivity extends SuningActivity {
	/** the download action of an update started here */
	public static final String directUpdateAction = DownloadReceiver.UPDATE_ACTION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VersionUpdateControl control = new VersionUpdateControl(this);
		control.setManualUpdate(getIntent().getBooleanExtra("is_Manual_Update", false));
		control.startUpdateFlow();
	}

	@Override
	protected boolean refreshMessageMenuItem() {
		return false;
	}

	@Override
	public String getPageName() {
		return getString(R.string.act_update_update_info);
	}
}
