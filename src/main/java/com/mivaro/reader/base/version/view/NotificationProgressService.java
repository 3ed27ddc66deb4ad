/*
 * Keeps one ongoing download notification, with id 0, and is driven by startService intents whose
 * "notification_operation" extra means 0 create, 1 update, 2 remove. Creation runs directly in
 * onStart. Updates and removal are posted to a Handler, which rewrites the notification's
 * RemoteViews from the intent's bundle and posts it again. The notification field is the shared
 * state between the two: updates are dropped while it is null, and removal sets it back to null.
 * The static running flag is true from a create request until a remove request.
 */
package com.mivaro.reader.base.version.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.reader.R;

import java.math.BigDecimal;

public class NotificationProgressService extends Service {
    /**
     * Set true by operation 0 and false by operation 2; nothing in this class reads it.
     */
    public static boolean running = false;

    private Notification notification;

    private NotificationManager notificationManager;

    /**
     * Created with no Looper argument, so the Handler binds to the thread that constructs the
     * service, and messages are handled there one at a time.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Checked again here because an operation-2 message can clear the notification
                    // between the moment an update is queued and the moment it is handled.
                    if (notification == null) {
                        break;
                    }
                    Bundle bundle = msg.getData();
                    int progress = bundle.getInt("download_progress");
                    // The percentage is capped at 99, so the bar never shows complete. Completion
                    // is signalled by operation 2, which removes the notification.
                    if (progress >= 100) {
                        progress = 99;
                    }
                    // Read with getInt and widened to long.
                    long downloadsize = bundle.getInt("download_downloadsize");
                    int downloadstatus = bundle.getInt("download_status");
                    long filesize = bundle.getLong("download_filesize");
                    if (downloadsize > filesize) {
                        // When the reported size exceeds the file size, it is estimated from the
                        // percentage using integer division: a file size of 2000000 at 50% gives
                        // 20000 * 50 = 1000000.
                        downloadsize = (filesize / 100) * progress;
                    }

                    RemoteViews rViews = notification.contentView;
                    rViews.setTextViewText(R.id.fileName, context.getString(R.string.download_finish)
                            + (progress) + "%");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rViews.setTextColor(R.id.fileName, Color.parseColor("#595959"));
                        rViews.setTextColor(R.id.operation, Color.parseColor("#595959"));
                    }

                    // A negative percentage shows "0" instead of a size. Otherwise bytes become
                    // megabytes to two places: 1572864 gives "1.50M   ".
                    rViews.setTextViewText(R.id.rate,
                            (progress < 0 ? 0 : String.valueOf(new BigDecimal(((double) downloadsize) / (1024 * 1024))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP)))
                                    + "M"
                                    + "   ");
                    rViews.setProgressBar(R.id.progress, 100, progress, false);
                    String operation;
                    // Paused and failed downloads show the continue label; every other status shows
                    // pause.
                    switch (downloadstatus) {
                        case DownloadInfo.STATUS_PAUSE:
                        case DownloadInfo.STATUS_FAIL:
                            operation = context.getString(R.string.download_continue);
                            break;
                        default:
                            operation = context.getString(R.string.download_pause);
                            break;
                    }
                    rViews.setTextViewText(R.id.operation, operation);
                    // Posting under the same id 0 replaces the notification shown instead of
                    // adding another.
                    notificationManager.notify(0, notification);
                    break;
                case 2:
                    notificationManager.cancel(0);
                    // Clearing the field makes any later operation 1 a no-op until operation 0
                    // builds a new notification.
                    notification = null;
                    break;
            }
        };
    };

    /**
     * The service itself, captured when the object is constructed; used for strings, package name
     * and PendingIntents.
     */
    private Context context = this;

    private DownloadInfo downloadInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Must run before onStart, because every operation uses notificationManager.
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 0：创建 1：进度更新 2：下载完成
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the extra is missing, so a bundle without it is treated as a
        // create request.
        int option = bundle.getInt("notification_operation");
        // Replaced on every request; the create branch uses it to build the intent that the
        // operation button sends to the download service.
        downloadInfo = intent.getParcelableExtra(DownloadController.downloadDataKey);
        switch (option) {
            case 0:
                running = true;
                long when = System.currentTimeMillis();
                // A notification is posted under id 0, then a second one with a different small
                // icon is built and posted under the same id. The second replaces the first and is
                // the one the field keeps for later updates.
                notification = new Notification(R.drawable.icon_info_small, context.getString(R.string.app_name), when);
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_download_notification);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each create
                // refreshes its extras with the current download.
                PendingIntent operationPendingIntent = PendingIntent.getService(
                        context, 0, DownloadController.buildDownloadIntent(context, downloadInfo),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(R.id.operation, operationPendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contentView.setTextColor(R.id.fileName, Color.parseColor("#595959"));
                    contentView.setTextColor(R.id.operation, Color.parseColor("#595959"));
                }
                notification.contentView = contentView;
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;
                notificationManager.notify(0, notification);

                long when2 = System.currentTimeMillis();
                notification = new Notification(R.drawable.icon, context.getString(R.string.app_name), when2);
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                RemoteViews contentView2 = new RemoteViews(context.getPackageName(), R.layout.layout_download_notification);
                PendingIntent operationPendingIntent2 = PendingIntent.getService(
                        context, 0, DownloadController.buildDownloadIntent(context, downloadInfo),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView2.setOnClickPendingIntent(R.id.operation, operationPendingIntent2);
                contentView2.setOnClickPendingIntent(R.id.operation, operationPendingIntent2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contentView2.setTextColor(R.id.fileName, Color.parseColor("#595959"));
                    contentView2.setTextColor(R.id.operation, Color.parseColor("#595959"));
                }
                notification.contentView = contentView2;
                PendingIntent contentIntent2 = PendingIntent.getActivity(
                        context, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent2;
                notificationManager.notify(0, notification);
                break;
            case 1:
            	// Progress requests that arrive before a create, or after a remove, are ignored.
            	if(notification!=null){
            	 	Message msg = handler.obtainMessage();
     	            msg.what = 1;
     	            msg.setData(bundle);
     		        handler.sendMessage(msg);
            	}
                break;
            case 2:
                // running is cleared at once, while the notification itself is removed when the
                // Handler processes the message.
                running = false;
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
