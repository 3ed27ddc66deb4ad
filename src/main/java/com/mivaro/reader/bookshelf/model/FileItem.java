/*
 * Holds one file shown in the import list: its name, path, display-ready size and date strings, a
 * checked flag the list toggles, and an added flag. Both flags start false. The added flag can
 * only be set through markAdded and is never cleared.
 */
package com.mivaro.reader.bookshelf.model;

public final class FileItem {

    private boolean checked = false;
    private boolean added = false;
    private String fileName;
    private String path;
    private String fileSize;
    private String date;

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileSize() {
        return fileSize;
    }

    public final void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final boolean isAdded() {
        return added;
    }

    /**
     * Once this is set, the adapter stops toggling checked for the item.
     */
    public final void markAdded() {
        this.added = true;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
