/*
 * Wraps a DownloadInfo in an event, handing its private file id to the SuningEvent constructor.
 */
package com.mivaro.reader.home.event;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.service.ebuy.service.base.SuningEvent;

public class DownloadEvent extends SuningEvent {
    public DownloadEvent(DownloadInfo info) {
        // A null info throws NullPointerException here, before the field is set.
        super(info.getPrivateFileId());
        this.info = info;

    }

    private DownloadInfo info;

    public final DownloadInfo getInfo() {
        return info;
    }
}
