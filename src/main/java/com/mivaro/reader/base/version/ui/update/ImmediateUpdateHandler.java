package com.mivaro.reader.base.version.ui.update;

import android.content.Context;

/**
 * 直接安装: the update is installed (or downloaded) without asking.
 */
final class ImmediateUpdateHandler extends BaseVersionUpdate {

	ImmediateUpdateHandler(Context context, VersionUpdateControl control) {
		super(context, control);
	}

	@Override
	public final void startUpdate() {
		super.startUpdate();
		handleInstallOrDownload();
	}
}
