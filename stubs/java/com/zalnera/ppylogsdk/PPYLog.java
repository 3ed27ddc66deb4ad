/* Stand-in for the video SDK's play-log reporter (com.zalnera.ppylogsdk, served by no registry). It keeps the client
 * name, media info and this install's id, and writes each posted log to logcat as JSON; nothing is sent. */
package com.zalnera.ppylogsdk;

import android.util.Log;

import com.google.gson.Gson;

import java.util.UUID;

public final class PPYLog {

    private static final PPYLog INSTANCE = new PPYLog();
    private final String appUuid = UUID.randomUUID().toString();
    private String clientName;
    private int channelId;
    private int drmMode;
    private int mediaType;

    private PPYLog() {
    }

    public static PPYLog getInstance() {
        return INSTANCE;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setMediaLogInfo(int channelId, int drmMode, int mediaType) {
        this.channelId = channelId;
        this.drmMode = drmMode;
        this.mediaType = mediaType;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public void post(Object log) {
        Log.i("PPYLog", clientName + " ch=" + channelId + " drm=" + drmMode + " media=" + mediaType + " "
                + log.getClass().getSimpleName() + new Gson().toJson(log));
    }
}
