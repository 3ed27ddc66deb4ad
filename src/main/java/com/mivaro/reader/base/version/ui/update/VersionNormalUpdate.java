/*
 * Drives the ordinary, non-forced update: startUpdate picks an install prompt for an apk already
 * on disk, a download prompt, a silent wifi download, or ending the flow, based on the wifi state,
 * a remote switch value, the manual flag and the refusal limits in UpdatePrefs. Prompt buttons log
 * a click event, then either hand off to BaseVersionUpdate.handleInstallOrDownload or record a
 * refusal. The manual flag must be set before startUpdate, as
 * VersionUpdateControl.startNormalUpdate does. startDownload overrides the base version, so the
 * base class's storage check also ends up here.
 */
package com.mivaro.reader.base.version.ui.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.reader.R;
import com.mivaro.reader.base.version.apk.ApkUtils;
import com.mivaro.reader.base.version.apk.UpdateUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import java.io.File;

/**
 * 普通非灌包升级
 */
public final class VersionNormalUpdate extends BaseVersionUpdate {
	public static String updateStyleKey = "CUpdateStyle"; // 默认"1"不静默、"0"wifi下静默下载
	public static String showNotificationFlag = "flag_shownotification";
	private String updateSwitchValue; // 升级开关设置
	/**
	 * Static and shared: startUpdate sets it to true, and the silent wifi path sets it to false
	 * before downloading.
	 */
	public static Boolean normalUpdateEnabled = true;

	/**
	 * Indexed by the number of refusals so far; once that count reaches the array length of 5,
	 * automatic prompts record no click event.
	 */
	static String[] installEventCodes = { // 升级弹窗点击升级按钮事件
			"11100024", "11100026", "11100028", "11100030", "11100032" };
	static String[] cancelEventCodes = { // 升级弹窗点击取消按钮事件
			"11100025", "11100027", "11100029", "11100031", "11100033" };
	boolean manualUpdate = false; // 是否手动升级

	/**
	 * 普通升级构造器
	 * @param context
	 * @param control
	 */
	public VersionNormalUpdate(Context context, VersionUpdateControl control) {
		super(context, control);
		SuningLog.i("Danny", "--VersionNormalUpdate--context::" + context);
	}

	/**
	 * 是否手动升级
	 * @param manualUpdate
	 */
	public final void setManualUpdate(boolean manualUpdate) {
		this.manualUpdate = manualUpdate;
	}

	@Override
	public final synchronized void startUpdate() {
		// A second call while the static updating flag is set returns at once; synchronized keeps
		// two threads from both passing this check on the same instance.
		if (VersionUpdateControl.isUpdating()) {
			return;
		}
		super.startUpdate();
		normalUpdateEnabled = true;

		int deviceType = 0;
		try {
			deviceType = Integer.valueOf(updateInfo.getPackId());
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
		// Same id derivation as the base class, with deviceType left at 0 when the pack id does
		// not parse, so downloadedApk is the file its downloads produce.
		int code = FileUtils.prefixedCode(deviceType, 1000);
		File downloadedApk = FileUtils.getDownloadedApkFile(context, code);
		// A manual request skips the wifi switch and the refusal limits.
		if (manualUpdate) { // 手动触发更新流程
			showUpdateDialog(downloadedApk);
			return;
		}

		if (NetUtils.isWifi(context)) {
			// updateSwitchValue is set only here; on the manual and non-wifi paths it stays null,
			// which startDownload treats as not "0".
			updateSwitchValue = SwitchManager.getInstance(context).getSwitchValue(updateStyleKey, "1");
			if (downloadedApk != null && downloadedApk.exists()) { // 安装文件已下载，可安装
				if (UpdatePrefs.isUpdateAllowed()) {
					SuningLog.i("Danny", "--VersionNormalUpdate-9999999-context::" + context);
					// Outside VersionUpdateActivity the flow is ended first, which clears the
					// updating flag, and then the activity is opened to show the prompt there.
					if (controller.isInUpdateActivity()) { // 在updateActivity中展示弹窗
						showDialog(createInstallDialog(downloadedApk));
					} else {
						abortUpdate();
						controller.launchUpdateActivity();
					}
				} else {
					abortUpdate();
				}
			} else {
				// The silent path ignores the refusal limits and calls startDownload(false); see
				// startDownload for the flags this produces.
				if ("0".equals(updateSwitchValue)) { // 静默升级: wifi下开关为"0"时静默下载
					normalUpdateEnabled = false;
					startDownload(false);
				} else {
					if (UpdatePrefs.isUpdateAllowed()) {
						showUpdateDialog(downloadedApk);
					} else {
						abortUpdate();
					}
				}
			}
		} else {
			if (UpdatePrefs.isUpdateAllowed()) {
				showUpdateDialog(downloadedApk);
			} else {
				abortUpdate();
			}
		}
	}

	/**
	 * 依据文件存在与否展示不同dialog
	 * @param downloadedApk
	 */
	private void showUpdateDialog(File downloadedApk) {
		Dialog dlg = null;
		// A missing apk gets the download prompt; an existing file gets the install prompt
		// instead.
		if (downloadedApk == null || !downloadedApk.exists()) {
			// 升级提示框
			updateDialog = createUpdateDialog();
			updateDialog.setUpdateButton(
					context.getString(R.string.act_update),
					new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							// The refusal count so far picks the event: after two refusals
							// getNextAttempt returns 3, so index 2 is logged; counts outside 0 to
							// 4 log nothing.
							int eventIndex = UpdatePrefs.getNextAttempt() - 1;
							if (!manualUpdate) {
								if (eventIndex >= 0 && eventIndex < installEventCodes.length) {
									StatisticsTools.setClickEvent(installEventCodes[eventIndex]); // 普通升级
								}
							} else {
								StatisticsTools.setClickEvent("11100037"); // 普通升级
							}
							// 处理安装或者下载更新
							handleInstallOrDownload();
							// Net-change updates are turned off once the user accepts here and
							// turned back on when the user refuses.
							UpdateUtils.setNetChangeUpdateEnabled(false);
							updateDialog.dismiss();
						}
					});
			updateDialog.setCancelButton(
					context.getString(R.string.app_dialog_cancel),
					new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							int eventIndex = UpdatePrefs.getNextAttempt() - 1;
							if (!manualUpdate) {
								if (eventIndex >= 0 && eventIndex < cancelEventCodes.length) {
									StatisticsTools.setClickEvent(cancelEventCodes[eventIndex]);// 普通升级
								}
							} else {
								StatisticsTools.setClickEvent("11100038"); // 普通升级 手动更新 取消弹窗
							}
							recordDismissal();
							UpdateUtils.setNetChangeUpdateEnabled(true);
							updateDialog.dismiss();
						}
					});
			dlg = updateDialog;
		} else {
			dlg = createInstallDialog(downloadedApk);
		}
		showDialog(dlg);
	}

	@Override
	public final void startDownload(boolean noticeDownloading) {
		// 非WiFi下，只有用户点击确认后才可以下载
		boolean nonWifiDownload = !(NetUtils.isWifi(context))
				|| manualUpdate || !"0".equals(updateSwitchValue);
		// nonWifiDownload is false only for an automatic run on wifi with the switch at "0", the
		// silent path; a null switch value from the non-wifi or manual paths counts as not "0".
		// Both refusal counters are reset because a download or install is now starting.
		UpdatePrefs.resetAttempts();
		UpdatePrefs.resetDialogCount();
		File downloadedApk = UpdateUtils.getDownloadedApk(context, updateInfo.getPackId());
		VersionNormalUpdate.downloadInProgress = nonWifiDownload;
		if (downloadedApk == null || !downloadedApk.exists()) {
			// The caller's flag goes in as the non-wifi permission and downloadInProgress as the
			// show-downloading flag; from the silent path both are false.
			enqueueDownload(updateInfo, noticeDownloading,
					VersionNormalUpdate.downloadInProgress);
		} else if (downloadedApk.exists()
				&& UpdateUtils.isNewerApk(context, downloadedApk.getPath())) {
			ApkUtils.installApk(context, downloadedApk);
		} else {
			SuningToast.showMessage(context, R.string.act_update_download_error_apk);
		}
		// The flow is ended in every branch, even while a queued download continues.
		abortUpdate();
	}

	/**
	 * 安装框
	 * @param downloadedApk
	 * @return
	 */
	private Dialog createInstallDialog(final File downloadedApk) {
		SuningLog.i("Danny", "--VersionNormalUpdate-createNoramlInstallDialog-context::" + context);
		updateDialog = createUpdateDialog();
		updateDialog.setTitle(R.string.act_update_install_info);
		updateDialog.setUpdateButton(context.getString(R.string.act_update_install_direct),
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// File and version are checked again at click time, because the apk may
						// have been removed or replaced after the dialog was built.
						if (!downloadedApk.exists()
								|| !UpdateUtils.isNewerApk(context, downloadedApk.getPath())) {
							SuningToast.showMessage(context, R.string.act_update_download_error_apk);
						} else {
							ApkUtils.installApk(context, downloadedApk);
						}
						abortUpdate();
						updateDialog.dismiss();
						if (!manualUpdate) {
							StatisticsTools.setClickEvent("11100014"); // 点击立即安装
						} else {
							StatisticsTools.setClickEvent("11100035"); // 点击立即安装 用户手动触发升级
						}
					}
				});
		updateDialog.setCancelButton(context.getString(R.string.app_dialog_cancel),
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// Sets the total refusal count to the limit before recordDismissal adds
						// one, so with a limit of 3 it ends at 4 and isUpdateAllowed stays false
						// until a new version, a download or an install resets the count.
						int currentCancelCount = SuningSP.getInstance().getPreferencesVal(UpdateConfig.MAX_CANCEL_TIMES, 3);
						SuningSP.getInstance().putPreferencesVal(UpdateConfig.CANCEL_COUNT, currentCancelCount);
						recordDismissal();
						updateDialog.dismiss();
						if (!manualUpdate) {
							StatisticsTools.setClickEvent("11100015"); // 立即安装弹窗点击稍后安装
						} else {
							StatisticsTools.setClickEvent("11100036"); // 立即安装 用户手动触发升级 取消弹窗
						}
					}
				});
		return updateDialog;
	}
}
