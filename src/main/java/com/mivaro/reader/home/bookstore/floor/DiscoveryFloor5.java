/*
 * Shows one bookstore floor as a self-advancing banner of book pages, three books per page and up
 * to four pages. It adds a title, a subtitle with the highlightText phrase coloured, and a button
 * that opens BookListActivity. initViews builds the views, button listener, adapter and
 * indicators, and bindData then fills them, so the order matters. pageCount from bindData drives
 * the page listener and updateProgressIndicators. currentPosition is recorded by the page listener
 * and advanced by AutoScrollHandler every five seconds until a press removes the pending step.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookListActivity;
import com.mivaro.reader.home.bookstore.adapter.DiscoveryFloor5Adapter1;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.BannerViewPager;
import com.mivaro.reader.home.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public final class DiscoveryFloor5 extends BaseFloor {
    /**
     * Indicator ids in page order, so indicator i marks page i; all are hidden in initViews until
     * bindData sets the page count.
     */
    public static final int[] progressIds = { R.id.gallery_ind_0, R.id.gallery_ind_1, R.id.gallery_ind_2, R.id.gallery_ind_3, R.id.gallery_ind_4 };
    View backgroundView;
    TextView subTitleView;
    TextView titleView;
    TextView zoreButton;
    BannerViewPager bannerPager;
    DiscoveryFloor5Adapter1 adapter;
    List<BookSummary> items;
    FloorItem floorData;
    private ImageView[] progressIndicators;
    /**
     * Adapter position of the visible page, written on every page change so automatic advances
     * continue from where a swipe left off.
     */
    private int currentPosition = 0;
    /**
     * Subtitle phrase given the colour span in bindData; only its first occurrence is coloured.
     */
    String highlightText = "0元";
    int spare = 0;
    int pageCount = 0;
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler();

    /**
     * A message with what 5000 moves the pager forward one item and schedules the next after 5000
     * ms. With a null adapter or at most one item, nothing is rescheduled and the loop ends.
     */
    private final class AutoScrollHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 5000 && DiscoveryFloor5.this.adapter != null && DiscoveryFloor5.this.adapter.getCount() > 1) {
                ++DiscoveryFloor5.this.currentPosition;
                DiscoveryFloor5.this.bannerPager.setCurrentItem(DiscoveryFloor5.this.currentPosition);
                if (DiscoveryFloor5.this.autoScrollHandler != null) {
                    DiscoveryFloor5.this.autoScrollHandler.sendEmptyMessageDelayed(5000, 5000L);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_floor_5;
    }

    @Override
    protected final void initViews() {
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor5 findViews ");
        backgroundView = findView(R.id.bg);
        zoreButton = ((TextView) findView(R.id.btn_zore));
        // Opens BookListActivity with the boolean extra "BookListActivity.is.zore" set to true.
        zoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(activity, BookListActivity.class);
                intent.putExtra("BookListActivity.is.zore", true);
                activity.startActivity(intent);
			}
        	
        });
        subTitleView = ((TextView) findView(R.id.sub_title));
        titleView = ((TextView) findView(R.id.title));
        bannerPager = ((BannerViewPager) findView(R.id.vp));
        
        progressIndicators = new ImageView[progressIds.length];
 		for (int i = 0, length = progressIds.length; i < length; i++) {
 			progressIndicators[i] = ((ImageView) this.findView(progressIds[i]));
 			progressIndicators[i].setVisibility(View.GONE);
 		}
        
        // A press removes the pending advance; the empty onRelease means this class never restarts
        // it.
        bannerPager.setOnControlBannerListener(new BannerViewPager.ControlBannerListener() {

			@Override
			public void onRelease() {
			}

			@Override
			public void onPress() {
				if (autoScrollHandler != null) {
                    autoScrollHandler.removeMessages(5000);
                }
			}
        	
        });
 		adapter = new DiscoveryFloor5Adapter1(activity);
 		bannerPager.setAdapter(adapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int pos) {
                currentPosition = pos;
                // Turns the adapter position into a page index; e.g. with 2 pages, position 21
                // gives page 1. Only indexes 0 to 3 touch the indicators.
                final int current = pos % pageCount;
                if (current >= 0 && current < 4) {
                	// Sets all four used indicators to off before lighting the current one.
                	for (int i = 0; i < 4; i++) {
                		progressIndicators[i].setImageResource(R.drawable.discovery_progress_off);
                		progressIndicators[i].setScaleType(ImageView.ScaleType.FIT_XY);
                	}
                    progressIndicators[current].setImageResource(R.drawable.discovery_progress_on);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected final void initWithActivity(SuningActivity activity) {
        SuningLog.e(tag, "uiMeasure ");
    }

    @Override
    protected final void bindData(FloorItem fd) {
        // Binds a single time once floorData is non-null; a null fd leaves it null, so a later
        // call still binds.
        if (floorData == null) {
            floorData = fd;
            SuningLog.e("DiscoveryFloor", "DiscoveryFloor5 setData ");
            // With fewer than three books no page can be filled, so the background is hidden and
            // the adapter cleared.
            if (floorData == null || floorData.getList() == null || floorData.getList().size() < 3) {
                backgroundView.setVisibility(View.GONE);
                adapter.clear();
                return;
            }

            // pages of three books, at most twelve books
            items = new ArrayList<BookSummary>();
            List<BookSummary> temp = floorData.getList();
            // Twelve books at most keeps the banner at four pages or fewer.
            if (floorData.getList().size() > 12) {
                temp = floorData.getList().subList(0, 12);
            }
            int size = temp.size();
            // Books left over after the last full page are dropped. The else branch only meets 4
            // to 11 books, because the cap of twelve divides by three, so getList().size() equals
            // size there; e.g. 5 books give spare 2, three items and pageCount 1.
            if (size % 3 == 0) {
                pageCount = size / 3;
                items = temp;
            } else {
                int spare = size % 3;
                items = temp.subList(0, floorData.getList().size() - spare);
                pageCount = items.size() / 3;
            }

            titleView.setText(floorData.getTitle());
            String sub = floorData.getSubTitle();
            if (TextUtils.isEmpty(sub)) {
                subTitleView.setVisibility(View.INVISIBLE);
            } else {
            	SpannableStringBuilder builder = new SpannableStringBuilder(sub);
                
                // indexOf gives -1 when the phrase is missing, and then the subtitle is shown
                // without colour.
                int start = sub.indexOf(highlightText);
                int end = start + highlightText.length();
                if (start >= 0 && end > start) {
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_55abff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                subTitleView.setText(builder);
                subTitleView.setVisibility(View.VISIBLE);
            }

            // One ProductList per page, each wrapping a three-book subList view; e.g. page 4
            // covers items 9 to 11.
            List<ProductList> list = new ArrayList<ProductList>();
            for (int i = 1; i <= pageCount; i++) {
                int pos = (i - 1) * 3;
                List<BookSummary> subList = items.subList(pos, pos + 3);
                ProductList pro = new ProductList();
                pro.setList(subList);
                list.add(pro);
            }
            updateProgressIndicators();

            adapter.setData(list);
            // Several pages start the pager at pageCount*10, a multiple of pageCount that maps to
            // page 0 and its indicator; e.g. 3 pages start at item 30. The first automatic step
            // follows after five seconds.
            if (pageCount > 1) {
                bannerPager.setCurrentItem(pageCount * 10);
                autoScrollHandler.sendEmptyMessageDelayed(5000, 5000L);
            }
        }
    }

    /**
     * Shows an indicator for each page when there are two to four pages and hides the rest of
     * indexes 0 to 3; e.g. 4 pages show all four. A single page hides indicator 0, so none show.
     */
    private void updateProgressIndicators() {
    	if (pageCount <= 4 && pageCount > 1) {
    		for (int i = 0; i < pageCount; i++) {
				progressIndicators[i].setVisibility(View.VISIBLE);
			}
    	}
        if (pageCount < 4) {
        	for (int i = pageCount; i < 4; i++) {
				progressIndicators[i].setVisibility(View.GONE);
			}
        	if (pageCount == 1) {
        		progressIndicators[0].setVisibility(View.GONE);
        	}
        }
    }
}
