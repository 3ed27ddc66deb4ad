package com.mivaro.mobile.download.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.core.DownloadInfo;

public final class NoticeSender {

    /**
     * Sends the DownloadInfo to in-process receivers registered for its noticeAction. A null
     * downloadInfo sends nothing.
     */
    public static void sendDownloadNotice(final Context context, final DownloadInfo downloadInfo){
        if(downloadInfo!=null){
            Intent sendIntent=new Intent();
            sendIntent.setAction(downloadInfo.getNoticeAction());
            sendIntent.putExtra(DownloadController.downloadDataKey, downloadInfo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
        }
    }
}
