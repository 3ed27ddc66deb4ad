package com.mivaro.mobile.ucwv.model;

/**
 * A file part of an upload form: its form field name, file name and bytes.
 */
public class UFile {
    private String formName;
    private String fileName;
    private byte[] data;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
