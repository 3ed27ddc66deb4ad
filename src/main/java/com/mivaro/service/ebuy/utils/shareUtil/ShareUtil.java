/*
 * Builds share requests for WeChat, QQ, QZone and SMS. It keeps the WeChat API object and the
 * WeChat and Weibo result listeners in static fields that other screens read. Every WeChat share
 * goes through sendToWX, which shrinks the picture into a thumbnail with thumbData and at once
 * tells the WeChat listener when a request was not delivered. QQ and QZone shares use one
 * parameter bundle, which falls back to a picture saved by saveBitmap when no image URL is given.
 * A listener must be set before a share for its result to reach that screen, and each setter
 * replaces the previous listener.
 */
package com.mivaro.service.ebuy.utils.shareUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 分享工具: WeChat (friends, timeline), QQ, QZone, SMS; the pending WeChat and Weibo listeners.
 */
public final class ShareUtil {
    public static final String TECENT_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_PACKAGE = "com.tencent.mm";
    /** where shared pictures are written (ZoreShareActivity reads them back from here) */
    private static final String SHARE_IMAGE_DIR = Environment.getExternalStorageDirectory() + "/example.shop/image/share/";
    /**
     * Side length in pixels of the square that every thumbnail is scaled to, whatever the
     * picture's shape, so a 300 by 150 picture becomes a stretched 150 by 150 one.
     */
    private static final int THUMB_SIZE = 150;

    /** Weibo results that come back to a share screen through onNewIntent */
    public static IWeiboShareAPI mWeiboShareAPI = new IWeiboShareAPI();

    private static IWXAPI wxApi;
    /**
     * Holds one WeChat listener at a time; each setWXLisener call replaces the previous screen's
     * listener.
     */
    private static WXShareLisener wxLisener;
    private static SinaBlogShareLisener sinaBlogLisener;

    private ShareUtil() {
    }

    /** WeChat's answer to a share, handed on by WXEntryActivity */
    public interface WXShareLisener {
        void onWXshareSuccess();

        void onWXShareFailed();
    }

    public interface SinaBlogShareLisener {
        void onSinaBlogshareSuccess();

        void onSinaBlogShareFailed();

        void onSinaBlogShareReturn();
    }

    /**
     * Created once and then reused; synchronized so that two first callers can't create and
     * register two instances. The application context is used when there is one, so the cached
     * object does not keep the activity passed in.
     */
    public static synchronized IWXAPI getWXapi(Context context) {
        if (wxApi == null) {
            Context app = context.getApplicationContext();
            wxApi = WXAPIFactory.createWXAPI(app == null ? context : app, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    public static void setWXLisener(WXShareLisener lisener) {
        wxLisener = lisener;
    }

    public static WXShareLisener getWXLisener() {
        return wxLisener;
    }

    public static void setSinaBlogLisener(SinaBlogShareLisener lisener) {
        sinaBlogLisener = lisener;
    }

    /** the title of a share that names none */
    public static String getShareTitle() {
        return SuningApplication.getInstance2().getString(R.string.app_name);
    }

    /**
     * @return 1 installed (and for WeChat new enough to share), 0 not installed, 2 the list of installed apps can't
     * be read, 3 WeChat too old to share
     */
    public static int isAppInstalled(Context context, String packageName) {
        List<PackageInfo> packages;
        try {
            // A runtime failure of the package query is logged and then treated like an empty
            // list, which gives 2.
            packages = context.getPackageManager().getInstalledPackages(0);
        } catch (RuntimeException e) {
            SuningLog.e("ShareUtil", e);
            packages = null;
        }
        if (packages == null || packages.isEmpty()) {
            return 2;
        }
        for (PackageInfo info : packages) {
            if (packageName.equals(info.packageName)) {
                // Only WeChat gets a version check: an installed WeChat whose supported API is
                // below the timeline level reports 3, so callers can tell "too old" from
                // "missing".
                if (WX_PACKAGE.equals(packageName)
                        && getWXapi(context).getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
                    return 3;
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * A web page to WeChat.
     *
     * @param flag "1" to the timeline, otherwise to a friend
     */
    public static void shareToWeiXin(Context context, String title, String description, Bitmap thumb,
                                     String url, String flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData(thumb);
        // Any flag other than exactly "1", null included, sends the share to a friend's chat.
        sendToWX(context, "webpage", msg, "1".equals(flag));
    }

    /**
     * A picture to WeChat.
     *
     * @param flag "1" to the timeline, "0" to a friend
     */
    public static void sharePicToWX(Context context, Bitmap bitmap, String flag) {
        // A null picture returns without calling the listener, so no result reaches the share
        // screen.
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumbData(bitmap);
        sendToWX(context, "img", msg, "1".equals(flag));
    }

    /** A saved picture to the WeChat timeline; a missing file shares nothing. */
    public static void sharePicToTimeLine(Context context, File file, String description) {
        if (file == null || !file.exists()) {
            return;
        }
        WXImageObject image = new WXImageObject();
        image.setImagePath(file.getAbsolutePath());
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.description = description;
        // The file is decoded again for the thumbnail; a file that won't decode gives null
        // thumbData.
        msg.thumbData = thumbData(BitmapFactory.decodeFile(file.getAbsolutePath()));
        sendToWX(context, "img", msg, true);
    }

    private static void sendToWX(Context context, String type, WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the type to the current time makes each transaction distinct, unless two
        // requests of one type are sent in the same millisecond.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // WeChat answers through WXEntryActivity; a request it never gets is a failed share.
        if (!getWXapi(context).sendReq(req) && wxLisener != null) {
            wxLisener.onWXShareFailed();
        }
    }

    /** a small JPEG of the picture within WeChat's thumbnail limit, or null */
    private static byte[] thumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scaled with filtering to a 150 by 150 copy before compressing, so the byte size depends
        // only on that copy and the quality.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        byte[] data;
        // Quality goes 90, 70, 50, 30, 10. After 10 has been tried, quality becomes -10 and the
        // loop ends, returning the quality-10 bytes whatever their size.
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
        return data;
    }

    public static void shareToQQfriends(Activity activity, Tencent tencent, String title, String summary,
                                        String imageUrl, Bitmap bitmap, String targetUrl, IUiListener listener) {
        tencent.shareToQQ(activity, qqParams(title, summary, imageUrl, bitmap, targetUrl), listener);
    }

    public static void shareToQzone(Activity activity, Tencent tencent, String title, String summary,
                                    String imageUrl, Bitmap bitmap, String targetUrl, IUiListener listener) {
        // Uses the same bundle as a friend share; only the flag below differs.
        Bundle params = qqParams(title, summary, imageUrl, bitmap, targetUrl);
        // QQ opens its QZone page for this share
        params.putInt("cflag", 1);
        tencent.shareToQQ(activity, params, listener);
    }

    private static Bundle qqParams(String title, String summary, String imageUrl, Bitmap bitmap, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // A non-empty image URL wins and the bitmap is ignored. Otherwise the bitmap is written to
        // the share folder as qq_share.jpg, replacing the file from the previous share, and the
        // path is sent only when it is not empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        } else if (bitmap != null) {
            String path = saveBitmap(bitmap, "qq_share.jpg");
            if (!path.isEmpty()) {
                params.putString("imageLocalUrl", path);
            }
        }
        // Every QQ and QZone share sends the app name as appName.
        params.putString("appName", getShareTitle());
        return params;
    }

    /** The text into a new SMS. */
    public static void shareToMessage(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        // Android needs a new task to start an activity from a context that is not an activity;
        // without this flag startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SuningLog.e("ShareUtil", e);
        }
    }

    /**
     * Writes the picture as a JPEG into the share folder.
     *
     * @return its path, or "" when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        File dir = new File(SHARE_IMAGE_DIR);
        // A folder that neither exists nor can be created gives "" without any attempt to write.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The path is returned once the stream has opened and flushed without an IOException;
            // the boolean that compress returns does not affect the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            SuningLog.e("ShareUtil", e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SuningLog.e("ShareUtil", e);
                }
            }
        }
    }
}
