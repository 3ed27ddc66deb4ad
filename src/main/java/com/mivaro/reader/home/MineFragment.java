/*
 * Drives the personal page. It switches between logged-in and logged-out layouts, shows the user's
 * nickname, VIP flag, reading times, balance and avatar, and routes menu taps to their screens,
 * most of them only after login. While a user is logged in, every onResume runs a ConfigTask (id
 * 2000). Its result fills the views, caches the profile in the application object, starts a
 * background download of the avatar and then runs a HomeDataTask (id 2002) for balance and
 * coupons. The downloaded bitmap is handed over through the headBitmap field and a sticky
 * HeadEvent, which onSuningEvent(HeadEvent) applies. Login events first register the device (task
 * 2001), and that result triggers the profile load; other user events clear the cached profile and
 * avatar.
 */
package com.mivaro.reader.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.bookmanager.PushManager2;
import com.mivaro.reader.home.bookstore.RechargeFullScreenActivity;
import com.mivaro.reader.home.bookstore.model.EpointBalance;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.home.event.HeadEvent;
import com.mivaro.reader.home.event.MessageNumberEvent;
import com.mivaro.reader.home.event.RefreshUserDataEvent;
import com.mivaro.reader.home.event.UserLoginEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.mine.BuyRecordActivity;
import com.mivaro.reader.home.mine.HelpActivity;
import com.mivaro.reader.home.mine.InviteFriendsActivity;
import com.mivaro.reader.home.mine.MessagesActivity;
import com.mivaro.reader.home.mine.MyAccountActivity;
import com.mivaro.reader.home.mine.RechargeRecordActivity;
import com.mivaro.reader.home.mine.ReviewOrIdeaActivity;
import com.mivaro.reader.home.mine.SetActivity;
import com.mivaro.reader.home.mine.model.UserProfile;
import com.mivaro.reader.home.task.ConfigTask;
import com.mivaro.reader.home.task.DeviceRegisterTask;
import com.mivaro.reader.home.task.HomeDataTask;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public final class MineFragment extends SuningBaseFragment implements View.OnClickListener {
    TextView iconMessage;
    View statusBarView;
    View headBg;
    View rechargeBtn;
    CircleImageView headView;
    View loginView;
    View unloginView;
    TextView nameView;
    ImageView vipFlag;
    TextView allTimeView;
    TextView todayTimeView;
    TextView yidianView;
    TextView couponView;
    View yidianBg;
    View divider;
    View divider1;
    View divider2;
    View divider3;
    View divider5;

    /**
     * Written by the avatar download thread and read by onSuningEvent(HeadEvent) when the matching
     * event arrives.
     */
    Bitmap headBitmap;
    /**
     * Starts empty and is replaced by the profile's face URL on each successful id-2000 result.
     */
    String headUrl = "";

    /**
     * Last loaded profile, null until the first successful id-2000 result; the invite entry then
     * passes a null customer number.
     */
    UserProfile profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        statusBarView = rootView.findViewById(R.id.bg_status_bar);
        int statusBar = TranslucentBarUtil.getStatusBarOffsetPx(getHostActivity());
        // On API 23 and above, with a positive offset, the placeholder gets the status-bar height.
        // Otherwise it is hidden so the content starts at the top.
        if (Build.VERSION.SDK_INT >= 23 && statusBar > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = statusBar;
            statusBarView.setLayoutParams(lp);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        vipFlag = rootView.findViewById(R.id.vip_flag);

        loginView = rootView.findViewById(R.id.bg_login);
        unloginView = rootView.findViewById(R.id.bg_unlogin);
        nameView = rootView.findViewById(R.id.name);

        rechargeBtn = rootView.findViewById(R.id.btn_recharge);
        rechargeBtn.setOnClickListener(this);

        yidianBg = rootView.findViewById(R.id.bg_yidian);
        divider = rootView.findViewById(R.id.divider);
        divider1 = rootView.findViewById(R.id.divider1);
        divider2 = rootView.findViewById(R.id.divider2);
        divider3 = rootView.findViewById(R.id.divider3);
        divider5 = rootView.findViewById(R.id.divider5);
        iconMessage = rootView.findViewById(R.id.icon_message);

        ScaleManager.getInstance().scaleView(iconMessage, 65.0, 60.0);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), divider, 0.0027777778f);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), divider1, 0.027777778f);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), divider2, 0.027777778f);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), divider3, 0.027777778f);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), divider5, 0.027777778f);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), yidianBg, 0.17069444f);

        allTimeView = rootView.findViewById(R.id.all_time);
        todayTimeView = rootView.findViewById(R.id.today_time);
        yidianView = rootView.findViewById(R.id.yidian);
        couponView = rootView.findViewById(R.id.coupon);

        headView = rootView.findViewById(R.id.my_head);
        headBg = rootView.findViewById(R.id.bg_head);

        ScaleManager.getInstance().scaleView(headBg, 258.0, 240.0);
        ScaleManager.getInstance().scaleView(headView, 96.0, 96.0);

        rootView.findViewById(R.id.bg_set).setOnClickListener(this);
        rootView.findViewById(R.id.bg_help).setOnClickListener(this);
        rootView.findViewById(R.id.bg_account).setOnClickListener(this);
        rootView.findViewById(R.id.bg_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.bg_buy).setOnClickListener(this);
        rootView.findViewById(R.id.bg_message).setOnClickListener(this);
        rootView.findViewById(R.id.my_head).setOnClickListener(this);
        rootView.findViewById(R.id.btn_unlogin1).setOnClickListener(this);
        rootView.findViewById(R.id.btn_unlogin2).setOnClickListener(this);
        rootView.findViewById(R.id.btn_open_yidian).setOnClickListener(this);
        rootView.findViewById(R.id.btn_open_yuequan).setOnClickListener(this);
        rootView.findViewById(R.id.bg_review_or_idea).setOnClickListener(this);
        rootView.findViewById(R.id.bg_invite_friends).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10001");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_me_tag));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user's profile is reloaded on every resume, and the logged-in layout appears
        // only once the result arrives. Logged-out users get the unlogin layout straight away.
        if (isLoggedIn()) {
            loadUserInfo();
        } else {
            loginView.setVisibility(View.GONE);
            unloginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        super.onSuningEvent(event);
        // Login and auto-login register the device. Whatever the id-2001 result is, it then
        // triggers loadUserInfo. Any other user event type clears the cached profile and avatar in
        // the application object, but it leaves the views on screen as they are.
        if (event.getEventType() == UserEvent.TYPE_LOGIN || event.getEventType() == UserEvent.TYPE_AUTO_LOGIN) {
            DeviceRegisterTask task = new DeviceRegisterTask();
            task.setId(2001);
            task.setLoadingType(1);
            executeTask(task);
        }else{
            SuningApplication.getInstance2().mineModel = null;
            SuningApplication.getInstance2().headBitmap =null;

        }
    }

    /**
     * Lets other screens force a profile reload.
     */
    public void onSuningEvent(RefreshUserDataEvent event) {
        loadUserInfo();
    }

    @Override
    public String getPagerStatistics() {
        return getString(R.string.page_me);
    }

    @Override
    public void onClick(View v) {
        // Most entries record an analytics event, then open their screen if the user is logged in
        // and request login otherwise. Settings and help open without login.
        switch (v.getId()) {
            case R.id.btn_recharge:
                StatisticsTools.setSPMClick("sVc", "601", "60101", null, null);//统计分析
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), RechargeFullScreenActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.btn_unlogin1:
            case R.id.btn_unlogin2:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // The three login configs come from the cached home model's tag; if no home model
                // is cached, the login screen starts without them.
                if (SuningApplication.getInstance2().homeModel != null) {
                    intent.putExtra("config_ebuy", SuningApplication.getInstance2().homeModel.getTag().getEbuyConfig());
                    intent.putExtra("config_wechat", SuningApplication.getInstance2().homeModel.getTag().getWechatConfig());
                    intent.putExtra("config_qq", SuningApplication.getInstance2().homeModel.getTag().getQqConfig());
                }
                startActivity(intent);
                break;
            case R.id.bg_buy:
                StatisticsTools.setSPMClick("sVc", "602", "60203", null, null);//统计分析
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), BuyRecordActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.btn_open_yidian:
            case R.id.btn_open_yuequan:
            case R.id.bg_account:
                StatisticsTools.setSPMClick("sVc", "602", "60201", null, null);//统计分析
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), MyAccountActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.bg_recharge:
                StatisticsTools.setSPMClick("sVc", "602", "60202", null, null);//统计分析
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), RechargeRecordActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.bg_review_or_idea:
                if (isLoggedIn()) {
                    ReviewOrIdeaActivity.start(getHostActivity());
                } else {
                    requestLogin();
                }
                break;
            case R.id.bg_message:
                StatisticsTools.setSPMClick("sVc", "603", "60301", null, null);//统计分析
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), MessagesActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.bg_set:
                StatisticsTools.setSPMClick("sVc", "604", "60401", null, null);//统计分析
                startActivity(new Intent(getHostActivity(), SetActivity.class));
                break;
            case R.id.bg_help:
                StatisticsTools.setSPMClick("sVc", "604", "60402", null, null);//统计分析
                startActivity(new Intent(getHostActivity(), HelpActivity.class));
                break;
            case R.id.bg_invite_friends:
                if (isLoggedIn()) {
                    // Stays null if the profile has not loaded yet.
                    String custNo = null;
                    if (profile != null) {
                        custNo = profile.getCustno();
                    }
                    InviteFriendsActivity.start(getHostActivity(), custNo);
                } else {
                    requestLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Task id 2000 routes the result to the profile case in onTaskResult.
     */
    private void loadUserInfo() {
        ConfigTask task = new ConfigTask();
        task.setId(2000);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Task id 2002 routes the result to the balance and coupon case in onTaskResult.
     */
    private void loadReadStats() {
        HomeDataTask task = new HomeDataTask();
        task.setId(2002);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes only balance and coupons, not the profile.
        if (!hidden) {
            if (isLoggedIn()) {
                loadReadStats();
            }
        }
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        super.onTaskResult(task, result);
        switch (task.getId()) {
            case 2000:
                if (result.isSuccess()) {
                    profile = ((ConfigTask) task).getResult();
                    // A successful result with a null profile skips all view updates, but still
                    // posts UserLoginEvent and gathers push info below.
                    if (profile != null) {
                        headBg.setVisibility(View.VISIBLE);
                        loginView.setVisibility(View.VISIBLE);
                        unloginView.setVisibility(View.GONE);
                        // Type 1 gets the super flag and any other positive type gets the VIP
                        // flag; zero or below hides the flag.
                        if (profile.getType() > 0) {

                            if (profile.getType() == 1) {
                                vipFlag.setImageResource(R.drawable.flag_super);
                            } else {
                                vipFlag.setImageResource(R.drawable.flag_vip);
                            }
                            vipFlag.setVisibility(View.VISIBLE);
                        } else {
                            vipFlag.setVisibility(View.GONE);
                        }
                        nameView.setText(profile.getNick());
                        headUrl = profile.getFaceUrl();
                        //将最新的数据缓存至内存里面//
                        SuningApplication.getInstance2().mineModel = profile;
                        SuningApplication.getInstance2().headImageUrl = headUrl;
                        SuningApplication.getInstance2().nickname = profile.getNick();
                        // Integer division truncates, e.g. a total of 7199 gives 1 and a today
                        // value of 125 gives 2.
                        long allTime = profile.getReadTimeAll() / 3600;
                        allTimeView.setText(getString(R.string.txt_all_time, StringUtil.getShowTxtFromInt(allTime)));
                        long todayTime = profile.getReadTimeToday() / 60;
                        todayTimeView.setText(getString(R.string.txt_today_time, StringUtil.getShowTxtFromInt(todayTime)));
                        // An empty or null URL shows the default avatar without starting a
                        // download.
                        if (TextUtils.isEmpty(headUrl)) {
                            headView.setImageResource(R.drawable.user_head);
                        } else {
                            // The download runs on a new thread, one per successful result. Its
                            // outcome reaches the view only through the sticky HeadEvent.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    headBitmap = SuningImageUtil.returnBitmap(headUrl, false);
                                    if (headBitmap != null) {
                                        SuningApplication.getInstance2().headBitmap = headBitmap;
                                        // Only the title matters to the handler: "head" shows
                                        // headBitmap, while "head_bad" shows the default avatar.
                                        EventBusProvider.postSticky(new HeadEvent("123", "head"));
                                    } else {
                                        SuningApplication.getInstance2().headBitmap =null;
                                        EventBusProvider.postSticky(new HeadEvent("123", "head_bad"));
                                    }
                                }
                            }).start();
                        }
                        // Balances are requested only after a non-null profile has been shown.
                        loadReadStats();
                    }
                    EventBusProvider.postSticky(new UserLoginEvent());
                    PushManager2.gatherUserInfo();
                }
                break;
            case 2001:
                // The registration result is not checked; the profile is loaded either way.
                loadUserInfo();
                break;
            case 2002:
                if (result.isSuccess()) {
                    EpointBalance model = ((HomeDataTask) task).getHomeData();
                    // A failed request or a null model leaves the previous balance and coupon text
                    // on screen.
                    if (model != null) {
                        yidianView.setText(model.getEponint() + "");
                        couponView.setText(model.getValidCoupons() + "");
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onSuningEvent(HeadEvent event) {
        // Shows the headBitmap field, so the image is whatever the latest finished download
        // stored. Titles other than the two listed leave the image unchanged.
        if (event.getTitle().equals("head")) {
            headView.setImageBitmap(headBitmap);
        }else if(event.getTitle().equals("head_bad")){
            headView.setImageResource(R.drawable.user_head);
        }
    }

    public void onSuningEvent(MessageNumberEvent event) {
        // Same capping as the category badge, e.g. 150 shows "99+", but with no preference check;
        // zero or below hides the badge.
        if (event.getCount() > 0) {
            iconMessage.setVisibility(View.VISIBLE);
            if (event.getCount() > 99) {
                iconMessage.setText("99+");
            } else {
                iconMessage.setText(event.getCount() + "");
            }
        } else {
            iconMessage.setVisibility(View.GONE);
        }
    }
}
