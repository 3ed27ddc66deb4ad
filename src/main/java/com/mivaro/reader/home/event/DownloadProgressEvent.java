/*
 * Event built from an int id, passed to SuningEvent, plus a file name and save path fixed at
 * construction; its progress text starts null and is changed afterwards through the setter.
 */
package com.mivaro.reader.home.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class DownloadProgressEvent extends SuningEvent {

    public final String getProgressText() {
        return progressText;
    }

    public final void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    String progressText;

    public DownloadProgressEvent(int id, String fileName, String savePath) {
        super(id);
        this.fileName = fileName;
        this.savePath = savePath;

    }

    String fileName;
    String savePath;

    public final String getSavePath() {
        return savePath;
    }

}
