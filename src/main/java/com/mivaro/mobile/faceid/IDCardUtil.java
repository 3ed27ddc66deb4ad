/*
 * Starts the ID card scan screen once a fresh IDCardQualityLicenseManager's a() returns above
 * zero, and holds the captured card images. callIdCard builds a main-looper Handler. If a() is
 * already above zero it posts message 2 at once. Otherwise it shows ProgressOverlay (for an
 * Activity context) and starts a worker thread that passes the manager and device id to an
 * updater, checks again, posts 2 or 0, then posts 1. Message 2 opens IDCardScanActivity, 0 shows a
 * failure toast and 1 hides the overlay. Card bytes and bitmaps sit in static fields that the
 * getters read and clearIdBitmap wipes.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.faceid.View.ProgressOverlay;
import com.mivaro.mobile.faceid.util.FaceIdUtils;

public class IDCardUtil {
    /**
     * Created eagerly; the constructor is private, so every caller shares this object and its
     * fields.
     */
    public static IDCardUtil instance = new IDCardUtil();
    /**
     * 调用哪个页面启动的iCard
     */
    protected IIdCard iIdCard;
    /**
     * 调用iCard的activit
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

    private IDCardUtil() {
    }

    /**
     * Static, so these stay readable across calls until clearIdBitmap nulls them; no method in
     * this class assigns them otherwise.
     */
    protected static byte[] idfront;
    protected static byte[] idback;
    protected static Bitmap bitmapIdCardFront;
    protected static Bitmap bitmapIdCardBack;

    public static void clearIdBitmap() {

        bitmapIdCardFront = null;
        bitmapIdCardBack = null;
        idfront = null;
        idback = null;
    }

    /**
     * 关闭证件扫描inter
     *
     * @param context 上下文
     */
    public void closeIdCArd(Context context) {
        // The action string names IDCardScanActivity; setPackage limits delivery to receivers
        // inside this app's own package.
        Intent intent = new Intent("com.mivaro.mobile.faceid.IDCardScanActivity.finish");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 启动证件扫描intent
     *
     * @param context 上下文
     */
    public void callIdCard(Context context) {
        callIdCard(context, null, -1);
    }

    /**
     * 启动证件扫描intent
     *
     * @param context     上下文
     * @param requestCode 请求码，可用于结果返回判断
     */
    public void callIdCard(Context context, int requestCode) {
        callIdCard(context, null, requestCode);
    }

    /**
     * 启动证件扫描intent
     *
     * @param context 上下文
     * @param iCard   证件结果回调函数
     */
    public void callIdCard(Context context, IIdCard iCard) {
        callIdCard(context, iCard, -1);
    }

    /**
     * 启动证件扫描intent
     *
     * @param context     上下文
     * @param iCard       证件结果回调函数
     * @param requestCode 请求码，可用于结果返回判断
     */
    public void callIdCard(final Context context, IIdCard iCard,
                           final int requestCode) {
        // Replaced on each call; the worker thread reads this static field when it posts, so its
        // messages reach the most recently created handler.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        Intent intent = new Intent(context,
                                IDCardScanActivity.class);
                        // With a callback, needfinish=false goes to the scan screen; without one
                        // the extra is absent.
                        if (iCard != null) {

                            //直接使用接口回调
                            intent.putExtra("needfinish", false);
                        }
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK; no result can come back this way, so requestCode
                        // is ignored.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                            context.startActivity(intent);
                        } else {
                            // For example, callIdCard(activity, 100) calls startActivityForResult
                            // with 100, so the result reaches that activity's onActivityResult; -1
                            // starts the screen plainly.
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
                        ProgressOverlay.getInstance().dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        // Set before either path can post message 2, so the callback is in place when the scan
        // screen is launched.
        this.iIdCard = iCard;
        final IDCardQualityLicenseManager manager = new IDCardQualityLicenseManager(
                context);
        if (manager.a() > 0) {
            handler.sendEmptyMessage(2);
        } else {
            // The overlay needs an Activity window; with a plain Context none is shown, and
            // message 1 then dismisses whatever overlay is current.
            if (context instanceof Activity) {
                ProgressOverlay.getInstance().show(((Activity) context));
            }

            // Toasts and activity starts must run on the main looper, so this thread reports back
            // only through handler messages.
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

    /**
     * Each image getter returns the shared static value, null before anything is stored or after
     * clearIdBitmap.
     */
    public byte[] getIdFrontByte() {
        return idfront;
    }

    public byte[] getIdBackByte() {
        return idback;
    }

    public Bitmap getIdFrontBitmap() {
        return bitmapIdCardFront;
    }

    public Bitmap getIdBackBitmap() {
        return bitmapIdCardBack;
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * When activity is non-null it must be an IDCardScanActivity, or this cast throws
     * ClassCastException; with null nothing happens.
     */
    public void retryIDCard() {
        if (activity != null) {
            ((IDCardScanActivity) activity).retry();
        }
    }

    /**
     * 检测授权信息是否有效，无效则请求更新授权信息
     * @param context 上下文
     */
    public void checkAndUpdateLicense(Context context) {
        // Same update as callIdCard without handler, overlay or screen start; the outcome is not
        // reported, and no thread starts when a() is already above zero.
        final Context finalContext = context;
        final IDCardQualityLicenseManager manager = new IDCardQualityLicenseManager(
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

    public void showIDCARDMsg(String message) {
        // When ActivityLifeCycleUtil.isActivityDestory reports true for getActivity(), ToastUtil
        // shows the text; otherwise FaceIdUtils shows it against that activity.
        if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) {
            ToastUtil.showMessage(message);
        } else {
            FaceIdUtils.showMessage(getActivity(),message);

        }
    }
}
