/*
 * Shows short text messages either as a system Toast or through RcmToast. On MIUI devices where
 * the app's notification permission reads as off, it uses a plain Toast; everywhere else it uses
 * RcmToast with a display time chosen from the text length. MIUI is detected by running getprop in
 * a shell. The notification check calls AppOpsManager.checkOp by reflection on KitKat and later,
 * and tests an application-info flag on older versions. currentToast and centered are shared
 * static state; centered starts false and nothing here changes it.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ToastUtil2 {
    private static Object toastLock;
    /**
     * Holds the last Toast made on the MIUI path, so the next message can cancel it before showing
     * its own.
     */
    private static volatile Toast currentToast;
    private static Boolean centered;

    static {
        toastLock = new Object();
        currentToast = null;
        centered = false;
    }

    /**
     * Null or empty text, or a null context, shows nothing. On the MIUI path, text shorter than 10
     * characters gets LENGTH_SHORT and longer text gets LENGTH_LONG: 9 characters is short, 10 is
     * long.
     */
    public static void showToast(Context context, String text) {
        if (text != null && text.length() != 0 && context != null) {
            if (isMiui() && !isNotificationEnabled(context)) {
                if(text.length()<10){
                    showToastWithDuration(context, text, Toast.LENGTH_SHORT);
                }
                else {
                    showToastWithDuration(context, text, Toast.LENGTH_LONG);
                }
            } else {
                // Looper.prepare throws if the thread already has a looper, so it is called only
                // when none exists.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Any RcmToast still showing is hidden first, so messages replace each other
                // instead of stacking.
                if (RcmToast.getInstance(context).isShowing())
                    RcmToast.getInstance(context).hide();
                // Up to 10 characters shows for 2000 ms, 11 to 18 for 3500 ms, and longer text
                // gets 0 and is never centred. A 15-character message, for example, takes the 3500
                // ms branch.
                if (text.length() <= 10)
                    RcmToast.show(context, text, 2000, centered.booleanValue());
                else if (text.length() > 10 && text.length() <= 18)
                    RcmToast.show(context, text, 3500, centered.booleanValue());
                else
                    RcmToast.show(context, text, 0, false);
            }
        }
    }


    /**
     * Runs the MIUI and notification checks again, which starts another getprop shell. When both
     * checks still hold, it cancels the previous Toast and any RcmToast and shows a new Toast.
     * Otherwise it maps LENGTH_SHORT to 2000 ms and LENGTH_LONG to 3500 ms for RcmToast; any other
     * duration gives 0.
     */
    private static void showToastWithDuration(Context context, String msg, int duration) {
        if (msg != null && msg.length() != 0 && context != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (isMiui() && !isNotificationEnabled(context)) {
                if (currentToast != null) {
                    currentToast.cancel();
                }

                if (RcmToast.getInstance(context).isShowing()) {
                       RcmToast.getInstance(context).hide();
                }
                 currentToast = Toast.makeText(context, msg, duration);
                if (centered) {
                    currentToast.setGravity(Gravity.CENTER, 0, 0);
                }

                // Only the show() call is guarded; creating the Toast and assigning currentToast
                // happen outside the lock.
                synchronized (toastLock) {
                    currentToast.show();
                }
            } else {
                if (RcmToast.getInstance(context).isShowing())
                    RcmToast.getInstance(context).hide();
                int showTime=0;
                if(duration== Toast.LENGTH_SHORT)showTime=2000;
                else if(duration== Toast.LENGTH_LONG)showTime=3500;
                RcmToast.show(context, msg, showTime, centered.booleanValue());
            }

        }
    }

    public static void showToastRes(int resId) {
        showToast(EpaKitsApplication.getInstance(), ResourceUtils.getString(resId));
    }

    public static void showToastText(String text) {
        showToast(EpaKitsApplication.getInstance(), text);
    }


    /**
     * 通过 getprop 读取系统属性
     *
     * @param propName
     * @return
     */
    private static List<String> getSystemProperties(String[] propName) {
        // Starts one sh process, writes "getprop <name>" for propName[0] only, then "exit", and
        // waits for the process to end. Each line of its standard output becomes one list entry.
        // An empty first name sends only "exit". Any exception, including an empty array, is
        // swallowed and leaves whatever was collected, often an empty list.
        List<String> resultList = new ArrayList<String>();
        Process p = null;
        BufferedReader bufferedReader = null;
        BufferedReader errReader = null;
        DataOutputStream os = null;
        StringBuilder sb = null;
        try {
            p = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(p.getOutputStream());
            for (int i = 0; i <= 0; i++) {
                String temp = propName[i];

                if (!TextUtils.isEmpty(temp)) {
                    sb = new StringBuilder();
                    sb.append("getprop ");
                    sb.append(temp);
                    os.write(sb.toString().getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }

            os.writeBytes("exit\n");
            os.flush();
            // Standard output is read only after the process has exited.
            p.waitFor();
            String content;
            bufferedReader = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(
                    p.getErrorStream()));
            while ((content = bufferedReader.readLine()) != null) {
                resultList.add(content);
            }
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // The streams are closed and the process destroyed even when the work above failed
            // partway.
            try {
                if (os != null) {
                    os.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (errReader != null) {
                    errReader.close();
                }
            } catch (IOException e) {
            }
            if (p != null) {
                p.destroy();
            }
        }
        return resultList;
    }

    /**
     * Returns true only when the first output line is non-empty, so an unset property gives false
     * whether getprop prints nothing or an empty line.
     */
    private static boolean isMiui() {
        List<String> versionName = getSystemProperties(new String[]{"ro.miui.ui.version.name"});
        if (versionName.isEmpty()) {
            return false;
        } else {
            return !TextUtils.isEmpty(versionName.get(0));
        }
    }

    private static boolean isNotificationEnabled(Context context) {
        // Before KitKat, the result comes from a single bit test on ApplicationInfo.flags rather
        // than from app ops.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? isOpAllowed(context) : ((context.getApplicationInfo().flags & 134217728) == 134217728);
    }

    /**
     * 通过 AppOpsManager.checkOp 判断操作 24 是否被允许
     */
    private static boolean isOpAllowed(Context mContext) {
        // Finds checkOp(int, int, String) by reflection on the manager's runtime class and calls
        // it with the calling uid and the package name. Only MODE_ALLOWED counts as enabled. Any
        // reflective failure prints a stack trace and returns false, so the caller treats
        // notifications as off.
        AppOpsManager mManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // protected by minimum check.
            //noinspection WrongConstant
            mManager = (AppOpsManager) mContext.getSystemService(mContext.APP_OPS_SERVICE);
            try {
                Class managerClass = Class.forName(mManager.getClass().getName());
                Class[] parameterTypes = new Class[3];
                parameterTypes[0] = Integer.TYPE;
                parameterTypes[1] = Integer.TYPE;
                parameterTypes[2] = String.class;
                Method method = managerClass.getDeclaredMethod("checkOp", parameterTypes);
                Object[] arguments = new Object[3];
                arguments[0] = Integer.valueOf(24);
                // Outside an incoming binder call, this is the app's own uid.
                arguments[1] = Integer.valueOf(Binder.getCallingUid());
                arguments[2] = mContext.getPackageName();
                int mode = ((Integer) method.invoke(mManager, arguments)).intValue();

                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
