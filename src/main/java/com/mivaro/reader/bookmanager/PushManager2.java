/*
 * Drives the GalveDor push setup and builds the notifications for incoming messages. initPush
 * registers asynchronously; only the success callback marks the manager registered, installs
 * PushMessageReceiver, pushes the saved switch state and starts the device-info upload, whose
 * success may in turn call gatherUserInfo. The isRegister flag is the shared state linking these
 * steps, so user info is sent only after registration. PushMessageReceiver calls back into
 * buildNotification or buildBigPictureNotification, which share the rasterized large icon and, for
 * big pictures, an image fetched over HTTP.
 */
package com.mivaro.reader.bookmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YXAppInfo;
import com.galvedor.lib.umeng.YXGatherInfoReceiver;
import com.galvedor.lib.umeng.GalveDorRegisterResultReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Push entry point: registers with GalveDor, then sets the message receiver, sends the saved switch
 * state and uploads device and user info. It also builds the notifications shown for incoming
 * messages.
 */
public final class PushManager2 {
    private static final String TAG = "PushMgr";

    /**
     * Read each time buildNotification runs, so changing it affects only notifications built
     * afterwards.
     */
    public static boolean useTransparentIcon = false;// 是否使用通知栏透明图标

    // 定义应用标识符
    private static final String UMENG_APP_CODE = "SNYD";

    /**
     * Set to true only in the registration success callback and never reset; gatherUserInfo does
     * nothing while it is false.
     */
    private static boolean isRegister = false;

    public static void initPush(final SuningApplication application) {
        // 推送跳转 Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("customscheme://com.mivaro.reader/galvedor?YXInfo=value"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuningLog.d("GalveDor:", "[func#onCreate] intentUri = " + intent.toUri(Intent.URI_INTENT_SCHEME));

        // 设置推送环境
        GalveDorManager.setEnvConfig(UrlConfig.envTag);
        // 允许控制台日志
        GalveDorManager.setLogDebug(true);


        // Registration completes asynchronously; none of the receivers or uploads below exist
        // until onPushRegisterSuccess runs.
        GalveDorManager.initPush(application, new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String deviceToken) {
                // 注册成功回调
                SuningLog.d("GalveDor:", "[func#onPushRegisterSuccess] 推送注册成功，deviceToken = " + deviceToken);
                // 全局设置PUSH相关的接收器
                isRegister = true;
                GalveDorManager.setPushReceiver(new PushMessageReceiver());
                // 开关设置
                boolean readPushState = SuningSP.getInstance().getPreferencesVal("read_message", true);
                // The boolean switch is sent as the string "1" for on and "0" for off.
                GalveDorManager.appPushSwitch(application.getBaseContext(), "GALVEDOR", GalveDorManager.getCurrentToken(application.getBaseContext()), readPushState ? "1" : "0", new PushSwitchReceiver());
                // 设备采集信息上传
                GalveDorManager.deviceInfoYXGather(application.getBaseContext(),
                        new YXAppInfo.DeviceInfoBuilder(UMENG_APP_CODE,
                                GalveDorManager.getDevicePushCategory(), deviceToken, "1").build(),
                        new DeviceInfoGatherReceiver(application));
            }

            @Override
            public void onPushRegisterFailure(String s, String s1) {
                // 注册失败回调
                SuningLog.d("GalveDor:", "[func#onPushRegisterFailure] 推送注册失败，" + "s = " + s + "，" + "s1 = " + s1);
            }
        });
    }

    /**
     * 采集用户信息
     */
    public static void gatherUserInfo() {
        // Both a loaded profile and a completed registration are required; otherwise the call
        // returns without uploading anything.
        if (SuningApplication.getInstance2().mineModel != null && isRegister) {
            // Captured as final so both callbacks can include the customer number in their log
            // lines.
            final String custno = SuningApplication.getInstance2().mineModel.getCustno();
            GalveDorManager.userInfoYXGather(SuningApplication.getInstance2().getBaseContext(),
                    new YXAppInfo.UserInfoBuilder(UMENG_APP_CODE, custno,
                            GalveDorManager.getDevicePushCategory(),
                            GalveDorManager.getCurrentToken(
                                    SuningApplication.getInstance2().getBaseContext())).build(),
                    new YXGatherInfoReceiver() {
                        @Override
                        public void onGatherInfoSuccess(String s) {
                            SuningLog.d("GalveDor:", "上传用户" + custno + "采集信息" + s);
                        }

                        @Override
                        public void onGatherInfoFailure(String s) {
                            SuningLog.d("GalveDor:", "上传用户" + custno + "采集信息结果失败：" + s);
                        }
                    });
        }
    }

    /**
     * Draws the drawable onto a bitmap of its intrinsic size; any exception is logged and yields
     * null, which callers treat as having no large icon.
     */
    private static Bitmap getLargeNoticeIcon(Context context) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_info);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A drawable that is not opaque needs an alpha channel, so it gets ARGB_8888; an
            // opaque one uses RGB_565, which takes 2 bytes per pixel instead of 4.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
            SuningLog.w(TAG, "getLargeNoticeIcon occurred exception");
        }
        return bitmap;
    }

    /**
     * 设置通知栏的普通通知
     */
    public static NotificationCompat.Builder buildNotification(Context mContext, String title, String alert, String ticker) {
        // Returns null when there is no context, title or alert text; an empty ticker is still
        // accepted.
        if (mContext == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(alert)) {
            return null;
        }

        // 大图标
        Bitmap largeIcon = getLargeNoticeIcon(mContext);
        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext)
                .setContentTitle(title)
                .setContentText(alert)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // 标识通知栏的图标
        if (useTransparentIcon) {
            b.setSmallIcon(R.drawable.icon_notification_tr);
        } else {
            b.setSmallIcon(R.drawable.icon_info);
        }

        // 大图标
        if (largeIcon != null) {
            b.setLargeIcon(largeIcon);
        }

        return b;
    }

    /**
     * 设置通知栏的大图通知
     */
    public static NotificationCompat.Builder buildBigPictureNotification(Context mContext,
                                                                         String title, String alert, String ticker, String imageUrl) {
        // Reuses the plain builder, so the same null rules apply; when the image cannot be fetched
        // or decoded the plain notification is returned without the big-picture style.
        NotificationCompat.Builder b = buildNotification(mContext, title, alert, ticker);
        if (b != null) {
            // The download runs synchronously on the calling thread before the builder is
            // returned.
            Bitmap notificationImage = getNotificationImage(imageUrl);
            if (notificationImage != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setBigContentTitle(title);
                style.setSummaryText(alert);
                style.bigPicture(notificationImage);
                b.setStyle(style);
            }
        }
        return b;
    }

    /**
     * 获取图片
     */
    private static Bitmap getNotificationImage(String picUrl) {
        InputStream is = null;
        ByteArrayOutputStream _out = null;
        Bitmap bitmap = null;
        HttpURLConnection httpConn_ = null;
        try {
            // An empty URL skips the network entirely and leaves the result null.
            if (TextUtils.isEmpty(picUrl)) {
                SuningLog.w(TAG, "getNotificationImage: empty image url");
            } else {
                URL url = new URL(picUrl);
                httpConn_ = (HttpURLConnection) url.openConnection();
                httpConn_.setDoInput(true);
                httpConn_.setDoOutput(false);
                httpConn_.setRequestMethod("GET");
                // Connect timeout in milliseconds: 3 * 1000 = 3000, i.e. three seconds.
                httpConn_.setConnectTimeout(3 * 1000);
                httpConn_.setUseCaches(true);
                httpConn_.connect();
                // Any status other than 200 leaves bitmap null without reading the body.
                if (httpConn_.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = httpConn_.getInputStream();
                    _out = new ByteArrayOutputStream();

                    // Copies the whole body into memory in 1024-byte chunks before decoding, since
                    // decodeByteArray needs the complete data.
                    byte[] buffer = new byte[1024];
                    int readNum = -1;
                    while ((readNum = is.read(buffer)) != -1) {
                        _out.write(buffer, 0, readNum);
                    }
                    _out.flush();
                    final byte[] data = _out.toByteArray();
                    // decodeByteArray returns null if the bytes are not a decodable image, which
                    // the caller treats as "no picture".
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "getNotificationImage: Exception = " + e);
        } finally {
            // Both streams are closed and the connection released on success and on failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (_out != null) {
                try {
                    _out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpConn_ != null) {
                httpConn_.disconnect();
            }
        }

        return bitmap;
    }
}
