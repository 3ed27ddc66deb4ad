package com.mivaro.service.ebuy.service.statistics.custom;

import java.io.File;

/**
 * 日志上传: sends the log files of a folder that the filter chose.
 */
public interface CustomUploader {

    void upload(File uploadDir, CustomLog.Filter filter);
}
