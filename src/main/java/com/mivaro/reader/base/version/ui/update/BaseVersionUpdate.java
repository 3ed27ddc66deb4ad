/*
 * Holds the steps shared by every update style: building the upgrade prompt from a PackInfo,
 * showing a dialog, choosing between installing an apk already on disk and downloading one, and
 * recording a refusal. A subclass gets its PackInfo through setUpdateInfo before startUpdate runs,
 * because every helper reads updateInfo. Each failure or ending path calls back into
 * VersionUpdateControl.dismissUpdate, which clears the static updating flag that startUpdate sets
 * and hides the loading view. The refusal counts written here are read by
 * UpdatePrefs.isUpdateAllowed to hold back later automatic prompts.
 */
package com.mivaro.reader.base.version.ui.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.bean.AppDownloadInfo;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.version.apk.UpdateUtils;
import com.mivaro.reader.base.version.update.PackInfo;
import com.mivaro.reader.base.version.view.DownloadReceiver;
import com.mivaro.reader.base.version.view.UpgradeDialog;
import com.mivaro.reader.base.widget.SuningActivity;

import java.io.File;

/**
 * 所有更新父类
 */
public class BaseVersionUpdate {
	protected PackInfo updateInfo;
	protected UpgradeDialog updateDialog;
	protected Context context;
	protected VersionUpdateControl controller;
	/**
	 * Static, so it is shared by all updaters; VersionNormalUpdate.startDownload sets it to its
	 * non-wifi permission and passes it on as the show-downloading flag of enqueueDownload.
	 */
	public static boolean downloadInProgress = false;

	public BaseVersionUpdate(Context context, VersionUpdateControl updateControl) {
		this.controller = updateControl;
		this.context = context;
	}

	public final void setUpdateInfo(PackInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * 创建升级提示框
	 * @return
	 */
	protected final UpgradeDialog createUpdateDialog() {
		// Reads updateInfo, so setUpdateInfo must be called first; the version line is added only
		// when the version name is non-empty, otherwise the dialog has just the title and the
		// remark.
		UpgradeDialog dialog = UpgradeDialog.create(context);
		dialog.setTitle(R.string.act_update_update_info);
		dialog.setMessage(updateInfo.getRemark());

		String msg = context.getString(R.string.act_update_find_new_version_format);
		if (!TextUtils.isEmpty(updateInfo.getPackVersion())) {
			dialog.setDetail(String.format(msg, updateInfo.getPackVersion()));
		}
		return dialog;
	}

	public void startUpdate() {
		// Only sets the shared flag; VersionNormalUpdate checks it first and returns if an update
		// is already running, and finishUpdate or dismissDialog clear it.
		VersionUpdateControl.updating = true;
	}

	protected final void showDialog(Dialog dlg) {
		// A null dialog ends the flow at once instead of leaving the updating flag set.
		if (dlg != null) {
			if (context instanceof SuningActivity) {
				((SuningActivity) context).hideLoadingView();
			}
			// When the dialog closes, the host update page is finished too, unless the updating
			// flag is still set at that moment.
			if (context instanceof VersionUpdateActivity) { // updateAvtivity弹窗消失后把更新页面finish掉
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!VersionUpdateControl.isUpdating() // 并且没有正在更新
								&& context != null) {
							((VersionUpdateActivity) context).finish(); // 则finish掉updateAvtivity
						}
					}
				});
			}
			// If show throws, the flow is ended through dismissUpdate instead of staying in the
			// updating state; the visibility broadcast goes out only after a successful show.
			try {
				SuningLog.e("Danny", "dialog.show ");
				dlg.show();
				controller.sendDialogBroadcast(true);
			} catch (Exception e) {
				SuningLog.e("Danny", "dialog.show  Exception ");
				controller.dismissUpdate();
				SuningLog.e("Exception", e.getMessage());
			}
		} else { // dlg==null
			controller.dismissUpdate();
		}
	}

	protected final void abortUpdate() {
		controller.dismissUpdate();
	}

	/**
	 * 处理更新或下载新版本
	 */
	protected final void handleInstallOrDownload() {
		// A pack id that does not parse as an integer leaves deviceType at 0, and the lookup still
		// runs with that value.
		int deviceType = 0;
		try {
			deviceType = Integer.valueOf(updateInfo.getPackId());
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
		// This is the same value startDownload and enqueueDownload set as the download's private
		// file id, so the apk looked up here is the one those downloads produce.
		int code = FileUtils.prefixedCode(deviceType, 1000);
		boolean downloadedApkIsExist = false;
		File downloadedApk = FileUtils.getDownloadedApkFile(context, code);
		if (downloadedApk != null && downloadedApk.exists()) {
			downloadedApkIsExist = true;
		} else {
			downloadedApkIsExist = false;
		}
		// An apk already on disk is installed straight away; the reminder notification is removed
		// and the refusal count reset so a later version starts from zero.
		if (downloadedApkIsExist) { // 下载已完成，准备安装
			SuningApplication.getInstance2().debugEnabled = true;
			UpdateUtils.installApk(context, downloadedApk);
			controller.cancelUpdateNotification(); // 取消升级通知
			UpdatePrefs.resetAttempts();
		} else { // 下载apk资源
			ConnectivityManager connectivityManager;
			NetworkInfo activeNetworkInfo;
			// A missing context or connectivity service is treated the same as having no network.
			if (context != null && (connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)) != null) {
				activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			} else {
				activeNetworkInfo = null;
			}
			if (activeNetworkInfo == null) { // 没网提示
				controller.dismissUpdate();
				SuningToast.showMessage(context, R.string.network_withoutnet);
			} else { // 有网络
				// checkStorageAndDownload calls the overridable startDownload, so in a subclass
				// that overrides it, such as VersionNormalUpdate, the override runs.
				checkStorageAndDownload();
				controller.cancelUpdateNotification(); // 取消升级通知
				UpdatePrefs.resetAttempts();
			}
		}
	}

	/**
	 * 取消升级后添加状态栏通知
	 */
	protected final void recordDismissal() {
		// Ends the flow and posts a status-bar reminder; both notification methods use the same
		// id, so the second one replaces the first.
		controller.dismissUpdate();
		controller.showLargeIconNotification();
		controller.showSmallIconNotification();

		SuningSP suningSP = SuningSP.getInstance();
		// 用户取消更新|升级|次数累计
		int cancelTimes = suningSP.getPreferencesVal(UpdateConfig.CANCEL_COUNT, 0);
		// Each refusal adds one to both counters; with the default limit of 3, the third refusal
		// brings CANCEL_COUNT to 3 and isUpdateAllowed then returns false because 3 < 3 fails.
		suningSP.putPreferencesVal(UpdateConfig.CANCEL_COUNT, cancelTimes + 1);
		// 用户当天取消更新次数
		int dayCancel = suningSP.getPreferencesVal(UpdateConfig.DAY_CANCEL_COUNT, 0);
		suningSP.putPreferencesVal(UpdateConfig.DAY_CANCEL_COUNT, dayCancel + 1);
	}

	protected void checkStorageAndDownload() {
		// Only the existence of the apk directory is checked; when it is missing, the user sees
		// the storage error and the flow ends.
		File f = new File(FileUtils.getApkDir(context));
		if (f.exists()) {
			startDownload(true);
		} else {
			// 存储卡状态异常，无法初始化下载路径。
			SuningLog.d(context.getString(R.string.act_update_update_confirm),
					context.getString(R.string.act_update_error_unsd));
			SuningToast.showMessage(context, context.getString(R.string.act_update_error_unsd));
			controller.dismissUpdate();
		}
	}

	public void startDownload(boolean noticeDownloading) {
		String downloadPath = updateInfo.getResourceAddr();
		// An empty resource address means no download is queued here, and the flow is not ended by
		// this method.
		if (!TextUtils.isEmpty(downloadPath)) {
			int versionCodeNumber = updateInfo.getPackNVersion();
			String devicePacketId = updateInfo.getPackId();
			int deviceType = 0;
			try {
				deviceType = Integer.parseInt(devicePacketId);
			} catch (NumberFormatException e) {
				SuningLog.e(this, e);
			}
			// 构造下载信息
			AppDownloadInfo appInfo = new AppDownloadInfo();
			appInfo.setDownloadPath(downloadPath); // 设置下载路径
			appInfo.setAppName(updateInfo.getAppName());// 设置apk显示名称
			// 设置唯一标识
			int privateFileId = FileUtils.prefixedCode(deviceType, 1000);
			appInfo.setPrivateFileId(privateFileId); //apk类型的文件id直接使用该id
			appInfo.setPackageName(updateInfo.getAppPackage());
			appInfo.setVersionName(updateInfo.getPackVersion());
			appInfo.setVcode(versionCodeNumber);
			appInfo.setNoticeDownloading(true);
			appInfo.setNonWifiDownload(noticeDownloading);
			// The receiver action passed here is VersionUpdateActivity.directUpdateAction, while
			// enqueueDownload uses DownloadReceiver.UPDATE_ACTION.
			DownloadController.startApkDownload(context,
					appInfo, VersionUpdateActivity.directUpdateAction);
		}
	}

	/**
	 * 下载更新包
	 */
	protected final void enqueueDownload(PackInfo packInfo, boolean nonWifiDownload, boolean showDlg) {
		String downloadPath = packInfo.getResourceAddr();
		if (!TextUtils.isEmpty(downloadPath)) {
			int versionCodeNumber = packInfo.getPackNVersion();
			String devicePacketId = packInfo.getPackId();
			int deviceType = 0;
			try {
				deviceType = Integer.parseInt(devicePacketId);
			} catch (NumberFormatException e) {
				SuningLog.e(this, e);
			}
			// 构造下载信息
			AppDownloadInfo appInfo = new AppDownloadInfo();
			appInfo.setDownloadPath(downloadPath);
			appInfo.setAppName(packInfo.getAppName());
			int fileId = FileUtils.prefixedCode(deviceType, 1000);   //apk类型的文件id直接使用该id
			appInfo.setPrivateFileId(fileId);
			appInfo.setPackageName(packInfo.getAppPackage());
			appInfo.setVersionName(packInfo.getPackVersion());
			appInfo.setVcode(versionCodeNumber);
			// Callers choose the non-wifi permission and whether downloading is shown separately;
			// VersionNormalUpdate.startDownload is where both values are picked.
			appInfo.setNonWifiDownload(nonWifiDownload);
			appInfo.setNoticeDownloading(showDlg);
			DownloadController.startApkDownload(context, appInfo, DownloadReceiver.UPDATE_ACTION);
		}
	}

	public final void dismissDialog() {
		// The updating flag is cleared only when a dialog was actually showing; otherwise this
		// call changes nothing.
		if (updateDialog != null && updateDialog.isShowing()) {
			VersionUpdateControl.updating = false;
			updateDialog.dismiss();
		}
	}
}
