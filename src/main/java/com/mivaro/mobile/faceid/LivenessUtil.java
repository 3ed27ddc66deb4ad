/*
 * Starts the liveness screen once a fresh LivenessLicenseManager's a() returns above zero, and
 * holds the images and delta string from a run. callLiveness builds a main-looper Handler. If a()
 * is above zero it posts message 2 at once. Otherwise it shows ProgressOverlay on an Activity
 * context, and a worker thread updates, checks again, posts 2 or 0, then posts 1. Message 2 opens
 * LivenessActivity, 0 shows a failure toast and 1 hides the overlay. setFaceIdData fills the
 * static fields that the getters read and clearFaceIdData empties.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.megvii.livenessdetection.LivenessLicenseManager;
import com.mivaro.mobile.faceid.View.ProgressOverlay;
import com.mivaro.mobile.faceid.util.FaceIdUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 活体工具类
 */
public class LivenessUtil {
    /**
     * Created eagerly; with the constructor private, every caller shares this object.
     */
    public static LivenessUtil instance=new LivenessUtil();
    /**
     * 调用那个页面启动的iLiveness
     */
    protected ILiveness iLiveness;

    /**
     * 调用iLiveness的activit
     */
    protected Activity activity;
    /**
     * 获取faceid接口回调
     */
    protected FaceIdListener issa;
    /**
     * 主线程Handler
     */
    private static Handler handler;

    /**
     * 单例模式
     */
    private LivenessUtil() {
    }

    /**
     * Static, so the images and delta stay readable after capture until clearFaceIdData runs or
     * setFaceIdData overwrites them.
     */
    protected static byte[] image_best;
    protected static byte[] image_env;
    protected static byte[] image_action1;
    protected static byte[] image_action2;
    protected static byte[] image_action3;
    protected static String delta;


    /**
     * 关闭活体inter
     *
     * @param context 上下文
     */
    public void closeLive(Context context) {
        // setPackage keeps this finish broadcast inside this app's own package.
        Intent intent = new Intent("com.mivaro.mobile.faceid.LivenessActivity.finish");

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void clearFaceIdData() {
        image_action1 = null;
        image_action2 = null;
        image_action3 = null;
        image_best = null;
        image_env = null;
        delta = null;
    }

    /**
     * Copies data.a into delta, then routes each entry of data.b by its key; keys matching no
     * field are dropped.
     */
    public static void setFaceIdData(com.megvii.livenessdetection.a.a_2 data) {
        delta = data.a;
        HashMap<String, byte[]> images = data.b;
        Iterator<String> it = images.keySet().iterator();
        // Only keys present in the map are written, so a map holding just image_best and image_env
        // leaves image_action1 to image_action3 as they were unless clearFaceIdData ran first.
        while (it.hasNext()) {
            String key = it.next();
            byte[] value = images.get(key);


            if (key.equals("image_best")) {
                image_best = value;
            } else if (key.equals("image_env")) {
                image_env = value;
            } else if (key.equals("image_action1")) {
                image_action1 = value;
            } else if (key.equals("image_action2")) {
                image_action2 = value;
            } else if (key.equals("image_action3")) {
                image_action3 = value;
            }
        }
    }

    /**
     * Each getter returns the shared static value, null until setFaceIdData stores it.
     */
    public String getDelta() {
        return delta;
    }

    public byte[] getImage_action3() {
        return image_action3;
    }

    public byte[] getImage_action2() {
        return image_action2;
    }

    public byte[] getImage_best() {
        return image_best;
    }



    public byte[] getImage_env() {
        return image_env;
    }

    public byte[] getImage_action1() {
        return image_action1;
    }

    /**
     * 启动活体Intent
     *
     * @param context 上下文
     */
    public void callLiveness(Context context) {
        callLiveness(context, null, -1, 0);
    }

    /**
     * 启动活体Intent
     *
     * @param context     上下文
     * @param requestCode 请求码，可用于结果返回判断
     */
    public void callLiveness(Context context, int requestCode) {
        callLiveness(context, null, requestCode, 0);
    }

    /**
     * 启动活体Intent
     *
     * @param context  上下文
     * @param iLiveney 证件结果回调函数
     */
    public void callLiveness(Context context, ILiveness iLiveney) {
        callLiveness(context, iLiveney, -1, 0);
    }

    /**
     * 启动活体Intent
     *
     * @param context  上下文
     * @param iLiveney 证件结果回调函数
     */
    public void callLiveness(Context context, ILiveness iLiveney, int onlyBestPic) {
        // onlyBestPic arrives as noGuide; 1 to 3 become the faceNum extra, and any other value
        // adds nothing.
        callLiveness(context, iLiveney, -1, onlyBestPic);
    }

    /**
     * 启动活体intent
     *
     * @param context     上下文
     * @param iLiveness   回调函数，用于将活体过程中采集的图片回传
     * @param requestCode 请求码，可用于结果返回判断
     */
    private void callLiveness(final Context context, ILiveness iLiveness,
                              final int requestCode, int noGuide) {
        // Replaced on each call; the worker thread reads this static field when posting, so it
        // reaches the newest handler.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:

                        final Intent intent = new Intent(context,
                                LivenessActivity.class);
                        if (iLiveness != null) {

                            //直接使用接口回调
                            intent.putExtra("needfinish", false);
                        }

                        // Example: noGuide 2 puts faceNum=2, while 0 or 5 leave the extra out.
                        if (noGuide > 0 && noGuide < 4) {
                            intent.putExtra("faceNum", noGuide);
                        }
                        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity
                        // and cannot receive results, so requestCode is ignored on this path.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            );

                            context.startActivity(intent);
                        } else {
                            // With requestCode 100 from an Activity, startActivityForResult
                            // returns the result to that activity under code 100.
                            if (requestCode == -1) {
                                context.startActivity(intent);
                            } else {
                                ((Activity) context).startActivityForResult(intent,
                                        requestCode);
                            }
                        }
                        break;
                    case 0:
                        Toast.makeText(context, "宝宝的授权失败了，换个姿势再试下吧",
                                Toast.LENGTH_LONG).show();

                        break;
                    case 1:
                        // Posted last by the worker thread, so it is handled after 2 or 0; other
                        // codes match no case and are ignored.
                        ProgressOverlay.getInstance().dismiss();
                        break;

                }
            }
        };
        // Set before message 2 can be posted, so the callback is in place at launch.
        this.iLiveness = iLiveness;
        final LivenessLicenseManager manager = new LivenessLicenseManager(
                context);
        if (manager.a() > 0) {
            handler.sendEmptyMessage(2);
        } else {
            // Without an Activity no overlay is shown; message 1 later dismisses whatever overlay
            // is current.
            if (context instanceof Activity) {
                ProgressOverlay.getInstance().show(((Activity) context));
            }
            // Handler messages carry the outcome back, since the toast and the activity start must
            // run on the main looper.
            new Thread() {
                public void run() {
                    System.currentTimeMillis();
                    if (issa != null) {
                        FaceIdListener listener = issa;
                    }
                    com.megvii.a.b licenseUpdater = new com.megvii.a.b(
                            context);
                    licenseUpdater.a(manager);
                    licenseUpdater.a(FaceIdUtils.getDeviceId(context));
                    if (issa != null) {
                        FaceIdListener listener = issa;
                        System.currentTimeMillis();
                    }
                    if (manager.a() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                    // Sent after either outcome, so the overlay is hidden whether the update
                    // worked or not.
                    handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * When activity is non-null it must be a LivenessActivity, or the cast throws
     * ClassCastException; null does nothing.
     */
    public void retryLiveness() {
        if (activity != null) {
            ((LivenessActivity) activity).retry();
        }
    }
    /**
     * 检测授权信息是否有效，无效则请求更新授权信息
     * @param context 上下文
     */
    public void checkAndUpdateLicense(Context context) {
        // Same update as callLiveness without handler, overlay or launch; nothing is reported, and
        // no thread starts when a() is already above zero.
        final Context finalContext = context;
        final LivenessLicenseManager manager = new LivenessLicenseManager(
                finalContext);
        if (manager.a() <= 0) {
            new Thread() {
                public void run() {
                    System.currentTimeMillis();
                    if (issa != null) {
                        FaceIdListener listener = issa;
                    }
                    com.megvii.a.b licenseUpdater = new com.megvii.a.b(
                            finalContext);
                    licenseUpdater.a(manager);
                    licenseUpdater.a(FaceIdUtils.getDeviceId(finalContext));
                    if (issa != null) {
                        FaceIdListener listener = issa;
                        System.currentTimeMillis();
                    }

                }
            }.start();
        }
    }

    /**
     * Stored here; the update threads read it only to test it for null.
     */
    public void setIssa(FaceIdListener issa) {
        this.issa = issa;
    }
}
