/*
 * Hosts the app's five bottom tabs, each a fragment in one container, switched by hiding and
 * showing, with each tab's icon animation and label color updated to match. onCreate builds or
 * restores the fragments, wires the tab buttons, picks the starting tab from the main_tab_index
 * extra, binds AudioService and registers a receiver for system-dialog broadcasts; onDestroy
 * undoes the last two. MainHandler delivers delayed messages that reset the double-tap and
 * double-back state. onResume starts two network tasks, and onJsonResult handles their results by
 * task id.
 */
package com.mivaro.reader.base;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.AudioPlayerController;
import com.mivaro.reader.audio.AudioService;
import com.mivaro.reader.base.version.view.NotificationProgressService;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookshelf.ui.BookShelfFragment;
import com.mivaro.reader.home.BookStoreFragment;
import com.mivaro.reader.home.CategoryFragment;
import com.mivaro.reader.home.HomeFragment;
import com.mivaro.reader.home.MineFragment;
import com.mivaro.reader.home.event.ActivityDataBackEvent;
import com.mivaro.reader.home.event.MessageNumberEvent;
import com.mivaro.reader.home.event.StoreRefreshEvent;
import com.mivaro.reader.home.task.HomeConfigTask;
import com.mivaro.reader.home.task.ObjectDataTask;
import com.mivaro.reader.utils.FunctionUtils;
import com.mivaro.reader.utils.NotificationsUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;

import java.lang.ref.WeakReference;

public class MainActivity extends SuningActivity implements View.OnClickListener {

    @Override
    public final String getPageName() {
        return "";
    }

    FrameLayout bottomBgLayout;
    View footBar;

    /**
     * Request code 100; the proxy's switches and finishForPermission use the same literal, so
     * change them together.
     */
    private final int storagePermissionCode = 100;
    /**
     * Request code 101, shared with the proxy in the same way; when it is denied the activity
     * stays open.
     */
    private final int locationPermissionCode = 101;

    /**
     * Set only in onServiceConnected, some time after bindService in onCreate, and null until
     * then, so the back, key and broadcast handlers check it before use.
     */
    public AudioService.PlayerBinder audioBinder;
    private ServiceConnection audioConnection = new ServiceConnection() {
        public final void onServiceDisconnected(ComponentName name) {
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            audioBinder = (AudioService.PlayerBinder) service;
            audioBinder.setActivity(MainActivity.this);
        }
    };

    /**
     * currentAnim holds the highlighted tab's animation so selectTab can grey that tab's label; it
     * is compared by identity with the five tab animations.
     */
    AnimationDrawable currentAnim, shelfAnim, cateAnim, discoveryAnim, storeAnim, mineAnim;
    FragmentManager fragmentManager;
    Fragment currentFragment, shelfFragment, cateFragment, storeFragment, discoveryFragment, mineFragment;
    FragmentTransaction transaction;
    ImageView shelfIcon, cateIcon, discoveryIcon, storeIcon, mineIcon;
    TextView shelfText;
    TextView cateText;
    TextView discoveryText;
    TextView storeText;
    TextView mineText;
    ImageView redPoint;
    MainHandler mainHandler;
    /**
     * True for 2000 ms after the first back press on the store tab; message 1000 clears it.
     */
    private boolean backPressedOnce;
    /**
     * Store tab, index 2, is the start tab, the target of the back key and the fallback when the
     * main_tab_index extra is missing.
     */
    private final int defaultTab = 2;
    int tabIndex = defaultTab;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Counts consecutive store-tab taps; a tap on any other tab zeroes it, and message 1001 clears
     * it 2000 ms after the last store tap.
     */
    int clickCount = 0;

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次使用: the guide opens over the main screen; its last page clears the flag
        if (SuningSP.getInstance().getPreferencesVal("is_first_use", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        setContentView(R.layout.activity_main);
        TranslucentBarUtil.setTranslucentBar(this, true);
        mainHandler = new MainHandler(this);

        fragmentManager = getFragmentManager();
        // Tags tab0 to tab4 match the selectTab indexes: 0 shelf, 1 category, 2 store, 3 mine, 4
        // discovery. A recreated activity gets back the fragments the FragmentManager restored
        // under these tags.
        shelfFragment = fragmentManager.findFragmentByTag("tab0");
        cateFragment = fragmentManager.findFragmentByTag("tab1");
        storeFragment = fragmentManager.findFragmentByTag("tab2");
        mineFragment = fragmentManager.findFragmentByTag("tab3");
        discoveryFragment = fragmentManager.findFragmentByTag("tab4");

        // All five fragments are added once here and never removed. Later switches only hide and
        // show them, so each fragment keeps its state. Restored fragments are reused by tag.
        if (shelfFragment == null || cateFragment == null || storeFragment == null
                || mineFragment == null || discoveryFragment == null) {
            shelfFragment = new BookShelfFragment();
            cateFragment = new CategoryFragment();
            discoveryFragment = new HomeFragment();
            storeFragment = new BookStoreFragment();
            mineFragment = new MineFragment();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.realtabcontent, shelfFragment, "tab0");
            transaction.commit();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.realtabcontent, cateFragment, "tab1");
            transaction.commit();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.realtabcontent, storeFragment, "tab2");
            transaction.commit();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.realtabcontent, discoveryFragment, "tab4");
            transaction.commit();
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.realtabcontent, mineFragment, "tab3");
            transaction.commit();
        }

        redPoint = (ImageView) findViewById(R.id.red_point);
        mineIcon = (ImageView) findViewById(R.id.iv_mine);
        storeIcon = (ImageView) findViewById(R.id.iv_store);
        shelfIcon = (ImageView) findViewById(R.id.iv_shef);
        cateIcon = (ImageView) findViewById(R.id.iv_cate);
        cateText = (TextView) findViewById(R.id.tv_cate);
        discoveryIcon = (ImageView) findViewById(R.id.iv_discovery);
        discoveryText = (TextView) findViewById(R.id.tv_discovery);
        shelfText = (TextView) findViewById(R.id.tv_shef);
        storeText = (TextView) findViewById(R.id.tv_store);
        mineText = (TextView) findViewById(R.id.tv_mine);

        bottomBgLayout = (FrameLayout) findViewById(R.id.bottom_bg_layout);
        footBar = findViewById(R.id.bg_footbar);

        findViewById(R.id.btn_shelf).setOnClickListener(this);
        findViewById(R.id.btn_cate).setOnClickListener(this);
        findViewById(R.id.btn_audio).setOnClickListener(this);
        findViewById(R.id.btn_store).setOnClickListener(this);
        findViewById(R.id.btn_mine).setOnClickListener(this);

        // The icons' drawables must be AnimationDrawable resources, or these casts throw.
        // selectTab uses all five animations, so these lines must stay before the selectTab call
        // below.
        shelfAnim = (AnimationDrawable) shelfIcon.getDrawable();
        cateAnim = (AnimationDrawable) cateIcon.getDrawable();
        discoveryAnim = (AnimationDrawable) discoveryIcon.getDrawable();
        storeAnim = (AnimationDrawable) storeIcon.getDrawable();
        mineAnim = (AnimationDrawable) mineIcon.getDrawable();

        // An intent without the extra yields defaultTab, so the app opens on the store tab.
        if (getIntent() != null) {
            tabIndex = getIntent().getIntExtra("main_tab_index", defaultTab);
        }
        selectTab(tabIndex);
        // Passes WRITE_EXTERNAL_STORAGE with code 100 into the a_2 chain;
        // onRequestPermissionsResult below hands the request code back to a_2.
        com.joker.api.a_2.a(this).
                a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).
                a(new int[]{storagePermissionCode}).
                b().
                l();

        getUserService2().autoLogin();

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);

        // BIND_AUTO_CREATE creates AudioService if needed; the binder arrives later, in
        // onServiceConnected.
        bindService(new Intent(this, AudioService.class), audioConnection, BIND_AUTO_CREATE);
        NotificationsUtil.isNotificationEnabled(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity reads the tab again; a missing extra goes back to the store tab, not
        // the tab the user was on.
        if (intent != null) {
            tabIndex = intent.getIntExtra("main_tab_index", defaultTab);
            selectTab(tabIndex);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and the service binding from onCreate before the base
        // class tears down.
        unregisterReceiver(homeKeyReceiver);
        unbindService(audioConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every tab button except store zeroes clickCount, so a refresh needs two store taps in a
        // row.
        switch (v.getId()) {
            case R.id.btn_shelf:
                clickCount = 0;
                if (tabIndex != 0) {
                    selectTab(0);
                }
                break;
            case R.id.btn_cate:
                clickCount = 0;
                if (tabIndex != 1) {
                    selectTab(1);
                }
                break;
            case R.id.btn_audio:
                // The audio button opens the discovery tab, index 4, and hides the red dot.
                redPoint.setVisibility(View.GONE);
                clickCount = 0;
                if (tabIndex != 4) {
                    selectTab(4);
                }
                break;
            case R.id.btn_store:
                // Each tap replaces any pending 1001 reset with one 2000 ms later. For example,
                // taps at 0 ms and 800 ms reach 2 and refresh.
                clickCount++;
                mainHandler.removeMessages(1001);
                mainHandler.sendEmptyMessageDelayed(1001, 2000);
                // From another tab, the first tap switches to the store with clickCount 1. Because
                // tabIndex is now 2, a second tap within 2000 ms reaches 2 and refreshes.
                if (tabIndex == 2) {//在商城页，双击刷新商城页
                    if (clickCount == 2) {
                        SuningLog.e("double clicked", "刷新商城首页啊");
                        // After a refresh the count restarts, so a third quick tap counts as 1 and
                        // does nothing.
                        clickCount = 0;
                        EventBusProvider.postSticky(new StoreRefreshEvent("Refresh"));
                    }
                } else {
                    selectTab(2);
                }
                break;
            case R.id.btn_mine:
                clickCount = 0;
                if (tabIndex != 3) {
                    selectTab(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlights one tab and shows its fragment; index is expected in 0..4, and the fragments,
     * animations and views from onCreate must be set before the first call.
     */
    private void selectTab(int index) {
        // Greys only the previously highlighted tab's label; on the first call currentAnim is
        // null, so the labels keep their layout color.
        if (currentAnim != null) {
            if (currentAnim == shelfAnim) {
                shelfAnim.stop();
                shelfAnim.selectDrawable(0);
                shelfText.setTextColor(getResources().getColor(R.color.color_666666));
            } else if (currentAnim == cateAnim) {
                cateAnim.stop();
                cateAnim.selectDrawable(0);
                cateText.setTextColor(getResources().getColor(R.color.color_666666));
            } else if (currentAnim == discoveryAnim) {
                discoveryAnim.stop();
                discoveryAnim.selectDrawable(0);
                discoveryText.setTextColor(getResources().getColor(R.color.color_666666));
            } else if (currentAnim == storeAnim) {
                storeAnim.stop();
                storeAnim.selectDrawable(0);
                storeText.setTextColor(getResources().getColor(R.color.color_666666));
            } else if (currentAnim == mineAnim) {
                mineAnim.stop();
                mineAnim.selectDrawable(0);
                mineText.setTextColor(getResources().getColor(R.color.color_666666));
            }
        }

        // All five animations are then stopped and reset to frame 0, so only the selected icon
        // animates.
        shelfAnim.stop();
        shelfAnim.selectDrawable(0);
        cateAnim.stop();
        cateAnim.selectDrawable(0);
        discoveryAnim.stop();
        discoveryAnim.selectDrawable(0);
        storeAnim.stop();
        storeAnim.selectDrawable(0);
        mineAnim.stop();
        mineAnim.selectDrawable(0);

        Fragment showFragment = null;
        switch (index) {
            case 0:
                showFragment = shelfFragment;
                shelfText.setTextColor(getResources().getColor(R.color.color_3399ff));
                shelfAnim.start();
                currentAnim = shelfAnim;
                break;
            case 1:
                showFragment = cateFragment;
                cateText.setTextColor(getResources().getColor(R.color.color_3399ff));
                cateAnim.start();
                currentAnim = cateAnim;
                break;
            case 2:
                showFragment = storeFragment;
                storeText.setTextColor(getResources().getColor(R.color.color_3399ff));
                storeAnim.start();
                currentAnim = storeAnim;
                break;
            case 3:
                showFragment = mineFragment;
                mineText.setTextColor(getResources().getColor(R.color.color_3399ff));
                mineAnim.start();
                currentAnim = mineAnim;
                break;
            case 4:
                showFragment = discoveryFragment;
                discoveryText.setTextColor(getResources().getColor(R.color.color_3399ff));
                discoveryAnim.start();
                currentAnim = discoveryAnim;
                break;

            default:
                break;
        }

        tabIndex = index;

        // Hiding all five and showing one means nothing has to track which fragment was visible.
        // commitAllowingStateLoss lets this run after state is saved, as onNewIntent can, at the
        // cost of that change not being saved.
        transaction = fragmentManager.beginTransaction();
        transaction.hide(shelfFragment);
        transaction.hide(cateFragment);
        transaction.hide(discoveryFragment);
        transaction.hide(storeFragment);
        transaction.hide(mineFragment);
        transaction.show(showFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = showFragment;
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        super.onSuningEvent(event);
        // Only a TYPE_LOGOUT event gets past this check. It then hides the floating view and
        // resets the player only if AudioPlayerController reports that it is playing.
        if (event.getEventType() != UserEvent.TYPE_LOGIN &&
                event.getEventType() != UserEvent.TYPE_AUTO_LOGIN &&
                event.getEventType() == UserEvent.TYPE_LOGOUT) {
            if (AudioPlayerController.getInstance().isPlaying()) {
                audioBinder.hideFloatView();
                AudioPlayerController.getInstance().release();
                AudioPlayerController.getInstance().reset();
            }

        }
    }

    /**
     * Passes ACCESS_COARSE_LOCATION with code 101 into the a_2 chain; a denial of 101 does not
     * finish the activity.
     */
    public void onSuningEvent(ActivityDataBackEvent event) {
        com.joker.api.a_2.a(this).
                a(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).
                a(new int[]{locationPermissionCode}).
                b().
                l();
    }

    @Override
    protected final boolean interceptBackKey() {
        // The method always returns true, so it consumes the key. A true result from the shelf
        // fragment's exitEditMode() ends handling; the cast relies on tab0 holding a
        // BookShelfFragment.
        if (shelfFragment == null || !((BookShelfFragment) shelfFragment).exitEditMode()) {
            // Off the store tab, back goes to the store tab instead of exiting.
            if (tabIndex != 2) {
                selectTab(defaultTab);
            } else {
                // For example, a press at 0 ms shows the toast, and a press at 1500 ms tries to
                // exit. A press at 2500 ms finds the flag already cleared by message 1000 and
                // shows the toast again.
                if (!backPressedOnce) {
                    backPressedOnce = true;
                    showToast(R.string.click_twice_to_exit_app);
                    mainHandler.sendEmptyMessageDelayed(1000, 2000);
                } else {
                    if (audioBinder != null) {
                        audioBinder.pauseFloatView();
                    }
                    // Drops both pending resets so neither message arrives after the exit request.
                    mainHandler.removeMessages(1000);
                    mainHandler.removeMessages(1001);
                    // While NotificationProgressService.running is set, nothing exits.
                    // backPressedOnce stays true, so the next back press tries again.
                    if (!NotificationProgressService.running) {
                        SuningApplication.getInstance2().exitApp();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu or home pauses the floating player view once the service is bound; the key still
        // goes on to the base class.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) && audioBinder != null) {
            audioBinder.pauseFloatView();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code return to the store tab, the same tab as defaultTab.
     */
    public final void showStoreTab() {
        selectTab(defaultTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuningLog.e("Channel_ID", FunctionUtils.SOURCE_CHANNEL_ID + "  " + FunctionUtils.SOURCE_CHANNEL);
        // Logged-in users get task 4000 for the message count, and everyone else gets a zero count
        // posted at once. Task 4001 runs on every resume.
        if (isLogin2()) {
            ObjectDataTask task = new ObjectDataTask();
            task.setId(4000);
            task.setLoadingType(0);
            executeTask(task);
        } else {
            MessageNumberEvent messageNumberEvent = new MessageNumberEvent();
            messageNumberEvent.setCount(0);
            EventBusProvider.postSticky(messageNumberEvent);
        }
        HomeConfigTask task = new HomeConfigTask();
        task.setId(4001);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        // The task ids set in onResume pick the branch; after the base handler, other ids are
        // ignored.
        switch (task.getId()) {
            case 4000:
                // The count starts at 0 and becomes dataValue only when the call succeeds with a
                // positive value: 3 posts 3, while 0, -1 or a failed call posts 0.
                MessageNumberEvent messageNumberEvent = new MessageNumberEvent();
                messageNumberEvent.setCount(0);
                if (result.isSuccess()) {
                    int dataValue = ((ObjectDataTask) task).getDataValue();
                    if (dataValue > 0) {
                        messageNumberEvent.setCount(dataValue);
                    }
                }
                EventBusProvider.postSticky(messageNumberEvent);
                break;
            case 4001:
                // On failure, the previous homeModel stays in place.
                if (result.isSuccess())
                    SuningApplication.getInstance2().homeModel = ((HomeConfigTask) task).parseResult();
                break;
        }
    }

    public final void hideBottomBar(boolean hide) {
        // Both views always get the same visibility: true hides both, false shows both.
        bottomBgLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        footBar.setVisibility(!hide ? View.VISIBLE : View.GONE);
    }

    private final class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The reasons homekey, recentapps, lock and assist all pause the floating view once it
            // is bound; any other reason does nothing.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    if (audioBinder != null) {
                        audioBinder.pauseFloatView();
                    }
                } else if ("recentapps".equals(reason)) {
                    if (audioBinder != null) {
                        audioBinder.pauseFloatView();
                    }
                } else if ("lock".equals(reason)) {
                    if (audioBinder != null) {
                        audioBinder.pauseFloatView();
                    }
                } else if ("assist".equals(reason)) {
                    if (audioBinder != null) {
                        audioBinder.pauseFloatView();
                    }
                }
            }
        }
    }

    /**
     * Handles the two reset messages, both sent with a 2000 ms delay: 1000 ends the double-back
     * window, and 1001 ends the store double-tap window. It acts only while activityRef.get() is
     * non-null.
     */
    private final class MainHandler extends Handler {
        private WeakReference<SuningBaseActivity> activityRef;

        public MainHandler(SuningBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 1000:
                        backPressedOnce = false;
                        break;
                    case 1001:
                        clickCount = 0;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the request code and grant results to a_2 before the base class sees them.
        com.joker.api.a_2.a(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called from the proxy's denied(): storage (100) closes this activity, location (101) leaves
     * it running, and other codes do nothing.
     */
    public final void finishForPermission(int permissionCode) {
        switch (permissionCode) {
            case storagePermissionCode:
                finish();
                break;
            case locationPermissionCode:
                break;
        }
    }
}
