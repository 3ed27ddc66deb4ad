/*
 * Base for the app's activities, which gives each subclass the shared SNApplication, a handler and
 * lifecycle flags. onCreate resets the resource configuration to defaults and clears a dark
 * status-bar flag in whichever way the detected RomType allows. A night-mode mask, a
 * half-transparent FrameLayout added directly to the WindowManager, is kept in step with the
 * setting by updateMask. updateMask runs on window attach and on resume (except in PageActivity),
 * and the mask is removed on detach. The attached flag gates creation of the mask.
 */
package com.mivaro.mobile.subook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mivaro.mobile.subook.util.RomDetector;
import com.mivaro.mobile.subook.util.RomType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity {
    private final String category = "activity";
    protected SNApplication app;
    protected Handler handler;
    protected String simpleName = getClass().getSimpleName();
    /**
     * Set in onDestroy and cleared at the end of onCreate; isDestroyed reports this flag instead
     * of the platform's own state.
     */
    private boolean destroyed = false;
    private boolean resumed = false;
    /**
     * Set true once onSaveInstanceState runs; protected, so subclasses can read it.
     */
    protected boolean stateSaved = false;
    /**
     * Non-null only while the mask is added to the window manager; every removal also nulls it, so
     * the same view is never removed twice.
     */
    private FrameLayout maskView;
    private Activity currentActivity;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; updateMask creates the mask only
     * while this is true.
     */
    private boolean attached = false;
    /**
     * Fetched lazily by updateMask; onDetachedFromWindow uses it only when maskView is non-null,
     * and maskView can only be set after updateMask has fetched it.
     */
    private WindowManager windowManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String.format("onCreate %s", simpleName);

        this.currentActivity = this;

        // 继承自BaseActivity的子类都可以使用app和handler对象
        app = SNApplication.getInstance();
        handler = new ActivityHandler(this);

        if (savedInstanceState != null) {
            stateSaved = false;
        }
        // 代码去设置字体大小不随系统设置变化而改变
        Resources resources = getResources();
        // A fresh Configuration after setToDefaults has font scale 1, so pushing it into the
        // resources replaces the system font scale for this activity.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Each branch clears a dark status-bar flag with the mechanism its ROM type exposes; the
        // two vendor branches reach hidden members by reflection, and any failure there is only
        // printed.
        if (RomType.MIUI == RomDetector.getRomType()) {
            Window window = getWindow();
            if (null != window) {
                Class<?> clazz = window.getClass();
                try {
                    if (RomDetector.getVersion() < 9) {//Miui系统版本 小于9的修改方法
                        int darkModeFlag = 0;
                        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        darkModeFlag = field.getInt(layoutParams);
                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                        extraFlagField.invoke(window, 0 , darkModeFlag);
                    } else {//Miui系统版本 大于等于9的修改方法
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Visibility 0 drops every system UI flag on the decor view, including
                            // the light-status-bar flag that exists from API 23 on.
                            getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(RomType.FLYME == RomDetector.getRomType()) {
            Window window = getWindow();
            if (null != window) {
                try {
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so it is read with a null instance; meizuFlags
                    // belongs to each params object and is read from the window's own attributes.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(winParams);
                    // Only this bit is cleared and other bits are kept; for example, if value were
                    // 0b1010 and bit 0b0010, the result would be 0b1000.
                    value &= ~bit;
                    meizuFlags.setInt(winParams, value);
                    // The changed params take effect only once they are written back with
                    // setAttributes.
                    window.setAttributes(winParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        destroyed = false;
    }

    // 夜间模式下在窗口上覆盖一层半透明遮罩
    private void updateMask() {
        // Any non-zero night mode setting counts as on.
        boolean needMask = SNApplication.getSettings().getNightMode() != 0;

        if (null == windowManager) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }

        if (needMask) {
            // Creation needs an attached window and no existing mask, so repeated calls from
            // onResume and onAttachedToWindow add at most one overlay.
            if (attached && null == maskView) {
                maskView = new FrameLayout(this);
                maskView.setBackgroundResource(R.color.sdk_black_alpha50);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.RGBA_8888);
                // Assigning flags replaces the FLAG_FULLSCREEN passed to the constructor; the
                // overlay can never take focus or touches, so input reaches the activity beneath
                // it.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                windowManager.addView(maskView, params);
            }
        } else {
            // Removal does not depend on attached, so a leftover mask is removed as soon as the
            // setting is off.
            if (null != maskView) {
                windowManager.removeView(maskView);
                maskView = null;
            }
        }
    }

    @Override protected void onStart() {
        super.onStart();
        String.format("onStart %s", simpleName);
    }

    @Override protected void onResume() {
        super.onResume();

        // PageActivity is skipped here, so its mask is updated only when its window attaches.
        if (!(this instanceof PageActivity)) {
            updateMask();
        }

        String.format("onResume %s", simpleName);
        resumed = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before updateMask so that this call can create the mask on attach.
        attached = true;
        updateMask();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The mask is removed on detach so the overlay view is not left in the window manager
        // after the activity's window is gone.
        if (null != maskView) {
            windowManager.removeView(maskView);
            maskView = null;
        }
        attached = false;
    }

    @Override protected void onPause() {
        super.onPause();
        String.format("onPause %s", simpleName);
    }

    @Override protected void onStop() {
        super.onStop();
        String.format("onStop %s", simpleName);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;

        String.format("onDestroy %s", simpleName);

    }

    @Override protected void onRestart() {
        super.onRestart();
        String.format("onRestart %s", simpleName);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String.format("onNewIntent %s", simpleName);
    }

    @Override protected void finalize() throws Throwable {
        String.format("finalize %s", simpleName);
        super.finalize();
    }

    /**
     * 子类重载它以处理消息
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Returns the local flag, so it reports true only after this class's onDestroy has run.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

}
