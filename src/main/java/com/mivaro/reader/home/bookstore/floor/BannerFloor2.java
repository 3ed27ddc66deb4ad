/*
 * Shows a horizontally paging ad banner with up to five dot indicators and a timed auto-advance.
 * bindData sizes the banner, shows one dot per ad, installs a page listener that colours the dot
 * for position % adCount, gives the adapter its data and parks the pager at adCount * 2000 so it
 * can be swiped both ways. Auto-advance is a loop: startAutoScroll posts autoScrollTask after 5 s,
 * the task sends message 5000, and BannerHandler moves one page on and posts the task again.
 * Touch, window attach and detach pause or restart that loop, and currentPosition is the page
 * state shared by the page listener and the handler.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.TopAdAdapter;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.BannerViewPager;
import com.mivaro.reader.utils.SuningFunctionUtils;

/**
 * 轮播广告图楼层
 */
public final class BannerFloor2 extends BaseFloor {
    RelativeLayout bannerLayout;
    BannerViewPager bannerPager;
    /**
     * 底部小圆点
     */
    ImageView[] indicators;
    TopAdAdapter adAdapter;
    private ViewPager.OnPageChangeListener pageListener;

    // 当前有多少张广告图
    int adCount = 5;
    // 广告图的当前显示项
    int currentPosition = 0;
    // 是否使用书城的高宽比
    boolean useTallRatio = true;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_ads;
    }

    @Override
    protected void initViews() {
        bannerLayout = (RelativeLayout) findView(R.id.bg_ads);
        bannerPager = (BannerViewPager) findView(R.id.ad_vp);
        // One slot per fixed indicator id; all dots start hidden until bindData knows how many ads
        // there are.
        indicators = new ImageView[INDICATOR_IDS.length];
        for (int i = 0, l = INDICATOR_IDS.length; i < l; i++) { // 初始化所有控件查找
            indicators[i] = (ImageView) findView(INDICATOR_IDS[i]);
            indicators[i].setVisibility(View.GONE);
        }
        // Pressing removes the pending task so the banner does not move under the finger;
        // releasing restarts the full 5 s wait.
        bannerPager.setOnControlBannerListener(new BannerViewPager.ControlBannerListener() { // 开始自动滚动&暂停自动滚动监听
            @Override
            public void onRelease() {
                startAutoScroll();
            }

            @Override
            public void onPress() {
                if (handler != null) {
                    handler.removeCallbacks(autoScrollTask);
                }
            }
        });
        // The loop stops when the banner leaves the window (its page or activity is gone) and
        // starts again when it comes back.
        bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Passing null removes every pending autoScrollTask and every queued 5000 message,
                // so no page change runs after the banner leaves the window.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        // useTallRatio is true until bindData first sets it from the floor item, so this first
        // sizing always uses the bookstore ratio 0.5847222.
        if (useTallRatio) { // 书城
            SuningFunctionUtils.initWidgetDimens(this.activity, bannerLayout, 0.5847222f);
        } else { // 其他页面
            SuningFunctionUtils.initWidgetDimens(this.activity, bannerLayout, 0.4f);
        }
    }

    @Override
    protected void bindData(FloorItem floorItem) {
        useTallRatio = floorItem.isHomePage();
        if (useTallRatio) { // 书城
            SuningFunctionUtils.initWidgetDimens(activity, bannerLayout, 0.5847222f);
        } else {
            SuningFunctionUtils.initWidgetDimens(activity, bannerLayout, 0.4f);
        }
        // A new adapter is made on each bind; it gets its data only at the end, after the dots and
        // the page listener are set up.
        adAdapter = new TopAdAdapter(activity);
        adCount = floorItem.getList().size();
        // With more than five ads no dot is switched on here, and the dots keep whatever
        // visibility they already had.
        if (adCount <= 5 && adCount > 1) { // 只有在不多于5张且多于1张时才显示指示图标
            for (int i = 0; i < adCount; i++) { // 显示adCount个指示符
                indicators[i].setVisibility(View.VISIBLE);
            }
        }
        // For example, with 3 ads dots 0 to 2 were shown above and dots 3 and 4 are hidden here;
        // with 0 ads the loop hides all five.
        if (adCount < 5) { // 有一部分指示点是多余的，需要隐藏
            for (int i = adCount; i < 5; i++) { // 隐藏多余的几个
                indicators[i].setVisibility(View.GONE);
            }
            if (adCount == 1) { // 只有一张广告，不显示任何指示符
                indicators[0].setVisibility(View.GONE);
            }
        }
        // Drops the listener from the previous bind so repeated binds do not stack listeners that
        // each recolour the dots.
        if (pageListener != null) {
            bannerPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
        }
        if (adCount > 1) { // 有多张广告时才设置一屏广告页监听
            bannerPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    // The pager counts far past adCount, so the modulus maps a page back to an ad,
                    // e.g. 3 ads: page 6001 -> dot 1. With more than five ads, pages that map past
                    // dot 4 leave the dots unchanged.
                    int realSelect = position % adCount; // 真实选中的项
                    if (realSelect >= 0 && realSelect < 5) {
                        // Resets all five dots to white, then only the current one is marked
                        // orange.
                        for (int i = 0; i < 5; i++) {
                            indicators[i].setImageResource(R.drawable.book_store_index_white);
                            indicators[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        indicators[realSelect].setImageResource(R.drawable.book_store_index_orange);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        adAdapter.setData(floorItem.getList());
        bannerPager.setAdapter(adAdapter);
        // The start page is a multiple of adCount, so it maps to ad 0, e.g. 4 ads -> page 8000,
        // far from page 0 so the user can also swipe backwards.
        bannerPager.setCurrentItem(adCount * 2000); // 初始位置设在中间，可向两侧滑动
        startAutoScroll();
    }

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The task does not move the pager itself; message 5000 hands the step to
            // BannerHandler.
            handler.sendEmptyMessage(5000);
        }
    };

    private void startAutoScroll() {
        if (handler != null) {
            // Removing first keeps a single pending task, since bind, touch release and window
            // attach can all call this.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000L);
        }
    }

    BannerHandler handler = new BannerHandler();

    private final class BannerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                // With no adapter or only one ad the loop stops without reposting; startAutoScroll
                // restarts it later.
                if (adAdapter != null && adAdapter.getCount() > 1) { // 有多张广告时才处理
                    // Advances from the page onPageSelected last recorded, one step per 5 s.
                    currentPosition++;
                    bannerPager.setCurrentItem(currentPosition);
                    postDelayed(autoScrollTask, 5000L);
                }
            }
        }
    }

    /**
     * 所有控件id，底部固定五个
     */
    public static final int[] INDICATOR_IDS = {R.id.gallery_ind_0, R.id.gallery_ind_1, R.id.gallery_ind_2,
            R.id.gallery_ind_3, R.id.gallery_ind_4};

}
