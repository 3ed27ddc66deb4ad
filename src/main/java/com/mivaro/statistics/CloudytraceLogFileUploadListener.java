/*
 * Defines the callback that receives a log file upload result as a plain int, together with the
 * result codes and a listener that only logs. Callers match the int against
 * UploadLogFileResult.getCode().
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.LogUtil;

/**
 * <p>Description:	日志文件上传结果回调接口，自己实现必须实现getUploadLogFileResult()方法；</p>
 * <p> 若只需要简单策略的回调，可使用CloudytraceLogFileUploadListener.CloudytraceSimpleLogFileUploadListener</p>
 */
public interface CloudytraceLogFileUploadListener{

    /**
     * 日志文件上传结果回调
     * @param result 上传结果
     */
    void getUploadLogFileResult(int result);

    /**
    * @Description:      日志文件回调结果标识
    */
    public enum UploadLogFileResult{
        /**
         * Codes 0 to 2 report an upload, a finished zip or a deferred upload; 101 to 103 describe
         * directory or file problems, and 201 to 204 failures while zipping, writing or deleting.
         */
        SUCCESS(0,"上传成功"), ZIP_SUCCESS(1,"压缩成功"), UPLOAD_IT_LATER(2,"当前环境不符合上传条件"),
        EMPTY_DIRECTORY(101,"目录为空"),
        FILE_NO_EXIST(102,"文件不存在"),
        LOG_FILE_TOO_LARGE(103,"文件过大"),
        ZIP_FAILED(201,"压缩失败"),
        ZIP_TOO_LARGE(202,"压缩文件过大"),
        PACKAGE_WRITE_FAILED(203,"pageInfo写入失败"),
        DELETE_FAILED(204,"删除失败");

        private int code;
        private String msg;

        UploadLogFileResult(int code,String msg){
            this.code = code;
            this.msg = msg;
        }

        public final int getCode(){
            return this.code;
        }

        public final String getMsg(){
            return this.msg;
        }
    }

    //简单回调机制，只输出回调日志
    class CloudytraceSimpleLogFileUploadListener implements CloudytraceLogFileUploadListener{
        @Override
        public void getUploadLogFileResult(int uploadLogFileResult){
            LogUtil.info("日志上传结果回调："+uploadLogFileResult);
        }
    }

}
