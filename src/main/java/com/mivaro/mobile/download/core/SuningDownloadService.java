/*
 * Owns all download tasks in a static map keyed by private file id and drives them from start
 * intents. Each intent carries an operation code and a DownloadInfo: 100 adds or refreshes a
 * download, 101 stops, 102 resumes with mobile data allowed, 103 toggles pause, 104 deletes, and
 * 105 reacts to a network change. On first creation it loads stored records, prunes older versions
 * of this app's own package, and reschedules unfinished tasks that were not paused. scheduleTask
 * decides from the network type whether a task may start, and taskListener drops finished tasks
 * from the map and stops the service once it is empty.
 */
package com.mivaro.mobile.download.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.download.util.NetworkUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuningDownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getInt gives 0 when the key is missing, which falls through to the default
				// branch.
				int operation = bundle.getInt("download_operation");
				// Codes 101 to 104 call getPrivateFileId on this info, so those intents must carry
				// it.
				DownloadInfo info = (DownloadInfo) bundle.get(DownloadController.downloadDataKey);
				switch (operation) {
				case 100:
					// 将下载对象添加进队列
					handleDownloadInfo(info);
					break;
				case 101:
					// 停止下载
					DownloadTask task = downloadTasks.get(info
							.getPrivateFileId());
					if (task != null) {
						task.stop();
					}
					break;
				case 102:
					// 恢复下载
					DownloadTask task1 = downloadTasks.get(info
							.getPrivateFileId());
					if (task1 != null) {
						// Allowing non-wifi download lets scheduleTask start the task on any
						// network type.
						task1.getDownloadInfo().setNonWifiDownload(true);
						scheduleTask(task1);
					}
					break;
				case 103:
					// 暂停或继续下载
					DownloadTask task2 = downloadTasks.get(info
							.getPrivateFileId());
					if (task2 != null) {
						int status = task2.getStatus();
						// Any active or queued state counts as running and is stopped; any other
						// state, such as paused or failed, is scheduled again.
						if (status == DownloadInfo.STATUS_DOWNLOADING
								|| status == DownloadInfo.STATUS_CONNECTING
								|| status == DownloadInfo.STATUS_WAIT
								|| status == DownloadInfo.STATUS_NO_NETWORK
								|| status == DownloadInfo.STATUS_CONNECT_RETRY) {
							task2.stop();
						} else {
							scheduleTask(task2);
						}

					}

					break;
				case 105:
					// 处理网络切换事件
					handleNetChange();

					break;
				case 104:
					DownloadTask task4 = downloadTasks.get(info
							.getPrivateFileId());
					if (task4 != null) {
						task4.delete();
						// Removal locks the map just as the removal in taskListener does.
						synchronized (downloadTasks) {
							downloadTasks
									.remove(Integer.valueOf(info.getPrivateFileId()));
						}
					}
					break;
				default:
					break;
				}
			}
		}
		// Checked after every command, including intents without extras, so a command that leaves
		// no tasks stops the service.
		if (downloadTasks.size() == 0) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static fields makes the next onCreate rebuild the map and DAO and reload
		// tasks from the database.
		downloadDao = null;
		downloadTasks.clear();
		appContext = null;
		downloadTasks = null;
	}

	TaskListener taskListener = new TaskListener() {
		// 任务回调时将其移出队列，队列为空则停止服务
		@Override
		public final void dispatchTask(DownloadTask task) {

			if (downloadTasks != null && task != null) {
				synchronized (downloadTasks) {
					// values().remove drops a single entry whose value equals this task, whatever
					// its key.
					downloadTasks.values().remove(task);
					if (downloadTasks.size() == 0) {
						stopSelf();
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// 该服务不提供绑定功能
		return null;
	}

	// 下载中的任务
	private static Map<Integer, DownloadTask> downloadTasks;
	private static Context appContext;

	private static DownloadInfoDao downloadDao;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// Static state outlives a service instance, so loading runs only when the DAO or the map
		// is missing.
		if (!(downloadDao != null && downloadTasks != null)) {

			downloadTasks = new HashMap<Integer, DownloadTask>();
			downloadDao = new DownloadInfoDao();

			// 删除本应用旧版本的下载文件和记录
			cleanOldFiles();
			// 初始化下载对象
			List<DownloadInfo> downloadInfos = downloadDao.queryAll();
			if (downloadInfos != null)
				for (DownloadInfo info : downloadInfos) {
					// The status is re-read from the database by id rather than taken from the
					// loaded info.
					int status = downloadDao.getStatus(info.getPrivateFileId());
					if (status == DownloadInfo.STATUS_FINISH
							|| status == DownloadInfo.STATUS_CANCEL)
						continue;
					DownloadTask downloadTask = new DownloadTask(
							getApplicationContext(), info, taskListener);
					// Paused tasks are registered but not started; every other unfinished status
					// is reset to waiting and scheduled.
					if (status != DownloadInfo.STATUS_PAUSE) {
						info.setStatus(DownloadInfo.STATUS_WAIT);
						downloadTask.setStatus(DownloadInfo.STATUS_WAIT);
						scheduleTask(downloadTask);
					}
					downloadTasks.put(info.getPrivateFileId(), downloadTask);
				}

		}

	}

	/**
	 * Rows for this app's package come back in ascending vcode order, and all but the last,
	 * highest one lose their file and record; with fewer than two rows nothing happens. Example:
	 * vcodes 10, 12 and 15 leave only 15.
	 */
	private static void cleanOldFiles() {
		String pkgName = appContext.getPackageName();
		List<DownloadInfo> listInfo = downloadDao.queryByPackage(pkgName,
				"vcode");
		if (null != listInfo && listInfo.size() >= 2) {
			int size = listInfo.size();
			// 保留版本号最高的一条
			for (int i = 0; i < size - 1; ++i) {
				DownloadInfo item = listInfo.get(i);
				String filePath = item.getFiledir();
				String fName = item.getFileName();
				// A missing file name skips only the file deletion; the record is still removed
				// below.
				if (!TextUtils.isEmpty(fName)) {

					File f = new File(filePath, fName);
					if (f.exists()) {
						f.delete();
					}
				}

				downloadDao.deleteInfo(item);
			}
		}
	}

	/**
	 * Status 5 goes straight to onFinished and status 3 is left as is. Otherwise the task starts on
	 * wifi, when non-wifi download is allowed, or when the current network type is a
	 * case-insensitive substring of the info's mobile download type. With no network type nothing
	 * happens.
	 */
	private static void scheduleTask(DownloadTask task) {
		boolean netWorkType = false;
		if (task == null) {
			return;
		}
		if (task.getStatus() == DownloadInfo.STATUS_FINISH) {
			task.onFinished();
			return;
		}
		if (task.getStatus() == DownloadInfo.STATUS_DOWNLOADING) {
			return;
		}
		// 判断当前网络是否是wifi
		String netType = NetworkUtils.getNetworkType(appContext);
		// The network type at scheduling time is kept as the tag, which handleNetChange compares
		// later to detect a switch.
		task.setTag(netType);
		if (netType != null) {
			netType = netType.toLowerCase();
		}
		String mobileType = task.getDownloadInfo().getMobileDownloadType();
		if (netType != null && mobileType != null) {
			mobileType = mobileType.toLowerCase();
		}
		if (!TextUtils.isEmpty(mobileType) && !TextUtils.isEmpty(netType)) {
			// Example: a mobile download type of "a,b" contains the network type "B" once both are
			// lowercased.
			if (mobileType.contains(netType)) {
				netWorkType = true;
			}
		}
		if (!TextUtils.isEmpty(netType)) {
			if (netType.equalsIgnoreCase("wifi")
					|| (task.getDownloadInfo().isNonWifiDownload()) || netWorkType) {
				// 开启线程下载
				task.start();
			} else {
				DownloadInfo info = task.getDownloadInfo();
				SuningLog.e("SuningDownloadService",
						"---SuningDownloadService-download-getDownloadpath::"
								+ info.getDownloadpath());
				if (info != null) {
					// A task not allowed on this network is only kept in the map, so a later
					// network change or command can schedule it again.
					if ((!downloadTasks.containsKey(info.getPrivateFileId()))) {
						downloadTasks.put(info.getPrivateFileId(), task);
					}
				}

			}
		}
	}

	public static DownloadInfoDao getDownloadDao() {
		return downloadDao;
	}

	/**
	 * Returns true when either the wifi or the mobile network reports CONNECTED, and false before
	 * onCreate has set a context.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager conn = (ConnectivityManager) (appContext != null ? appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE) : null);
		NetworkInfo.State mobile = null;
		if (conn != null) {
			NetworkInfo mobNetInfoActivity = conn
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mobile = (mobNetInfoActivity != null ? mobNetInfoActivity
					.getState() : null);
		}
		NetworkInfo.State wifi = null;
		if (conn != null) {
			NetworkInfo wifiNetInfoActivity = conn
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifi = (wifiNetInfoActivity != null ? wifiNetInfoActivity
					.getState() : null);
		}

		return (mobile == NetworkInfo.State.CONNECTED) || (wifi == NetworkInfo.State.CONNECTED);
	}

	private void handleNetChange() {
		if (isNetworkConnected()) {// 网络可用
			List<DownloadTask> taskList = new ArrayList<DownloadTask>();
			for (int token : downloadTasks.keySet()) {
				DownloadTask task = downloadTasks.get(token);
				taskList.add(task);

			}
			if (taskList.size() > 0) {
				// Sorted oldest creation time first, ties broken by ascending private file id, so
				// older downloads are handled first.
				Collections.sort(taskList, new Comparator<DownloadTask>() {
					@Override
					public int compare(DownloadTask lhs, DownloadTask rhs) {
						int res = lhs.getCreateTime() < rhs.getCreateTime() ? -1
								: (lhs.getCreateTime() > rhs.getCreateTime() ? 1 : 0);
						if (res == 0) {
							DownloadInfo info = lhs.getDownloadInfo();
							DownloadInfo other = rhs.getDownloadInfo();
							res = info.getPrivateFileId()
									- other.getPrivateFileId();
							if (res == 0) {
								res = 0;
							}
						}
						return res;
					}
				});
				String pkgName = appContext.getPackageName();
				String netType = NetworkUtils.getNetworkType(appContext);
				for (DownloadTask task : taskList) {
					SuningLog.i("SuningDownloadService",
							"---SuningDownloadService-handleNetChange-getDownloadpath::"
									+ task.getDownloadInfo().getDownloadpath());
					SuningLog.i("SuningDownloadService",
							"---SuningDownloadService-handleNetChange-getStatus::"
									+ task.getStatus());

					DownloadInfo itemInfo = task.getDownloadInfo();
					String owerPkgName = itemInfo.getPackageName();
					// Only tasks for this app's own APK are checked against the network type
					// stored in their tag.
					if (!TextUtils.isEmpty(pkgName) && pkgName.equals(owerPkgName)) {// 自己的apk
						String simpleName = task.getTag();
						boolean isAPK = itemInfo.isAPKFile();
						// Example: a task tagged with one network type at scheduling is stopped
						// when the current type differs, unless it is paused or finished.
						if (!TextUtils.isEmpty(netType)
								&& isAPK
								&& !netType.equals(simpleName)
								&& !(task.getStatus() == DownloadInfo.STATUS_PAUSE || task
										.getStatus() == DownloadInfo.STATUS_FINISH)) {// 网络类型与任务记录的不一致，则停止任务
							task.stop();
							continue;
						}
					}

					// Only tasks parked by a lost network or in warm-up are rescheduled; the
					// others keep their state.
					if (task.getStatus() == DownloadInfo.STATUS_NO_NETWORK
							|| task.getStatus() == DownloadInfo.STATUS_WARM_UP) {// 网络恢复后重新调度该任务
						scheduleTask(task);
					}

				}
			}
		} else {
			// 在无网的情况下置 连接中、下载中、等待中 为 切换中。
			for (int token : downloadTasks.keySet()) {
				DownloadTask task = downloadTasks.get(token);
				// Marking these no-network makes a running thread leave its read loop and lets the
				// next connected change reschedule them.
				int status = task.getStatus();
				if (status == DownloadInfo.STATUS_CONNECTING
						|| status == DownloadInfo.STATUS_DOWNLOADING
						||  status == DownloadInfo.STATUS_WAIT){
					task.setStatus(DownloadInfo.STATUS_NO_NETWORK);
				}
			}
		}
	}

	/**
	 * Synchronized on the service instance, so two adds cannot interleave their map checks.
	 */
	private synchronized void handleDownloadInfo(DownloadInfo info) {
		if (info != null) {// 如果是与当前包名相同，则停止旧版本的任务。
			// For this app's own package, running tasks of every stored version with a lower vcode
			// than the incoming one are stopped.
			if (appContext.getPackageName().equals(info.getPackageName())) {
					if (info != null) {// 取消下载状态中的同包名的旧apk下载。
						String pkgName = appContext.getPackageName();
						List<DownloadInfo> listInfo = downloadDao
								.queryByPackage(pkgName, "vcode");
						if (null != listInfo && listInfo.size() > 0) {
							int size = listInfo.size();
							// 任务中 把同包名的，VCode小于添加条目对象的，都stop掉.
							for (int i = 0; i < size; ++i) {
								DownloadInfo item = listInfo.get(i);
								if (null != item
										&& item.getVcode() < info.getVcode()) {
									DownloadTask task = downloadTasks.get(item
											.getPrivateFileId());
									if (null != task) {
										task.stop();
									}
								}
							}
						}
					}
			}
			// 判断下载任务列表中是否有当前下载应用，若有 则处理，否则直接调用createTask（）。
			if (downloadTasks.containsKey(info.getPrivateFileId())) {
				DownloadTask taskObj = downloadTasks.get(info
						.getPrivateFileId());
				DownloadInfo downloadInfo = downloadTasks.get(
						info.getPrivateFileId()).getDownloadInfo();// 获取内存中的Dnfo
				String downloadPath = downloadInfo.getDownloadpath();
				final String newUri = info.getDownloadpath();

				String fileName = downloadInfo.getFileName();
				String folder = downloadInfo.getFiledir();
				File file = null;
				if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(folder)) {
					file = new File(folder, fileName);
				}
				int dbState = downloadInfo.getStatus();
				// A finished record whose file is gone is dropped and rebuilt from the incoming
				// info.
				if (file != null && !file.exists() && dbState == DownloadInfo.STATUS_FINISH) {// 文件已被删除，则移除旧任务并重新添加
					synchronized (downloadTasks) {
						downloadTasks.values().remove(taskObj);
					}
					// 重新创建并添加任务
					createTask(info);
				} else 	if (downloadInfo != null && !downloadInfo.getNoticeAction().equals(info.getNoticeAction())) {
					// 如果noticeaction不一致，则置为一致
					downloadInfo.setNoticeAction(info.getNoticeAction());
					// The notice flag is copied as well and pushed to a running thread, which
					// otherwise reads it only at start.
					downloadInfo.setNoticeDownloading(info.isNoticeDownloading());
					DownloadThread downloadThread = taskObj.getDownloader();
					if (downloadThread != null) {
						downloadThread.setNoticeDownloading(info.isNoticeDownloading());
					}
				} else if (downloadInfo != null && downloadInfo.isNoticeDownloading() != info.isNoticeDownloading()) {
					// 通知栏显示标识不一致时，统一设为显示
					final boolean preInfoNoticeDownloading = downloadInfo.isNoticeDownloading();
					final boolean currentNoticeDownloading = info.isNoticeDownloading();
					// Whichever side had notification off, both end up with it on.
					downloadInfo.setNoticeDownloading(true);
					info.setNoticeDownloading(true);
					DownloadThread downloadThread = taskObj.getDownloader();
					if (downloadThread != null) {
						downloadThread.setNoticeDownloading(true);
					}
					// When the incoming info turned notification on, the task is also allowed on
					// mobile data; otherwise a paused task stays paused.
					if (!preInfoNoticeDownloading && currentNoticeDownloading) {
						taskObj.getDownloadInfo().setNonWifiDownload(true);
						scheduleTask(taskObj);
					} else {
						if (taskObj.getStatus() != DownloadInfo.STATUS_PAUSE)
							scheduleTask(taskObj);
					}
				} else {
					// With nothing changed, the existing task is simply scheduled again.
					scheduleTask(downloadTasks.get(Integer.valueOf(info.getPrivateFileId())));
				}
			} else {
				// 添加任务
				createTask(info);
			}
		}
	}

	/**
	 * Picks the save directory: the info's own directory when it can be ensured, the APK directory
	 * when a given directory could not be created, and otherwise the APK or common directory by
	 * file type.
	 */
	private void createTask(DownloadInfo info) {
		boolean dirExists = false;
		String dir = info.getFiledir();
		boolean isAPK = info.isAPKFile();
		boolean directoryCreate = false;
		if (!TextUtils.isEmpty(dir)) {
			directoryCreate = true;
		}
		if (directoryCreate) {
			dirExists = FileUtils.ensureDirectory(dir);
		}
		if (!dirExists) {
			dir = null;
		}
		if (TextUtils.isEmpty(dir)) {
			if (directoryCreate && !dirExists) {
				dir = FileUtils.getApkDir(this);
			} else {
				if (isAPK) {
					dir = FileUtils.getApkDir(this);
				} else {
					dir = FileUtils.getComFileDir(this);
				}
			}
		}
		info.setFiledir(dir);
		DownloadTask downloadTask = new DownloadTask(getApplicationContext(),
				info, taskListener);
		// A task whose status is already finished is neither registered nor scheduled.
		if(downloadTask.getStatus() != DownloadInfo.STATUS_FINISH) {
			downloadTasks.put(info.getPrivateFileId(), downloadTask);
			scheduleTask(downloadTask);
		}
	}
}
