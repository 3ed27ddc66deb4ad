/*
 * Shows an update dialog whose single button starts the install or download; the base setup in
 * super.startUpdate runs first.
 */
package com.mivaro.reader.base.version.ui.update;

import android.content.Context;
import android.view.View;

import com.mivaro.reader.R;

/**
 * 强制升级: the update dialog has only the update button and cannot be cancelled.
 */
final class PromptUpdateHandler extends BaseVersionUpdate {

	PromptUpdateHandler(Context context, VersionUpdateControl control) {
		super(context, control);
	}

	@Override
	public final void startUpdate() {
		super.startUpdate();
		updateDialog = createUpdateDialog();
		// This is set before the dialog is shown, so back presses and taps outside leave the
		// dialog open.
		updateDialog.setCancelable(false);
		updateDialog.setUpdateButton(context.getString(R.string.act_update_update_confirm),
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						handleInstallOrDownload();
					}
				});
		showDialog(updateDialog);
	}
}
