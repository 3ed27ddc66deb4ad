/*
 * Handles download broadcasts carrying a DownloadInfo and branches on its notice action: app
 * update, book download or TTS download. For an update of this app's own package it sends the
 * status to NotificationProgressService as operation 0 (create), 1 (progress) or 2 (finish). On
 * finish it verifies the APK and then installs it or opens VersionUpdateActivity. For books it
 * records the final status, fetches a DRM key after a successful download of a book that has none
 * stored, and posts sticky progress events. TTS downloads only post a DownloadEvent. The context
 * from the latest onReceive is kept in a field because the asynchronous verify callback in
 * showUpdateDialog needs it.
 */
package com.mivaro.reader.base.version.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.drm.client.EpubDrmHelper;
import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.version.apk.ApkUtils;
import com.mivaro.reader.base.version.apk.UpdateUtils;
import com.mivaro.reader.base.version.ui.update.ApkVerifyTask;
import com.mivaro.reader.base.version.ui.update.BaseVersionUpdate;
import com.mivaro.reader.base.version.ui.update.UpdateConfig;
import com.mivaro.reader.base.version.ui.update.VersionNormalUpdate;
import com.mivaro.reader.base.version.ui.update.VersionUpdateActivity;
import com.mivaro.reader.base.version.ui.update.VersionUpdateControl;
import com.mivaro.reader.bookmanager.BookManager;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.DownloadManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.event.DownloadProgressEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

import java.io.File;
import java.text.NumberFormat;

/**
 * 多种下载处理中心
 */
@SuppressWarnings({ "unused" })
public class DownloadReceiver extends BroadcastReceiver {

    // Matched against DownloadInfo.getNoticeAction() to pick the branch in onReceive; an action
    // equal to none of the three is ignored.
    public static String UPDATE_ACTION = "ebuy_app_update_action";

    public static String READBOOK_ACTION = "readbook_download_action";

    public static String TTS_ACTION = "tts_download_action";

    // Overwritten by every broadcast and read later by the ApkVerifyTask callback, after onReceive
    // has returned.
    private Context context;

    private final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Assigned before the null check, so a null context is stored too, even though processing
        // then stops.
        this.context = context;
        DownloadInfo downloadInfo = intent.getParcelableExtra(DownloadController.downloadDataKey);
        if (downloadInfo == null || context == null) {
            return;
        }
        String action = downloadInfo.getNoticeAction();
        String packageName = downloadInfo.getPackageName();
        int status = downloadInfo.getStatus();

        SuningLog.e(TAG, "---DownloadReceiver-noticeAction-:" + action);
        SuningLog.e(TAG, "---downloadStatus--:" + status);

        if (UPDATE_ACTION.equals(action)) {
            // Update broadcasts for any other package, or with a null package name, are dropped.
            if (context.getPackageName().equalsIgnoreCase(packageName)) {
                // A progress notification is driven only while an update download is tracked;
                // otherwise the only reaction is the dialog at STATUS_FINISH, with no failure toast.
                if (BaseVersionUpdate.downloadInProgress || downloadInfo.isNoticeDownloading()) {
                    // Operation 0 tells the service to build the notification that later
                    // operation-1 updates change.
                    if (status == DownloadInfo.STATUS_WARM_UP) {
                        Intent updateIntent = new Intent(context, NotificationProgressService.class);
                        Bundle bundle = UpdateUtils.buildProgressBundle(downloadInfo);
                        updateIntent.putExtras(bundle);
                        updateIntent.putExtra(DownloadController.downloadDataKey, downloadInfo);
                        updateIntent.putExtra("notification_operation", 0);
                        context.startService(updateIntent);
                    } else {
                        // STATUS_CANCEL sends nothing to the notification service.
                        if (DownloadInfo.STATUS_FINISH != status && DownloadInfo.STATUS_CANCEL != status) {
                            Intent updateIntent = new Intent(context, NotificationProgressService.class);
                            Bundle bundle = UpdateUtils.buildProgressBundle(downloadInfo);
                            updateIntent.putExtras(bundle);
                            updateIntent.putExtra(DownloadController.downloadDataKey, downloadInfo);
                            updateIntent.putExtra("notification_operation", 1);
                            context.startService(updateIntent);
                        } else if (DownloadInfo.STATUS_FINISH == status
                                && context.getPackageName().equalsIgnoreCase(packageName)) {
                            Intent updateIntent = new Intent(context, NotificationProgressService.class);
                            Bundle bundle = UpdateUtils.buildProgressBundle(downloadInfo);
                            updateIntent.putExtras(bundle);
                            updateIntent.putExtra(DownloadController.downloadDataKey, downloadInfo);
                            updateIntent.putExtra("notification_operation", 2);
                            context.startService(updateIntent);
                            // flag true: a failed APK verification shows an error toast.
                            showUpdateDialog(downloadInfo, true);
                        }

                    }
                } else {
                    if (DownloadInfo.STATUS_FINISH == status) {
                        if (context.getPackageName().equalsIgnoreCase(packageName)) {
                            // flag false: a failed verification here is silent.
                            showUpdateDialog(downloadInfo, false);
                        }
                    }
                }
            }
        } else if (READBOOK_ACTION.equals(action)) {
            SuningLog.e("DownloadProgressEvent",
                    downloadInfo.getDownloadpath() + "   " + downloadInfo.getFiledir());
            int state = downloadInfo.getStatus();
            int downLength = downloadInfo.getDownlength();
            SuningLog.e("DownloadProgressEvent",
                    state + " downloadSize:" + downLength + "   " + downloadInfo.getFilesize());
            switch (state) {
                case DownloadInfo.STATUS_FINISH:
                    // A finished download records SUCCESS before the book record is updated from this
                    // download.
                    DownloadManager.getInstance()
                            .updateStatus(UserIdProvider.getInstance().getUserId(),
                                    BookDownload.DownloadStatus.SUCCESS.value);
                    BookManager2.getInstance().updateFromDownload(UserIdProvider.getInstance().getUserId(),
                            downloadInfo);

                    // Paths that name neither an .epub nor a .txt file, such as .su or .sue files,
                    // go on to the DRM key lookup. This test is case-sensitive, but the extension
                    // tests below lowercase the path first.
                    String filepath = downloadInfo.getDownloadpath();
                    if (!filepath.contains(".epub") && !filepath.contains(".txt")) {
                        final Book book =
                                BookManager2.getInstance().getUserBook(UserIdProvider.getInstance().getUserId(),
                                        filepath);
                        if (book != null) {
                            BookAsymmetricKey queryBook =
                                    BookManager.getInstance().queryBookMark(book.getUserId(),
                                            book.getProductCode());
                            // A key is fetched only when none is stored for this user and product
                            // code. A failed sync stores nothing, so the next finished download of
                            // the same book tries again.
                            if (queryBook == null) {
                                // kkstr stays empty when neither extension matches or loading
                                // throws, and the empty string still passes the null check below.
                                // It becomes null only when the DRM version itself is null, and
                                // then no sync is made.
                                String kkstr = "";
                                // ".sue" must be tested before ".su", because every path
                                // containing ".sue" also contains ".su". Otherwise .sue books
                                // would go to the SubookDrmHelper loader instead of EpubDrmHelper.
                                if (filepath.toLowerCase().contains(".sue")) {
                                    try {
                                        SuBookDocument document =
                                                EpubDrmHelper.getInstance().loadSueBook(
                                                        new File(book.getLocalPath()));

                                        if (null != document) {
                                            String kk = document.getDrm().getVersion();

                                            kkstr = kk;
                                        }

                                    } catch (SuException e) {
                                        e.printStackTrace();
                                    } catch (SuFileException e) {
                                        e.printStackTrace();
                                    }
                                } else if (filepath.toLowerCase().contains(".su")) {
                                    try {
                                        SuBook k =
                                                SubookDrmHelper.getInstance().loadDocument(
                                                        new File(book.getLocalPath()));

                                        if (null != k) {
                                            String kk = k.getDrm().getVersion();

                                            kkstr = kk;
                                        }

                                    } catch (SuException e) {
                                        e.printStackTrace();
                                    } catch (SuFileException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (null != kkstr) {
                                    // Sends the DRM version for this product. On success the
                                    // returned string is stored as the kp of a new key row tied to
                                    // this book's user, book id and product code.
                                    BookManager.getInstance().syncBookMark(UserIdProvider.getInstance().getUserId(),
                                            book.getProductCode(), kkstr, new SuningNetTask.OnResultListener() {
                                                @Override
                                                public <T> void onResult(SuningNetTask<T> task, SuningNetResult ret) {
                                                    if (ret.isSuccess()) {
                                                        String data = (String) ret.getData();
                                                        BookAsymmetricKey key = new BookAsymmetricKey();
                                                        key.setUserId(book.getUserId());
                                                        key.setBookId(book.getBookId());
                                                        key.setKp(data);
                                                        key.setProductCode(book.getProductCode());
                                                        BookManager.getInstance().insertBookMark(key);
                                                    }
                                                }
                                            });
                                }

                            }
                        }

                    }

                    break;
                case DownloadInfo.STATUS_FAIL:
                    // A failed download is stored as PAUSE rather than as a failure.
                    DownloadManager.getInstance().updateStatus(UserIdProvider.getInstance().getUserId(),
                            BookDownload.DownloadStatus.PAUSE.value);

                    break;
                default:
                    break;
            }

            // Runs for every status, finished and failed included, so the final percentage is
            // posted as well.
            NumberFormat nFormat = NumberFormat.getInstance();
            nFormat.setMaximumFractionDigits(2);

            String progress;
            // A file size of 0 or less is reported as "0", which avoids dividing by zero. For
            // example, 512000 of 1024000 bytes gives "50".
            if (downloadInfo.getFilesize() > 0) {
                progress =
                        nFormat.format((((float) downLength) / downloadInfo.getFilesize()) * 100);
            } else {
                progress = "0";
            }

            final DownloadProgressEvent event =
                    new DownloadProgressEvent(downloadInfo.getPrivateFileId(), downloadInfo.getDownloadpath(), progress);
            // Both events are posted only when the download has a product code, and the event's
            // progress text carries that code.
            if (!TextUtils.isEmpty(downloadInfo.getProdectCode())) {
                event.setProgressText(downloadInfo.getProdectCode());
                EventBusProvider.postSticky(event);
                EventBusProvider.postSticky(new DownloadEvent(downloadInfo));
            }

        } else if (TTS_ACTION.equals(action)) {
            SuningLog.e("buding", downloadInfo.getDownloadpath() + "   " + downloadInfo.getFiledir());
            SuningLog.e("buding",
                    downloadInfo.getStatus() + " downloadSize:" + downloadInfo.getDownlength() + "   "
                            + downloadInfo.getFilesize());

            // TTS downloads post only the raw DownloadInfo; no status is recorded.
            EventBusProvider.postSticky(new DownloadEvent(downloadInfo));
        }

    }

    /**
     * 校验并显示升级对话框
     * 
     * @param downInfo
     */
    private void showUpdateDialog(final DownloadInfo downInfo, final boolean flag) {
        // Nothing happens without a file name, because the install path is built from it.
        if (downInfo == null || TextUtils.isEmpty(downInfo.getFileName())) {
            return;
        }

        // The stored APK signature, or "" if none is saved, is what ApkVerifyTask checks the
        // download against.
        String apkSign = SuningSP.getInstance().getPreferencesVal(UpdateConfig.apkSign, "");
        ApkVerifyTask task = new ApkVerifyTask(context, downInfo, apkSign);
        task.setVerifyListener(new ApkVerifyTask.VerifyListener() {
            @Override
            public void onVerifyResult(boolean verifyState) {
                if (verifyState) {
                    // Set here and read in the branch below: the activity is started only while
                    // the flag is true, and the flag is cleared before starting it.
                    SuningApplication.getInstance2().debugEnabled = true;
                    if (VersionNormalUpdate.normalUpdateEnabled && !TextUtils.isEmpty(downInfo.getFileName())) {
                        // The APK is located as getFiledir()/getFileName(), and installation is
                        // skipped when that file does not exist.
                        File apk = new File(downInfo.getFiledir(), downInfo.getFileName());
                        if (apk.exists()) {
                            UpdateUtils.installApk(context, apk);
                        }
                    } else {
                        SuningLog.i("Danny",
                                "--DownloadReceiver--startUpdate-isAppOnForeground-"
                                        + ApkUtils.isAppOnTop(context));
                        // The update activity opens only when no update is already in progress and
                        // the app is in the foreground.
                        if (!VersionUpdateControl.isUpdating() && ApkUtils.isAppOnTop(context)) {
                            if (SuningApplication.getInstance2().debugEnabled) {
                                SuningApplication.getInstance2().debugEnabled = false;
                                Intent intent = new Intent();
                                // Needed because a receiver's context is not an Activity, and
                                // starting an activity from it requires a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, VersionUpdateActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                } else {
                    if (flag) {
                        SuningToast.showMessage(context, R.string.act_update_download_error_apk);
                    }
                }
            }
        });
        // The verification runs asynchronously, so the listener above fires after onReceive has
        // returned.
        task.execute(10000);

    }
}
