/*
 * Shows one bookstore floor as a pager with a page per list item, a title, an optional subtitle
 * and a counter of the current page over the total. The views and adapter come from initViews, and
 * bindData fills them, so initViews has to run first. bindData also sets pageCount, which the page
 * listener uses to turn adapter positions into the counter's 1-based index.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.DiscoveryAdapter4;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.BannerViewPager;
import com.mivaro.reader.utils.SizeUtil;

public final class DiscoveryFloor4 extends BaseFloor {
    View backgroundView;
    View progressBackground;
    TextView subTitleView;
    TextView titleView;
    TextView totalView;
    TextView currentIndexView;
    BannerViewPager bannerPager;
    DiscoveryAdapter4 adapter;
    FloorItem floorData;
    /**
     * Count of list items, one page each; positions are reduced modulo this value to get the page.
     */
    int pageCount;

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_floor_4;
    }

    @Override
    protected final void initViews() {
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor4 findViews ");
        progressBackground = findView(R.id.bg_progress);
        currentIndexView = ((TextView) findView(R.id.current_index));
        totalView = ((TextView) findView(R.id.all));
        backgroundView = findView(R.id.bg);
        subTitleView = ((TextView) findView(R.id.sub_title));
        titleView = ((TextView) findView(R.id.title));
        bannerPager = ((BannerViewPager) findView(R.id.vp));
        adapter = new DiscoveryAdapter4(activity);
        bannerPager.setAdapter(adapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int pos) {
                // Adapter position modulo pageCount, plus one, gives the shown page number; e.g. 4
                // pages and position 81 show 2.
                final int curIndex = pos % pageCount + 1;
                currentIndexView.setText(String.valueOf(curIndex));
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected final void initWithActivity(SuningActivity activity) {
    }

    @Override
    protected final void bindData(FloorItem fd) {
        // Only the first call with non-null data binds; after that floorData is set and further
        // calls change nothing.
        if (floorData == null) {
            floorData = fd;
            SuningLog.e("DiscoveryFloor", "DiscoveryFloor4 setData ");
            // A missing or empty list hides the floor background and clears the adapter.
            if (floorData == null || floorData.getList() == null || floorData.getList().size() == 0) {
                backgroundView.setVisibility(View.GONE);
                adapter.clearItems();
                return;
            }

            titleView.setText(floorData.getTitle());
            String sub = floorData.getSubTitle();
            if (TextUtils.isEmpty(sub)) {
                subTitleView.setVisibility(View.INVISIBLE);
            } else {
                subTitleView.setText(sub);
                subTitleView.setVisibility(View.VISIBLE);
            }
            pageCount = floorData.getList().size();
            adapter.setItems(floorData.getList());
            // The start position pageCount*20 is a multiple of pageCount, so the counter starts at
            // 1; e.g. 6 pages start at item 120.
            if (pageCount > 1) {
                bannerPager.setCurrentItem(pageCount * 20);
            }
            totalView.setText("/" + pageCount);
            // Several pages get a -20 dp page margin so neighbouring pages overlap, plus a visible
            // counter background. A single page gets margin 0 and a hidden counter background.
            if (pageCount > 1) {
            	bannerPager.setPageMargin(SizeUtil.dp2px(activity, -20.0F));
            	progressBackground.setVisibility(View.VISIBLE);
            } else {
            	bannerPager.setPageMargin(0);
            	progressBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

}
