/*
 * Shows a full-screen promotional banner passed in as an ActivityBanner and lets the user claim
 * it. Tapping the image either routes to the banner's target URL through Router or, when that URL
 * does not route, sends a claim request. The result of that request, task id 50000, comes back in
 * onJsonResult, which marks the banner taken and then either routes onward or shows a success or
 * failure image that closes the screen after three seconds. The adTaken flag and the banner's
 * must-take setting decide whether the outer area and the back key may dismiss the screen. Each
 * dismissal here clears the application-wide advertAllowed flag before finish applies a fade
 * transition.
 */
package com.mivaro.reader.home.advertisement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.util.NetworkUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.version.ui.update.VersionUpdateControl;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookshelf.event.ActivityEvent;
import com.mivaro.reader.home.bookstore.model.ActivityBanner;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.task.ActivityReceiveTask;
import com.mivaro.reader.utils.FunctionUtils;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

/**
 * 开屏广告类
 *
 */
public class AdvertisementActivity extends SuningActivity implements View.OnClickListener {

    View adResultView;
    View adContentView;
    ImageView adSuccessImage;
    ImageView adFailImage;
    ImageView adBackground;
    ImageView closeButton;

    /**
     * Read from the "ad_item" extra in onCreate and dereferenced later without a null check, so
     * the launching code must supply it.
     */
    ActivityBanner adItem;

    /**
     * Set once a claim response arrives; after that the outer area and the back key may close the
     * screen even for a must-take banner.
     */
    boolean adTaken = false;

    @Override
    public final String getPageName() {
        return getString(R.string.page_advertisement);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        TranslucentBarUtil.setTranslucentBar(this,true);
        adItem =  (ActivityBanner) getIntent().getSerializableExtra("ad_item");

        findViewById(R.id.ad_btn_close).setOnClickListener(this);
        adBackground  = (ImageView)findViewById(R.id.ad_bg);
        closeButton = (ImageView)findViewById(R.id.ad_btn_close);
        adContentView = findViewById(R.id.bg_ad_content);
        adResultView = findViewById(R.id.bg_ad_result);
        adSuccessImage = (ImageView)findViewById(R.id.ad_success);
        adFailImage = (ImageView)findViewById(R.id.ad_fail);
        //内容区域，点击，不让时间向上冒泡
        findViewById(R.id.ad_bg).setOnClickListener(this);
        findViewById(R.id.bg).setOnClickListener(this);

        // The first download goes into a throwaway ImageView only to learn the image's pixel size.
        // The callback sizes adBackground to those dimensions through ScaleManager and only then
        // loads the same URL into it, so the visible view is sized before the image is placed in
        // it.
        SuningFunctionUtils.downloadImage(this, adItem.getImageUrl(), new ImageView(this), new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                ScaleManager.getInstance().scaleView(adBackground, imageInfo.imageWidth, imageInfo.imageHeight);
                SuningFunctionUtils.downloadImage(AdvertisementActivity.this, adItem.getImageUrl(), adBackground);
            }
        });

        // A must-take value of 1 hides the close button; unless the flag is 0, the outer area and
        // the back key also do nothing until adTaken is set.
        if (adItem.getIsMustTake() == 1) {
            closeButton.setVisibility(View.GONE);
        }
        // autoRefresh is cleared whether or not a check started, so the version check is tried
        // only on the first ad shown while the flag is set, and only on Wi-Fi with no update
        // already running.
        if (SuningApplication.getInstance2().autoRefresh) {
            if (NetworkUtils.isWifi(this) && !VersionUpdateControl.isUpdating()) {
                VersionUpdateControl versionUpdateControl = new VersionUpdateControl(this);
                versionUpdateControl.startVersionCheck();
            }
            SuningApplication.getInstance2().autoRefresh = false;
        }
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ad_btn_close:
                // Each exit path in this class clears the shared advertAllowed flag before
                // finishing.
                SuningApplication.getInstance2().advertAllowed = false;
                finish();
                break;
            case R.id.ad_bg:
                // Router.route returns false for an empty or unrecognised URL, or for a type code
                // with no screen. Only then does the tap become an in-place claim with loading
                // type 1, whose result is shown on this screen; a signed-out user gets the login
                // prompt instead.
                if (!Router.route(adItem.getTargetUrl(), this)) {
                    if (isLogin2()){
                        ActivityReceiveTask task = new ActivityReceiveTask("" + adItem.getActId(), FunctionUtils.SOURCE_CHANNEL_ID);
                        task.setId(50000);
                        task.setLoadingType(1);
                        executeTask(task);
                    }else{
                        login2();
                    }
                } else {
                    // When routing succeeded, the claim is still sent for a signed-in user with
                    // loading type 0, and the screen closes at once without waiting for the
                    // result.
                    if (isLogin2()) {
                        ActivityReceiveTask task = new ActivityReceiveTask("" + adItem.getActId(), FunctionUtils.SOURCE_CHANNEL_ID);
                        task.setId(50000);
                        task.setLoadingType(0);
                        executeTask(task);
                    }
                    SuningApplication.getInstance2().advertAllowed = false;
                    finish();
                }
                break;
            case R.id.bg:
                // The outer area closes the screen once a claim response has come back, or when
                // the must-take flag is 0; otherwise the tap is ignored.
                if (adTaken) {
                    SuningApplication.getInstance2().advertAllowed = false;
                    finish();
                }else if (adItem.getIsMustTake() == 0) {
                    SuningApplication.getInstance2().advertAllowed = false;
                    finish();
                }
            break;
        }
    }


    /**
     * Always returns true, so the back key is consumed; the screen closes under the same rule as a
     * tap on the outer area.
     */
    @Override
    protected final boolean interceptBackKey() {
        if (adTaken) {
            SuningApplication.getInstance2().advertAllowed = false;
            finish();
        }else if (adItem.getIsMustTake() == 0) {
            SuningApplication.getInstance2().advertAllowed = false;
            finish();
        }
        return true;
    }


    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 50000:
                SuningApplication.getInstance2().advertAllowed = false;
                // Set for every claim response, success or not, so the screen becomes dismissable
                // after the round trip.
                adTaken = true;
                // With a target URL, the claim result is not displayed; the user is routed there
                // and this screen closes.
                if (!TextUtils.isEmpty(adItem.getTargetUrl()))
                {
                    Router.route(adItem.getTargetUrl(), this);
                    finish();
                }else
                {
                    if (result.isSuccess()) {
                        adContentView.setVisibility(View.GONE);
                        adResultView.setVisibility(View.VISIBLE);
                        adSuccessImage.setVisibility(View.VISIBLE);
                        adFailImage.setVisibility(View.GONE);
                        // Auto-closes after 3000 ms; the isFinishing check skips a second finish
                        // if the user already left during the delay.
                        adSuccessImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing())
                                {
                                    SuningApplication.getInstance2().advertAllowed = false;
                                    finish();
                                }
                            }
                        }, 3 * 1000);

                        // A sticky event is posted, so a subscriber that registers later still
                        // receives news of the successful claim.
                        EventBusProvider.postSticky(new ActivityEvent());
                    } else {
                        // X已领取.png
                        ActivityReceiveTask activityTask = (ActivityReceiveTask) task;
                        // The cast holds because, in this class, id 50000 is only used for
                        // ActivityReceiveTask. When the server reports the banner was already
                        // claimed, the failure image is replaced with the already-taken drawable.
                        if (activityTask.hasReceived()) {
                            adFailImage.setImageResource(R.drawable.ad_already_take);
                        }
                        adContentView.setVisibility(View.GONE);
                        adResultView.setVisibility(View.VISIBLE);
                        adSuccessImage.setVisibility(View.GONE);
                        adFailImage.setVisibility(View.VISIBLE);
                        adFailImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing())
                                {
                                    SuningApplication.getInstance2().advertAllowed = false;
                                    finish();
                                }
                            }
                        }, 3 * 1000);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
