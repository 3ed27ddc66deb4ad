package com.mivaro.mobile.download.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.core.DownloadInfo;

public final class NoticeSender {

    /**
     * Sends a copy of the DownloadInfo as it is now (the task goes on changing its own) to in-process
     * receivers registered for its noticeAction. A null downloadInfo sends nothing.
     */
    public static void sendDownloadNotice(final Context context, final DownloadInfo downloadInfo){
        if(downloadInfo!=null){
            Intent sendIntent=new Intent();
            sendIntent.setAction(downloadInfo.getNoticeAction());
            Parcel parcel = Parcel.obtain();
            downloadInfo.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            sendIntent.putExtra(DownloadController.downloadDataKey, DownloadInfo.CREATOR.createFromParcel(parcel));
            parcel.recycle();
            LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
        }
    }
}
