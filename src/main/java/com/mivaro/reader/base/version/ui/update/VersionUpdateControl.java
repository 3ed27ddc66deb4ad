/*
 * Coordinates the update check: startVersionCheck fetches version info over the network and stores
 * it, startUpdateFlow reuses the stored copy, and both continue in handleVersionInfo.
 * decideUpdateAction then picks an updater (VersionNormalUpdate, ImmediateUpdateHandler or
 * PromptUpdateHandler) from the switch type, pack type, wifi state and manual flag, and passes it
 * this controller so it can end the flow, post or cancel the reminder notification and broadcast
 * dialog visibility. The static updating flag is shared with the updaters and cleared by
 * finishUpdate. Several paths act only when the context is VersionUpdateActivity and open that
 * activity from other screens.
 */
package com.mivaro.reader.base.version.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.version.apk.UpdateUtils;
import com.mivaro.reader.base.version.update.PackInfo;
import com.mivaro.reader.base.version.update.VersionCheckTask;
import com.mivaro.reader.base.version.update.VersionResponse;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.base.widget.SuningTabActivity;

/**
 * 版本更新控制中心
 */
public final class VersionUpdateControl {
	// 升级类型
	public static String TYPE_NORMAL = "1"; // 普通
	public static String TYPE_FORCED = "2"; // 强制
	public static String TYPE_NONE = "0"; // 无升级
	// 升级状态
	public static String STATUS_AVAILABLE = "1"; // 可用
	/**
	 * Both status values are compared with the switch type, not the pack type: "1" allows the
	 * direct wifi update and "2" selects the immediate updater.
	 */
	public static String STATUS_INSTALL = "2"; // 安装
	/**
	 * One id for every reminder notification, so each new one replaces the last and
	 * cancelUpdateNotification removes whichever is showing.
	 */
	private int notificationId = 100;
	private boolean manualUpdate = false;
	PackInfo versionInfo; // 版本信息
	/**
	 * handleVersionInfo and a failed check route to UpdateMessages only while this is null;
	 * otherwise they just end the flow.
	 */
	VersionUpdateMarker updateDialog;
	private UpdateMessages pendingTask;
	protected Context context;
	public BaseVersionUpdate currentUpdater; // 当前升级类型
	public static boolean updating = false; // 是否正在升级
	public static boolean updateDialogShown = false; // 标记是否展示升级弹框
	boolean downloadRequested = false; // 是否需要下载
	boolean pendingInfoFetch = false; // 是否获取版本信息

	public VersionUpdateControl(Context context) {
		this.context = context;
	}

	public final void requestDownload() {
		downloadRequested = true;
	}

	public final void setManualUpdate(boolean manualUpdate) {
		this.manualUpdate = manualUpdate;
	}

	private void initUpdateTask() {
		pendingTask = new UpdateMessages();
	}

	/**
	 * 获取app版本号类型
	 */
	public final void startVersionCheck() {
		// Set before the request so that a failed request falls back to
		// UpdateUtils.loadVersionInfo() instead of reporting an error.
		pendingInfoFetch = true; // 获取版本号信息
		initUpdateTask();
		VersionCheckTask versionCheck = new VersionCheckTask();
		versionCheck.startCheck(new VersionCheckTask.VersionCheckCallback() {
			@Override
			public final void onSuccess(VersionResponse response) {
				versionInfo = response.getPackInfo();
				PackInfo packInfo = versionInfo;
				SuningSP suningSP = SuningSP.getInstance();
				int preVersion = 0;
				try {
					preVersion = suningSP.getPreferencesVal(
							UpdateConfig.PACK_N_VERSION, 0); // 先前版本
				} catch (Exception e) {
					SuningLog.e("UpdateUtils", e);
				}
				// A version number different from the last stored one restarts both refusal
				// counters, so the limits apply per version.
				if (preVersion != packInfo.getPackNVersion()) {
					UpdatePrefs.resetAttempts();
					UpdatePrefs.resetDialogCount();
				}
				suningSP.putPreferencesVal(UpdateConfig.PACK_TYPE, packInfo.getPackType());
				suningSP.putPreferencesVal(UpdateConfig.SWITCH_TYPE, packInfo.getSwitchType());
				suningSP.putPreferencesVal(UpdateConfig.PACK_ID, packInfo.getPackId());
				suningSP.putPreferencesVal(UpdateConfig.RESOURCE_ADDR, packInfo.getResourceAddr());
				suningSP.putPreferencesVal(UpdateConfig.PACK_VERSION, packInfo.getPackVersion());
				suningSP.putPreferencesVal(UpdateConfig.PACK_N_VERSION, packInfo.getPackNVersion());
				suningSP.putPreferencesVal(UpdateConfig.APP_NAME, packInfo.getAppName());
				suningSP.putPreferencesVal(UpdateConfig.APP_PACKAGE, packInfo.getAppPackage());
				suningSP.putPreferencesVal(UpdateConfig.REMARK, packInfo.getRemark());
				String times = packInfo.getTimes();
				// Limits fall back when the server strings do not parse: the total limit to 3, and
				// the daily limit to whatever the total limit became. Example: times "5" and an
				// empty day value store 5 for both.
				int timesInt = 3;
				try {
					timesInt = Integer.valueOf(times);
				} catch (Exception e) {
				}
				suningSP.putPreferencesVal(UpdateConfig.MAX_CANCEL_TIMES, timesInt);
				String dayTimes = packInfo.getDayTimes();
				try {
					timesInt = Integer.valueOf(dayTimes);
				} catch (Exception e) {
				}
				suningSP.putPreferencesVal(UpdateConfig.DAY_TIMES, timesInt);
				String currentTimes = SuningSP.getInstance().getPreferencesVal(
						UpdateConfig.CURRENT_TIME, "");
				// The daily counter is reset when the stored server time string differs from the
				// new one; on the first check nothing is stored yet, so no reset happens.
				if (!TextUtils.isEmpty(currentTimes)
						&& !currentTimes.equals(packInfo.getCurrentTime())) {
					UpdatePrefs.resetDialogCount();
				}
				suningSP.putPreferencesVal(UpdateConfig.CURRENT_TIME, packInfo.getCurrentTime());
				// 将标记升级签名存入本地
				suningSP.putPreferencesVal(UpdateConfig.SIGN, packInfo.getSign());

				handleVersionInfo(); // 处理版本信息
				context.getApplicationContext();
				VersionCheckTask.noOp();
			}

			@Override
			public final void onFailure() {
				if (pendingInfoFetch) {
					versionInfo = UpdateUtils.loadVersionInfo();
					handleVersionInfo();
				} else {
					if (updateDialog == null) {
						UpdateMessages.showVersionError(VersionUpdateControl.this); // 获取更新版本提示失败
					}
					finishUpdate(true);
				}
			}
		});
	}

	public final void startUpdateFlow() {
		pendingInfoFetch = true; // 获取版本号信息
		initUpdateTask();
		versionInfo = UpdateUtils.loadVersionInfo();
		handleVersionInfo();
	}

	/**
	 * 处理接口返回的版本信息
	 */
	final void handleVersionInfo() {
		// An empty resource address is taken to mean there is no newer version; versionInfo must
		// already be set, as both entry points do before calling here.
		boolean alreadyNewest = TextUtils.isEmpty(versionInfo.getResourceAddr());

		if (updateDialog == null) {
			if (alreadyNewest) {
				UpdateMessages.showAlreadyNewest(this);
				finishUpdate(true);
			} else {
				UpdateMessages.triggerUpdate(this);
			}
		} else {
			Boolean.valueOf(!alreadyNewest);
			finishUpdate(true);
		}
	}

	public final boolean isInUpdateActivity() {
		return context instanceof VersionUpdateActivity;
	}

	/**
	 * 跳转到共用升级页
	 */
	public final void launchUpdateActivity() {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity; the manual flag
		// travels as an extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("is_Manual_Update", manualUpdate);
		intent.setClass(context, VersionUpdateActivity.class);
		context.startActivity(intent);
	}

	private void startNormalUpdate() {
		SuningLog.i("Danny", "--VersionUpdateControl---非灰度发布:mContext::" + context);
		// The manual flag and the version info are set before startUpdate, which reads both.
		currentUpdater = new VersionNormalUpdate(context, this);
		((VersionNormalUpdate) currentUpdater).setManualUpdate(manualUpdate);
		currentUpdater.setUpdateInfo(versionInfo);
		currentUpdater.startUpdate();
	}

	/**
	 * 根据不同类型显示不同的提示框
	 */
	protected final void decideUpdateAction() {
		String switchType = versionInfo.getSwitchType(); // 更新开关状态
		boolean useGreyUpate = false;
		// A switch type of "0" ends the flow whatever the pack type is.
		if (TYPE_NONE.equals(switchType)) { // 无更新,直接关闭升级activity_N
			finishUpdate(true);
		} else {
			if (!manualUpdate) { // 非手动更新才检查能否在wifi下直接升级：先检查wifi再检查app更新开关
				boolean isWifi = NetUtils.isWifi(context);
				boolean typeNormalFlag = TYPE_NORMAL.equals(versionInfo.getPackType()); // 是否普通升级
				String wifiCanUpdateFlag = versionInfo.getSwitchType(); // 开关总控
				// 普通升级,总控开关为"1",且在wifi下
				useGreyUpate = STATUS_AVAILABLE.equals(wifiCanUpdateFlag)
						&& isWifi && typeNormalFlag;
			}
			// useGreyUpate is true only for an automatic check on wifi with switch "1" and pack
			// type "1"; the normal updater then starts even outside VersionUpdateActivity, and
			// VersionNormalUpdate decides whether to open it.
			if (useGreyUpate) {
				startNormalUpdate();
			} else {
				if (context instanceof VersionUpdateActivity) { // 在updateActivity中展示弹窗
					String deviceType = versionInfo.getPackType();
					updateDialogShown = false;
					// The switch value "2" takes precedence over the pack type and resets the
					// refusal count before the immediate updater starts.
					if (STATUS_INSTALL.equals(switchType)) {
						UpdatePrefs.resetAttempts();
						updateDialogShown = true;
						currentUpdater = new ImmediateUpdateHandler(context, this);
						currentUpdater.setUpdateInfo(versionInfo);
						currentUpdater.startUpdate();
					} else if (TYPE_FORCED.equals(deviceType)) { // 强制升级
						currentUpdater = new PromptUpdateHandler(context, this);
						currentUpdater.setUpdateInfo(versionInfo);
						currentUpdater.startUpdate();
					} else if (TYPE_NORMAL.equals(deviceType)) { // 普通升级
						boolean allowedFlag = false; // 是否允许弹窗
						// 是否普通升级
						boolean typeNormalFlag = TYPE_NORMAL.equals(versionInfo.getPackType());
						// typeNormalFlag is always true inside this branch, so the decision rests
						// on the manual flag or the refusal limits.
						if (manualUpdate || !typeNormalFlag) {
							allowedFlag = true;
						} else {
							allowedFlag = UpdatePrefs.isUpdateAllowed(); // 取消更新次数、当天取消次数均未用完
						}
						if (allowedFlag) {
							startNormalUpdate();
						} else {
							finishUpdate(true);
						}
					} else {
						finishUpdate(true);
					}
				} else { // 其他界面,关闭升级标记, 需进入版本升级页面
					// From any other screen, the update page is opened and this instance's flow
					// ends; finishUpdate finishes nothing here because the context is not
					// VersionUpdateActivity.
					launchUpdateActivity();
					finishUpdate(true);
				}
			}
		}
	}

	/**
	 * 取消弹窗后在状态栏显示
	 */
	public final void showLargeIconNotification() {
		Intent notificationIntent = new Intent(context,
				VersionUpdateActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("is_Manual_Update", true);
		// The same request code and FLAG_UPDATE_CURRENT make both notification methods share one
		// PendingIntent, whose extras are replaced; tapping opens VersionUpdateActivity with the
		// manual extra set to true.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder b = new Notification.Builder(context)// 创建对象
		.setAutoCancel(true)// 点击以后消失
		.setTicker(
				context.getResources().getString(
						R.string.act_update_find_newer))// 状态栏提示信息
		.setContentTitle(
				context.getResources().getString(R.string.app_name))// 标题
		.setContentText(
				context.getResources().getString(
						R.string.act_update_to_update))// 内容信息
		.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_info_small)// 设置小图标
		.setWhen(System.currentTimeMillis());
		Notification notif = null;
		// API 17 and up use build(); older versions use getNotification().
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			notif = b.build();
		} else {
			notif = b.getNotification();
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notif);
	}

	public final void showSmallIconNotification() {
		// Same as showLargeIconNotification except for the icon; with the same notification id and
		// request code it replaces that notification.
		Intent notificationIntent = new Intent(context,
				VersionUpdateActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("is_Manual_Update", true);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder b = new Notification.Builder(context)// 创建对象
		.setAutoCancel(true)// 点击以后消失
		.setTicker(
				context.getResources().getString(
						R.string.act_update_find_newer))// 状态栏提示信息
		.setContentTitle(
				context.getResources().getString(R.string.app_name))// 标题
		.setContentText(
				context.getResources().getString(
						R.string.act_update_to_update))// 内容信息
		.setContentIntent(contentIntent)
		.setSmallIcon(R.drawable.icon_info)// 设置小图标
		.setWhen(System.currentTimeMillis());
		Notification notif = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			notif = b.build();
		} else {
			notif = b.getNotification();
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notif);
	}

	// 取消note
	public final void cancelUpdateNotification() {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	public static boolean isUpdating() {
		return updating;
	}

	/**
	 * 取消升级
	 * @param setFlagComplete
	 */
	protected final void finishUpdate(boolean setFlagComplete) {
		// Only the update activity is finished; with any other context only the flag, the
		// broadcast and the loading view are reset, and exceptions from these steps are logged
		// instead of propagating.
		if (setFlagComplete && context instanceof VersionUpdateActivity) {
			((VersionUpdateActivity) context).finish();
		}
		try {
			updating = false;
			sendDialogBroadcast(false);
			notifyActivityUpdate();
		} catch (Exception e) {
			SuningLog.e("Exception", e.getMessage());
		}
	}

	protected final void dismissUpdate() {
		finishUpdate(true);
	}

	public final void sendDialogBroadcast(boolean ifShowUpdlg) {
		// The broadcast is sent only when the host is the tab activity type; other hosts get no
		// visibility broadcast.
		if (context instanceof SuningTabActivity) {
			Intent intent = new Intent("android.intent.action.VERSION_DIALOG_SHOW");
			intent.putExtra("isShowUpdlg", ifShowUpdlg);
			context.sendBroadcast(intent);
		}
	}

	protected final void notifyActivityUpdate() {
		if (context instanceof SuningActivity) {
			((SuningActivity) context).hideLoadingView();
		}
	}
}
