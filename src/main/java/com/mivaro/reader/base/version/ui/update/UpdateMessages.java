package com.mivaro.reader.base.version.ui.update;

import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.reader.R;

/**
 * 升级提示: what the update check tells the user. A check the user asked for (requestDownload)
 * reports failure and "already newest"; a background check stays silent.
 */
final class UpdateMessages {

	static void showVersionError(VersionUpdateControl control) {
		if (control.downloadRequested) {
			SuningToast.showMessage(control.context, R.string.act_update_check_failed);
		}
	}

	static void showAlreadyNewest(VersionUpdateControl control) {
		if (control.downloadRequested) {
			SuningToast.showMessage(control.context, R.string.act_update_already_newest);
		}
	}

	static void triggerUpdate(VersionUpdateControl control) {
		control.decideUpdateAction();
	}
}
