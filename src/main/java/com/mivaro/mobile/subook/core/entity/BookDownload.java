/*
 * ORMLite entity for the book_download table, one download record per row: a generated id, the
 * owning user, the source URL, a resource name, the local path, total and completed byte counts,
 * and a status. Only user, URL and status have accessors here. The status is stored as a plain
 * int, and the DownloadStatus enum supplies the codes 1 to 4 that go there.
 */
package com.mivaro.mobile.subook.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载信息
 */

@DatabaseTable(tableName = "book_download")
public class BookDownload implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 下载状态
     */
    public enum DownloadStatus {
        /**
         * 下载中
         */
        DOWNLOADING(1),
        /**
         * 暂停
         */
        PAUSE(2),
        /**
         * 失败
         */
        ERROE(3),
        /**
         * 完成
         */
        SUCCESS(4);
        /**
         * This is the code written to the status column. Read it through value rather than
         * ordinal(), since the codes start at 1 and the ordinals start at 0.
         */
        public int value;

        DownloadStatus(int value) {
            this.value = value;
        }
    }

    @DatabaseField(generatedId = true, columnName = "download_id")
    private int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "res_name")
    private String resName;
    @DatabaseField(columnName = "local_path")
    private String localPath;
    @DatabaseField(columnName = "total_size")
    private long totalSize;
    @DatabaseField(columnName = "completed_size")
    private long completedSize;
    @DatabaseField(columnName = "status")
    private int status;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
