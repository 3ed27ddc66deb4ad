/*
 * Holds the app's channel ID and channel name in static fields, filled lazily from channel
 * metadata read through ChannelUtils. Each getter reads the metadata only while its field is empty
 * and falls back to "10000" for the ID and "main" for the name, so once set the values stay fixed
 * until resetChannelInfo clears and reloads them. It also returns the fixed terminal type and
 * deletes the channel temp file.
 */
package com.mivaro.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.utils.chanelUtil.ChannelUtils;

import java.io.File;

/**
 * @desc 终端类型与渠道信息工具类
 */
public final class FunctionUtils {
    static final String TAG = "FunctionUtils";
    /** 终端类型:Android value = "android". 渠道使用 */
    static final String TERMINAL_TYPE = "android";

    /**
     * Null until the first getChannelId or resetChannelInfo call; never null after one.
     */
    public static String SOURCE_CHANNEL_ID;// 渠道ID
    public static String SOURCE_CHANNEL;// 渠道名称

    // 获取终端类型
    public static String getTerminalTypel(Context context) {
        // The context is not used; the result is always "android".
        String terminalType = TERMINAL_TYPE;
        return terminalType;
    }

    /**
     * 删除渠道临时文件
     */
    public static void delChannelTmpFile(Context context) {
        String chanelFilePath = ChannelUtils.getMetaChanelFilePath(context);
        File chanelFile = new File(chanelFilePath);
        if (chanelFile.exists()) {
            chanelFile.delete();
        }
    }

    /**
     * 重置渠道信息
     */
    public static void resetChannelInfo(Context context) {

        // Both fields are cleared first so the getters below see them as empty and read the
        // metadata again instead of returning the cached values.
        SOURCE_CHANNEL_ID = null;
        SOURCE_CHANNEL = null;
        // 渠道ID
        SOURCE_CHANNEL_ID = getChannelId(context);

        // 渠道名称
        SOURCE_CHANNEL = getChannelName(context);

    }

    public static String getChannelId(Context context) {

        SuningLog.i("ChannelDebug", "----FunctionUtils---getChannelId---111");
        if (TextUtils.isEmpty(SOURCE_CHANNEL_ID)) {
            SuningLog.i("ChannelDebug", "----FunctionUtils---getChannelId---222");
            String channelId = ChannelUtils.getChannelID(ChannelUtils.getMetaChannelJson(context));

            SuningLog.i("ChannelDebug", "----FunctionUtils---channelId---:" + channelId);

            if (!TextUtils.isEmpty(channelId)) {
                SOURCE_CHANNEL_ID = channelId;
            } else {
                // Used when the metadata has no ID, so callers always receive a non-empty value.
                SOURCE_CHANNEL_ID = "10000";

            }
        }
        return SOURCE_CHANNEL_ID;

    }

    public static String getChannelName(Context context) {

        if (TextUtils.isEmpty(SOURCE_CHANNEL)) {
            String channelName = ChannelUtils.getChannelName(ChannelUtils.getMetaChannelJson(context));
            if (!TextUtils.isEmpty(channelName)) {
                SOURCE_CHANNEL = channelName;
            } else {
                // Default name used when the metadata gives none.
                SOURCE_CHANNEL = "main";
            }
        }
        return SOURCE_CHANNEL;
    }

}
