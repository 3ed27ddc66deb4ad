/*
 * Drives the settings screen. onCreate finds and sizes the rows, shows the current disk cache size
 * and draws three on/off icons from stored preferences. onClick then handles each row tap. The
 * toggle rows flip a boolean preference and call refreshSwitches, so each icon reflects what was
 * just stored. Clearing the cache runs on an AsyncTask after a confirm dialog, and its result
 * returns to the UI through ActivityHandler. The logout row is shown or hidden in onResume from
 * the login state, and the screen closes after a confirmed, successful logout.
 */
package com.mivaro.reader.home.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.util.ActivityUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.base.version.ui.update.VersionUpdateControl;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.FileUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;

/**
 * One instance listens for every row and the back button, and onClick tells them apart by view id.
 * Ids with no case fall through to default and do nothing.
 */
public class SetActivity extends SuningActivity implements View.OnClickListener {
    View statusBar;
    View topBg;
    View messageButton;
    View autoDownloadButton;
    View clearButton;
    View checkUpdateButton;
    View logoutButton;
    View desButton;
    View remindButton;
    ImageView messageIcon;
    ImageView remindIcon;
    ImageView downloadIcon;
    TextView cacheText;
    View divider1;
    View divider2;
    View divider3;
    View divider4;
    View divider5;
    View divider6;
    View divider7;

    /**
     * Assigned near the end of onCreate. The cache-clear task sends it 4096 when the clear
     * succeeds and 4097 when it fails.
     */
    private ActivityHandler cacheClearHandler;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished screen reachable. handleMessage returns early once the reference has been cleared.
     */
    private static final class ActivityHandler extends Handler {
        private WeakReference<SetActivity> activityRef;

        public ActivityHandler(SetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final SetActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // On success the size is read again from DiskCache, so the row replaces the figure
                // it has shown since onCreate.
                case 4096:
                    activity.showToast(R.string.setting_clear_imgcache_success);
                    activity.cacheText.setText(FileUtil.formatFileSize(DiskCache.getInstance(activity).getSize()));
                    break;
                // On failure the size text is left as it was, and only the failure toast appears.
                case 4097:
                    activity.showToast(R.string.setting_clear_imgcache_failed);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final String getPageName() {
        // Uses the same string that onCreate passes to setPageName for statistics.
        return getString(R.string.page_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // The spacer gets the status bar height only on API 23 or later when the offset is
        // positive. For example, an offset of 0 on any API level takes the else branch, and the
        // spacer is hidden instead of showing an empty band.
        TranslucentBarUtil.setTranslucentBar(this, true);
        statusBar = findViewById(R.id.bg_status_bar);
        int barHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        if (Build.VERSION.SDK_INT >= 23 && barHeight > 0) {
            // The cast requires the spacer's parent in activity_set to be a LinearLayout. Any
            // other parent type makes this line throw.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            lp.height = barHeight;
            statusBar.setLayoutParams(lp);
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        topBg = findViewById(R.id.bg_top);
        // Each row and divider is sized by initWidgetDimens with a fraction. All six tappable rows
        // share 0.15333334F, dividers 2 to 7 share 1.9f / 720, and divider1 has its own value.
        SuningFunctionUtils.initWidgetDimens(this, topBg, 96f / 720);
        messageButton = findViewById(R.id.btn_message);
        SuningFunctionUtils.initWidgetDimens(this, messageButton, 0.15333334F);
        remindButton = findViewById(R.id.btn_remind);
        SuningFunctionUtils.initWidgetDimens(this, remindButton, 0.15333334F);
        autoDownloadButton = findViewById(R.id.btn_auto_download);
        SuningFunctionUtils.initWidgetDimens(this, autoDownloadButton, 0.15333334F);
        clearButton = findViewById(R.id.btn_clear);
        SuningFunctionUtils.initWidgetDimens(this, clearButton, 0.15333334F);
        checkUpdateButton = findViewById(R.id.btn_check_update);
        SuningFunctionUtils.initWidgetDimens(this, checkUpdateButton, 0.15333334F);
        desButton = findViewById(R.id.btn_des);
        SuningFunctionUtils.initWidgetDimens(this, desButton, 0.15333334F);
        divider1 = findViewById(R.id.divider1);
        SuningFunctionUtils.initWidgetDimens(this, divider1, 0.004027778F);
        divider2 = findViewById(R.id.divider2);
        SuningFunctionUtils.initWidgetDimens(this, divider2, 1.9f / 720);
        divider3 = findViewById(R.id.divider3);
        SuningFunctionUtils.initWidgetDimens(this, divider3, 1.9f / 720);
        divider4 = findViewById(R.id.divider4);
        SuningFunctionUtils.initWidgetDimens(this, divider4, 1.9f / 720);
        divider5 = findViewById(R.id.divider5);
        SuningFunctionUtils.initWidgetDimens(this, divider5, 1.9f / 720);
        divider6 = findViewById(R.id.divider6);
        SuningFunctionUtils.initWidgetDimens(this, divider6, 1.9f / 720);
        divider7 = findViewById(R.id.divider7);
        SuningFunctionUtils.initWidgetDimens(this, divider7, 1.9f / 720);
        cacheText = (TextView) findViewById(R.id.txt_cache);
        // This is the first time the cache size is shown. Later it is refreshed only by the
        // success branch of ActivityHandler.
        cacheText.setText(FileUtil.formatFileSize(DiskCache.getInstance(this).getSize()));
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        messageIcon = (ImageView) findViewById(R.id.iv_message);
        remindIcon = (ImageView) findViewById(R.id.iv_remind);

        messageButton.setOnClickListener(this);
        autoDownloadButton.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);
        // logoutButton is found here rather than with the other rows because its visibility is set
        // in onResume, which runs after onCreate, so the field is always set by then.
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        desButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // This must come after the three icons are found above, because refreshSwitches uses all
        // of them without null checks.
        refreshSwitches();
        // onPostExecute uses this handler without a null check. Clicks arrive only after onCreate
        // returns, so it already exists when the clear dialog can open.
        cacheClearHandler = new ActivityHandler(this);

        // Statistics tags for this page. The layer values are fixed strings.
        getPageStatisticsData().setPageName(getString(R.string.page_setting));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_setting_tag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, not only in onCreate, so the row follows a login or
        // logout that happened while another screen was on top.
        if (isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads three boolean preferences and sets each icon to btn_choose_on or btn_choose_off. The
     * defaults differ: read_auto_download defaults to false, while read_message and reader_remind
     * default to true. onClick reads with the same defaults, so a first tap on an unset key stores
     * the opposite of what the icon showed.
     */
    private void refreshSwitches() {
        if (SuningSP.getInstance().getPreferencesVal("read_auto_download", false))
            downloadIcon.setImageResource(R.drawable.btn_choose_on);
        else
            downloadIcon.setImageResource(R.drawable.btn_choose_off);
        if (SuningSP.getInstance().getPreferencesVal("read_message", true))
            messageIcon.setImageResource(R.drawable.btn_choose_on);
        else
            messageIcon.setImageResource(R.drawable.btn_choose_off);
        if (SuningSP.getInstance().getPreferencesVal("reader_remind", true))
            remindIcon.setImageResource(R.drawable.btn_choose_on);
        else
            remindIcon.setImageResource(R.drawable.btn_choose_off);
    }

    @Override
    public void onClick(View v) {
        // Holds the stored value read just before each toggle, with the default that refreshSwitches draws.
        boolean defaultValue = false;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_message:
                // Example: with nothing stored, this reads true, the icon already shows on, and
                // the tap stores false. refreshSwitches then redraws the icon as off.
                defaultValue = SuningSP.getInstance().getPreferencesVal("read_message", true);
                SuningSP.getInstance().putPreferencesVal("read_message", !defaultValue);
                refreshSwitches();

                break;
            case R.id.btn_remind:
                defaultValue = SuningSP.getInstance().getPreferencesVal("reader_remind", true);
                SuningSP.getInstance().putPreferencesVal("reader_remind", !defaultValue);
                refreshSwitches();
                break;
            case R.id.btn_auto_download:
                defaultValue = SuningSP.getInstance().getPreferencesVal("read_auto_download", false);
                // Turning auto download off takes effect at once. Turning it on waits for the
                // dialog below.
                if (defaultValue) {
                    SuningSP.getInstance().putPreferencesVal("read_auto_download", !defaultValue);
                    refreshSwitches();
                } else {
                    // Only the positive button of the dialog stores true. Cancel passes a null
                    // listener, so the preference stays false and the icon stays off.
                    showCancelableDialog(getString(R.string.mine_tips), getString(R.string.mine_tips4net), true, getString(R.string.app_cancel), null, getString(R.string.mine_open),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SuningSP.getInstance().putPreferencesVal("read_auto_download", true);
                                    refreshSwitches();
                                }
                            });
                }
                break;
            case R.id.btn_clear:
                // The clear starts only after the user confirms. doInBackground runs
                // clearImageCache off the main thread, and onPostExecute runs back on the main
                // thread.
                showCancelableDialog(getString(R.string.mine_clear_cache), "", true, getString(R.string.app_cancel), null, getString(R.string.mine_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AsyncTask<Integer, Integer, Integer>() {
                            @Override
                            protected Integer doInBackground(Integer... params) {
                                return clearImageCache();
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                // result is never null here because clearImageCache returns either
                                // 0 or -1. A 0 becomes message 4096 and anything else becomes
                                // 4097.
                                if (result == 0)
                                    cacheClearHandler.sendEmptyMessage(4096);
                                else
                                    cacheClearHandler.sendEmptyMessage(4097);
                            }

                            private Integer clearImageCache() {
                                // Any exception from DiskCache.clear is caught and turned into -1,
                                // which the handler shows as the failure toast.
                                try {
                                    DiskCache.getInstance(SetActivity.this).clear();
                                    return 0;
                                } catch (Exception e) {
                                }
                                return -1;
                            }
                        }.execute();
                    }
                });

                break;
            case R.id.btn_check_update:
                // A new version check starts only when a dialog can be shown and
                // VersionUpdateControl reports no update in progress. Otherwise the tap is
                // ignored.
                if (this != null && ActivityUtils.canShowDialog(this) && !VersionUpdateControl.isUpdating()) {
                    VersionUpdateControl updateControl = new VersionUpdateControl(SetActivity.this);
                    // A fresh control is made on each qualifying tap, and requestDownload is
                    // called on it before startVersionCheck.
                    updateControl.requestDownload();
                    updateControl.startVersionCheck();
                }
                break;
            case R.id.btn_des:
                startActivity(new Intent(this, VersionDescriptionActivity.class));
                break;
            case R.id.btn_logout: {
                // The confirm dialog opens only while logged in. If the user is no longer logged
                // in, the tap does nothing.
                if (isLogin()) {
                    showCancelableDialog(getString(R.string.mine_logout), "", true, getString(R.string.app_cancel), null, getString(R.string.mine_sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SetActivity.getUserService().logout(new UserService.LogoutCallback() {
                                        @Override
                                        public void onLogoutResult(boolean isSuccess) {
                                            // On success the row is hidden and the screen
                                            // finishes. On failure nothing changes and the screen
                                            // stays open.
                                            if (isSuccess) {
                                                //User logout successfully.
                                                logoutButton.setVisibility(View.GONE);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });
                }
                break;
            }
            default:
                break;
        }
    }

}
