/*
 * Event object carrying one file path, set in the constructor and read back unchanged through
 * getFilePath.
 */
package com.mivaro.reader.bookshelf.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * 传递WiFi上传成功后的文件路径
 *
 */

public class WifiBookEvent extends SuningEvent {

    private String filePath;

    public WifiBookEvent(String filePath) {
        this.filePath = filePath;
    }

    public final String getFilePath() {
        return filePath;
    }
}
