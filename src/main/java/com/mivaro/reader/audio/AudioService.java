/*
 * Hosts a floating, rotating cover icon for the audio player over other screens, and turns system
 * audio interruptions into player events. Clients bind to get PlayerBinder, then set the track,
 * the launching activity and the active flag. ActivityStateEvent messages from the event bus
 * record the foreground activity name and decide whether the icon is created, shown again or
 * hidden. It is hidden on the player page and on the detail page of the book being played.
 * StateReceiver, registered in onCreate and removed in onDestroy, posts sticky
 * AudioPlayerStateEvent values for headphone, Bluetooth and call changes.
 */
package com.mivaro.reader.audio;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.bumptech.glide.Glide;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.event.ActivityStateEvent;
import com.mivaro.reader.audio.event.AudioPlayerStateEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.utils.DimenUtils;

/**
 * 有声书播放服务
 */
public class AudioService extends Service implements EventBusSubscriber {

    private final String TAG = "AudioService";

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CircleImageView avatarView;
    private View floatView;
    /**
     * One binder per service instance, so every bound client shares the same float and track
     * state.
     */
    private PlayerBinder binder = new PlayerBinder();
    private int activityCount = 1;
    /**
     * Starts empty, so isPlayerPage is false until an event of type 0 or 1 names an activity.
     */
    private String activityName = "";
    /**
     * True when the last product passed to onProductChanged is the one playing, or before any such
     * call.
     */
    private boolean bookDetailAllowed = true;
    private StateReceiver stateReceiver;
    /**
     * Service-wide flag shared by startRotation, stopRotation and resumeFloatView, which restarts
     * the spin only when it is false.
     */
    private boolean rotating = false;

    public final class PlayerBinder extends Binder {

        /**
         * True from a successful addView until hideFloatView removes the view.
         */
        private boolean floatShown = false;
        /**
         * True while the attached icon is visible; pauseFloatView clears it and hides the view,
         * and resumeFloatView sets it back.
         */
        private boolean floatPaused = false;
        private String productCode;//正在播放的产品编码
        private String coverUrl;//封面URL
        /**
         * ActivityStateEvent handling only shows or hides the icon while this is true;
         * hideFloatView clears it, so the icon stays away until setActive(true).
         */
        private boolean active = false;
        /**
         * Used to start the player from an icon click, so it must be set before the icon is shown.
         */
        private Activity activity;

        public final void setActivity(Activity activity) {
            this.activity = activity;
        }

        /**
         * productCode must not be null, since equals is called on it. Passing the same code with a
         * new URL changes nothing. If the icon does not exist yet, the URL is kept and
         * showFloatView loads it.
         */
        public final void setTrack(String productCode, String coverUrl) {
            if (!productCode.equals(this.productCode)) {
                this.productCode = productCode;
                this.coverUrl = coverUrl;
                if (avatarView != null && !TextUtils.isEmpty(this.coverUrl)) {
                    Glide.with(getApplicationContext()).load(this.coverUrl).into(avatarView);
                }
            }
        }

        public final void setActive(boolean active) {
            this.active = active;
        }

        public final void onProductChanged(String productCode) {
            // A different product from the playing one means the detail page no longer counts as a
            // player page.
            bookDetailAllowed = productCode.equals(this.productCode);
            if (active) {
                if (isPlayerPage()) {
                    pauseFloatView();
                } else {
                    resumeFloatView();
                }
            }
        }

        /**
         * 显示悬浮图标
         */
        public final void showFloatView() {
            // Calls while the icon is shown do nothing. The view and layout params are built once
            // and reused on every later show.
            if (!floatShown) {
                try {
                    if (floatView == null) {
                        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.audio_float_layout, null);
                        avatarView = (CircleImageView) floatView.findViewById(R.id.image);
                        avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the player for the current product code, marking that it
                                // came from the icon; NEW_TASK is added to the intent.
                                Intent intent = new Intent(activity, AudioPlayerActivity.class);
                                intent.putExtra("product_code", productCode);
                                intent.putExtra("from_float", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });

                    }
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                        layoutParams = new WindowManager.LayoutParams();
                        layoutParams.format = PixelFormat.RGBA_8888;
                        // Touches outside the icon reach the windows below, and the icon never
                        // takes key focus.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        // Anchored bottom-left: a 75dp square placed 20dp from the left edge and
                        // 75dp above the bottom.
                        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        layoutParams.width = DimenUtils.dip2px(getApplicationContext(), 75);
                        layoutParams.height = DimenUtils.dip2px(getApplicationContext(), 75);
                        layoutParams.x = DimenUtils.dip2px(getApplicationContext(), 20);
                        layoutParams.y = DimenUtils.dip2px(getApplicationContext(), 75);
                        // From Android N the phone window type is always used. Below it, that type
                        // needs SYSTEM_ALERT_WINDOW to be granted, otherwise the toast type is
                        // used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                        } else {
                            String pkgName = getPackageName();
                            PackageManager pm = getPackageManager();
                            int result = pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, pkgName);
                            if (result == PackageManager.PERMISSION_GRANTED) {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            } else {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                            }
                        }
                    }
                    // If addView throws, the catch below logs it and floatShown stays false, so a
                    // later call tries again.
                    windowManager.addView(floatView, layoutParams);
                    floatShown = true;
                    floatPaused = true;
                    startRotation();
                    // Reloads the cover in case setTrack ran before the icon view existed.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        Glide.with(getApplicationContext()).load(coverUrl).into(avatarView);
                    }
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }
            }
        }

        /**
         * 隐藏悬浮图标
         */
        public final void hideFloatView() {
            try {
                // The view is removed synchronously, so a showFloatView right after can add it
                // again.
                if (windowManager != null && floatShown) {
                    windowManager.removeViewImmediate(floatView);
                    floatShown = false;
                    floatPaused = false;
                    active = false;
                    stopRotation();
                }
            } catch (Exception e) {
                SuningLog.e(null, e);
            }
        }

        /**
         * 重新显示悬浮图标
         */
        public final void resumeFloatView() {
            // Acts only when the icon is attached but hidden. It restarts the spin if it was
            // stopped, for example by an activity count of -1.
            if (floatShown && !floatPaused && floatView != null) {
                floatPaused = true;
                floatView.setVisibility(View.VISIBLE);
                if (!rotating) {
                    startRotation();
                }
            }
        }

        public final void pauseFloatView() {
            SuningLog.d(TAG, "pauseFloatView");
            // The view is only set GONE and stays attached, so resumeFloatView can show it without
            // another addView.
            if (floatShown && floatPaused && floatView != null) {
                floatPaused = false;
                floatView.setVisibility(View.GONE);
            }
        }

        private void startRotation() {
            rotating = true;
            // A full 0 to 359 degree turn around the centre every 24 s, linear and endless, which
            // is about 15 degrees per second.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(24 * 1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            avatarView.startAnimation(rotateAnimation);
        }

        private void stopRotation() {
            // Cleared before the null check so a later resumeFloatView restarts the spin.
            rotating = false;
            // the float icon is made on its first show; the end of a book (or a failed chapter) comes before that
            if (avatarView != null) {
                avatarView.clearAnimation();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for the event bus; the onSuningEvent methods are the handlers.
        SuningApplication.registerEventBus(this);
        stateReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        // Phone-state broadcasts attach the call listener, and the other actions post player
        // events directly.
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Removes the icon from the window before the service goes, so no floating view is left
        // attached.
        if (binder != null) {
            binder.hideFloatView();
        }
        SuningApplication.unregisterEventBus(this);
        unregisterReceiver(stateReceiver);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Detaches the call listener that StateReceiver attaches on phone-state broadcasts.
            telephonyManager.listen(stateReceiver.phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onSuningEvent(UserEvent event) {

    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {

    }

    public void onSuningEvent(ActivityStateEvent event) {
        if (event != null) {
            int count = event.getActivityCount();
            SuningLog.d(TAG, "Running activity num is " + count);
            // A count of -1 only stops the spin; the activity name and visibility stay as they
            // were.
            if (count == -1) {
                binder.stopRotation();
            } else {
                // Only types 0 and 1 update the name; other types keep the previous foreground
                // name.
                if (event.getEventType() == 0 || event.getEventType() == 1) {
                    activityName = event.getActivityName();
                }
                if (binder != null && binder.active) {
                    // Example: count 2 with "BookDetailActivity" in front for the playing product
                    // makes isPlayerPage true, so the icon is paused. The same count on any other
                    // page shows or resumes it.
                    if (count > 0 && !isPlayerPage()) {
                        if (!binder.floatShown) {
                            binder.showFloatView();
                        } else {
                            binder.resumeFloatView();
                        }
                    } else {
                        binder.pauseFloatView();
                    }
                    // Stored only while the binder is active.
                    activityCount = count;
                }
            }
        }

    }

    //在播放器页面或对应的书籍详情页面隐藏
    private boolean isPlayerPage() {
        // Example: "BookDetailActivity" counts only while bookDetailAllowed is true, while
        // "AudioPlayerActivity" always counts.
        return "AudioPlayerActivity".equals(activityName) || (bookDetailAllowed && "BookDetailActivity".equals(activityName));
    }

    private final class StateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                SuningLog.e(TAG, "Becoming noisy");
                // Sticky posting keeps the last state so a subscriber that registers later still
                // receives it.
                EventBusProvider.postSticky(new AudioPlayerStateEvent(1));
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                    || intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // Reads EXTRA_STATE and falls back to EXTRA_CONNECTION_STATE, then 0. Only
                // DISCONNECTING posts 1 and CONNECTED posts 0; the other states are only logged.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0))){
                    /*正在断开蓝牙*/
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        SuningLog.e(TAG, "onReceive STATE_DISCONNECTING");
                        EventBusProvider.postSticky(new AudioPlayerStateEvent(1));
                        break;
                    /*蓝牙处于关闭状态*/
                    case BluetoothAdapter.STATE_OFF:
                        SuningLog.e(TAG, "onReceive STATE_OFF");
                        break;
                    /*蓝牙已打开*/
                    case BluetoothAdapter.STATE_ON:
                        SuningLog.e(TAG, "onReceive STATE_ON");
                        break;
                    /*正在打开蓝牙*/
                    case BluetoothAdapter.STATE_TURNING_ON:
                        SuningLog.e(TAG, "onReceive STATE_TURNING_ON");
                        break;
                    /*正在关闭蓝牙*/
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        SuningLog.e(TAG, "onReceive STATE_TURNING_OFF");
                        break;
                    /*蓝牙连接断开*/
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        SuningLog.e(TAG, "onReceive STATE_DISCONNECTED");
                        break;
                    /*蓝牙连接正在建立*/
                    case BluetoothAdapter.STATE_CONNECTING:
                        SuningLog.e(TAG, "onReceive STATE_CONNECTING");
                        break;
                    /*蓝牙连接已经成功建立*/
                    case BluetoothAdapter.STATE_CONNECTED:
                        SuningLog.e(TAG, "onReceive STATE_CONNECTED");
                        EventBusProvider.postSticky(new AudioPlayerStateEvent(0));
                        break;
                }
            } else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                SuningLog.e(TAG, "Outgoing call");
                EventBusProvider.postSticky(new AudioPlayerStateEvent(1));
            } else {
                // Only the phone-state action reaches here; each such broadcast passes the same
                // listener instance to listen.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        /**
         * A single listener per receiver, so onDestroy can detach the same object with
         * LISTEN_NONE.
         */
        private PhoneStateListener phoneListener = new PhoneStateListener() {
            @Override
            public final void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Ringing and off-hook post 1, like an outgoing call; going back to idle posts 0.
                switch (state) {
                    /*挂断*/
                    case TelephonyManager.CALL_STATE_IDLE:
                        SuningLog.e(TAG, "onCallStateChanged CALL_STATE_IDLE");
                        EventBusProvider.postSticky(new AudioPlayerStateEvent(0));
                        break;
                    /*响铃*/
                    case TelephonyManager.CALL_STATE_RINGING:
                        SuningLog.e(TAG, "onCallStateChanged CALL_STATE_RINGING");
                        EventBusProvider.postSticky(new AudioPlayerStateEvent(1));
                        break;
                    /*接听电话*/
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        SuningLog.e(TAG, "onCallStateChanged CALL_STATE_OFFHOOK");
                        EventBusProvider.postSticky(new AudioPlayerStateEvent(1));
                        break;
                }
            }
        };
    }

}
