/*
 * Mirrors the android.util.Log level methods. Each call formats the message with a prefix, the
 * process id, the level and the tag, and appends it to one shared bounded in-memory queue. It also
 * writes the message to logcat, but only while LogUtil.isDebug is set. The queue is static, so
 * entries from every caller land in the same store.
 */
package com.mivaro.statistics;

import android.util.Log;

import com.mivaro.statistics.tools.LogPrefix;
import com.mivaro.statistics.tools.BoundedQueue;
import com.mivaro.statistics.tools.LogUtil;

/**
 * 日志工具：在原生Log.d/e/i/v/w基础上把日志存入内存，调试模式下同时在logcat输出
 */
public final class CloudytraceLog {

    /**
     * Capacity 1000; getUserLog hands out this same instance, so callers read and change the live
     * queue.
     */
    private static BoundedQueue<String> userLog =new BoundedQueue<String>(1000); //如果存储过多的日志，可考虑写入文件分析

    public static void d(String tag,String msg){
        getUserLog().add(getLogMsg("D",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.d(tag,msg);
        }
    }

    public static void e(String tag,String msg){
        getUserLog().add(getLogMsg("E",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.e(tag,msg);
        }
    }

    public static void i(String tag,String msg){
        getUserLog().add(getLogMsg("I",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.i(tag,msg);
        }
    }

    public static void v(String tag,String msg){
        getUserLog().add(getLogMsg("V",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.v(tag,msg);
        }
    }

    public static void w(String tag,String msg){
        getUserLog().add(getLogMsg("W",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.w(tag,msg);
        }
    }

    public static void wtf(String tag,String msg){
        getUserLog().add(getLogMsg("WTF",tag,msg));
        if(LogUtil.isDebug)
        {
            Log.wtf(tag,msg);
        }
    }

    public static String getLogMsg(String type,String tag,String msg) {
        StringBuffer buffer = new StringBuffer();
        // Example: level D, tag Net, message ok and process id 1234 produce the prefix followed by
        // (1234) D/Net ok.
        buffer.append(LogPrefix.getPrefix() + "(").append(android.os.Process.myPid()).append(") ").append(type).append('/').append(tag).append(" ").append(msg);
        return buffer.toString();
    }

    public static BoundedQueue<String> getUserLog() {
        return userLog;
    }

}
