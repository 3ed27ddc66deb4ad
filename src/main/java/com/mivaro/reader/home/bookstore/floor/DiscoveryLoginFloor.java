/*
 * Shows the signed-in user's reading profile: name, VIP badge, blurred and round head images,
 * reading totals and an animated progress ring, all read from the application-wide mineModel.
 * initViews registers this floor on the event bus, replacing whichever floor registered before it,
 * and bindData fills the views and, on its first call only, asks the server whether the user has
 * signed in today. The signed flag is shared by the sign-status callback, the sign-in click
 * handler and SignResultListener, which sets it after a successful or repeated sign-in and calls
 * loadUserInfo to refresh the numbers. A DiscoveryRefreshEvent reloads both the sign status and
 * the profile.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookshelf.task.BooleanResultTask;
import com.mivaro.reader.bookshelf.task.StringResultTask;
import com.mivaro.reader.home.bookstore.MyInfoShareActivity;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.home.event.DiscoveryRefreshEvent;
import com.mivaro.reader.home.mine.model.UserProfile;
import com.mivaro.reader.home.task.ConfigTask;
import com.mivaro.reader.home.view.XCRoundProgressBar;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * destination：发现楼层---已登陆
 */
public final class DiscoveryLoginFloor extends BaseFloor implements View.OnClickListener, EventBusSubscriber {

    ImageView bgHead;
    CircleImageView headImage;
    ImageView vipIcon;
    TextView nameText;
    TextView signText;
    TextView allPeopleText;
    TextView allTimeText;
    TextView todayTimeText;
    TextView allBooksText;
    XCRoundProgressBar progressBar;
    /**
     * Target value for the progress animation, taken from the profile's getMoreThen percentage.
     */
    int maxProgress;
    /**
     * Current animated value; reset to 0 only in initViews, so a later bindData on the same floor
     * animates on from where the last run stopped.
     */
    int progress;
    /**
     * Holds the floor whose initViews ran last, the only one left on the bus, so unregisterBus
     * reaches it.
     */
    static DiscoveryLoginFloor instance;

    /**
     * Limits loadSignStatus to the first bindData; later status reloads come only from
     * DiscoveryRefreshEvent.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_floor_login;
    }

    @Override
    protected void initViews() {
        // An earlier floor leaves the bus before this one takes its place.
        unregisterBus();
        instance = this;
        // Avoids registering the same object twice when initViews runs again on this floor.
        if (!EventBusProvider.isRegistered(this)) {
            EventBusProvider.register(this);
        }
        progress = 0;
        progressBar = (XCRoundProgressBar) findView(R.id.progress);
        allPeopleText = (TextView) findView(R.id.tv_all_people);
        allTimeText = (TextView) findView(R.id.tv_all_time);
        todayTimeText = (TextView) findView(R.id.tv_today_time);
        allBooksText = (TextView) findView(R.id.tv_all_books);
        bgHead = (ImageView) findView(R.id.bg_head);
        headImage = (CircleImageView) findView(R.id.my_head);
        vipIcon = (ImageView) findView(R.id.iv_vip);
        nameText = (TextView) findView(R.id.tv_name);
        signText = (TextView) findView(R.id.tv_qiandao);
        signText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setSPMClick("P54O", "1401", "140101", null, null);
                Intent intent = new Intent(activity, MyInfoShareActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {

    }

    @Override
    protected void bindData(FloorItem data) {
        SuningLog.e("DiscoveryFloor", "setData() is calling");
        if (firstLoad) {
            loadSignStatus();
            firstLoad = false;
        }
        // Without a cached profile bindData only starts the sign-status request and leaves every
        // other view as it was.
        if (SuningApplication.getInstance2().mineModel != null) {
            maxProgress = SuningApplication.getInstance2().mineModel.getMoreThen();
            allPeopleText.setText("已超越全国" + SuningApplication.getInstance2().mineModel.getMoreThen() + "%用户");
            allBooksText.setText(StringUtil.getShowTxtFromInt(SuningApplication.getInstance2().mineModel.getTotalReadBook()));
            nameText.setText(SuningApplication.getInstance2().mineModel.getNick());
            // The two reading times are divided differently: the all-time value by 3600 and
            // today's by 60, e.g. 7200 gives 2 in the first case and 120 in the second.
            long allMin = SuningApplication.getInstance2().mineModel.getReadTimeAll() / 3600;
            allTimeText.setText(StringUtil.getShowTxtFromInt(allMin));
            long todayMin = SuningApplication.getInstance2().mineModel.getReadTimeToday() / 60;
            todayTimeText.setText(StringUtil.getShowTxtFromInt(todayMin));
            // Shows the current value at once, then posts progressRunnable, which steps the ring
            // up on the UI thread.
            progressBar.setProgress(progress);
            progressBar.post(progressRunnable);
            // The background uses the same face URL as the round head, blurred with radius 20 and
            // cross-faded in.
            Glide.with(activity).load(SuningApplication.getInstance2().mineModel.getFaceUrl())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20)))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(bgHead);
            if (SuningApplication.getInstance2().mineModel.getType() > 0) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            // The head bitmap is cached on the application object, so once it has been downloaded
            // every later bind reuses it without a new fetch.
            if (SuningApplication.getInstance2().headBitmap != null) {
                headImage.setImageBitmap(SuningApplication.getInstance2().headBitmap);
            } else {
                if (TextUtils.isEmpty(SuningApplication.getInstance2().mineModel.getFaceUrl())) {
                    headImage.setImageResource(R.drawable.user_head);
                } else {
                    // Fetches the bitmap on a new thread, stores it in the application-wide cache
                    // and switches back to the UI thread to show it; a null result leaves the
                    // cache empty and shows the default head, so the next bind tries again.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // 调用此方法获取图片
                            SuningApplication.getInstance2().headBitmap =
                                    SuningImageUtil.returnBitmap(SuningApplication.getInstance2().mineModel.getFaceUrl(), false);
                            if (SuningApplication.getInstance2().headBitmap != null) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        headImage.setImageBitmap(SuningApplication.getInstance2().headBitmap);
                                    }
                                });
                            } else {
                                SuningApplication.getInstance2().headBitmap = null;
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        headImage.setImageResource(R.drawable.user_head);
                                    }
                                });
                            }

                        }
                    });
                    thread.start();

                }
            }
        }
    }

    // 进度条动画：每次加 2，直到达到目标进度
    Runnable progressRunnable = new Runnable() {
        public void run() {
            // Stops at the first even value not below the target, e.g. a target of 7 runs 0, 2, 4,
            // 6, 8 and the ring ends at 8; a target of 0 or less does nothing.
            if (progress < maxProgress) {
                progress = progress + 2;
                progressBar.setProgress(progress);
                progressBar.post(this);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * True once the server reports today's sign-in, or a sign-in succeeds or is rejected as
     * repeated; read by the sign-in click handler and by loadUserInfo's UI update.
     */
    boolean signed = false;

    /**
     * Asks the server for today's sign-in status; the listener stores the answer in signed and
     * then updates signText on the UI thread.
     */
    private void loadSignStatus() {
        BooleanResultTask booleanResultTask = new BooleanResultTask();
        booleanResultTask.setLoadingType(1);
        booleanResultTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    // The data is unboxed as a Boolean, so a successful result must carry a
                    // non-null Boolean here.
                    signed = (boolean) result.getData();
                } else {
                    signed = false;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signed) {
                            // When already signed in, the count text needs both a profile and its
                            // sign total; otherwise signText keeps its previous content and
                            // visibility.
                            if (SuningApplication.getInstance2().mineModel != null && SuningApplication.getInstance2().mineModel.getTotalSign() != null) {
                                signText.setText(activity.getString(R.string.txt_discovery_sign, SuningApplication.getInstance2().mineModel.getTotalSign()));
                                signText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            signText.setText("立即签到");
                            signText.setVisibility(View.VISIBLE);
                            // A new listener replaces any earlier one on each call, so repeated
                            // status loads don't stack handlers.
                            signText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsTools.setSPMClick("P54O", "1401", "140102", null, null);
                                    // Rechecks signed at tap time, because SignResultListener sets
                                    // it while this handler is still attached.
                                    if (!signed) {
                                        StringResultTask task = new StringResultTask();
                                        task.setLoadingType(1);
                                        task.setOnResultListener(new SignResultListener(DiscoveryLoginFloor.this));
                                        task.execute();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        booleanResultTask.execute();
    }

    /**
     * Fetches the user profile, stores it as the application-wide mineModel and rewrites the text
     * fields on the UI thread; a failed request changes nothing. It sets maxProgress but does not
     * post progressRunnable, so the ring only moves to the new target on a later bindData.
     */
    void loadUserInfo() {
        ConfigTask configTask = new ConfigTask();
        configTask.setLoadingType(0);
        configTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    UserProfile userProfile = ((ConfigTask) task).getResult();
                    SuningApplication.getInstance2().mineModel = userProfile;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads signed when the response is handled on the UI thread, not when
                            // the request was made.
                            if (signed) {
                                signText.setText(activity.getString(R.string.txt_discovery_sign, SuningApplication.getInstance2().mineModel.getTotalSign()));
                                signText.setVisibility(View.VISIBLE);
                            }
                            maxProgress = SuningApplication.getInstance2().mineModel.getMoreThen();
                            allPeopleText.setText("已超越全国" + SuningApplication.getInstance2().mineModel.getMoreThen() + "%用户");
                            allBooksText.setText(StringUtil.getShowTxtFromInt(SuningApplication.getInstance2().mineModel.getTotalReadBook()));
                            nameText.setText(SuningApplication.getInstance2().mineModel.getNick());
                            long allMin = SuningApplication.getInstance2().mineModel.getReadTimeAll() / 3600;
                            allTimeText.setText(StringUtil.getShowTxtFromInt(allMin));
                            long todayMin = SuningApplication.getInstance2().mineModel.getReadTimeToday() / 60;
                            todayTimeText.setText(StringUtil.getShowTxtFromInt(todayMin));
                        }
                    });
                }
            }
        });
        configTask.execute();
    }

    @Override
    public void onSuningEvent(UserEvent event) {
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
    }

    /**
     * Reloads sign status and profile together; the two requests run independently and their UI
     * updates can land in either order.
     */
    public void onSuningEvent(DiscoveryRefreshEvent event) {
        SuningLog.e("DiscoveryFloor", "DiscoveryRefreshEvent() is calling");
        loadSignStatus();
        loadUserInfo();
    }

    /**
     * Removes the floor held in instance from the event bus; instance itself is not cleared here,
     * and initViews overwrites it right after calling this.
     */
    public static void unregisterBus() {
        if (instance != null) {
            EventBusProvider.unregister(instance);
        }
    }
}
