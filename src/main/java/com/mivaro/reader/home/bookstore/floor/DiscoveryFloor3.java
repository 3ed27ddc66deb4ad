/*
 * Shows one bookstore floor as a banner of book pages, three books to a page and four pages at
 * most, that advances by itself every five seconds. The floor also shows a title and an optional
 * subtitle. bindData relies on the views, adapter and page indicators built in initViews, and it
 * sets pageCount, which the page listener and updateProgressIndicators read. The page listener and
 * AutoScrollHandler share currentPosition: the listener stores each selected position and the
 * handler steps forward from it. Pressing the banner removes the pending step.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.DiscoveryFloor3Adapter1;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.BannerViewPager;
import com.mivaro.reader.home.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public final class DiscoveryFloor3 extends BaseFloor {
    /**
     * Indicator ids in page order; all start hidden and only those for existing pages are shown
     * later.
     */
    public static final int[] progressIds = { R.id.gallery_ind_0, R.id.gallery_ind_1, R.id.gallery_ind_2, R.id.gallery_ind_3, R.id.gallery_ind_4 };
    View backgroundView;
    TextView subTitleView;
    TextView titleView;
    BannerViewPager bannerPager;
    DiscoveryFloor3Adapter1 adapter;
    List<BookSummary> items;
    FloorItem floorData;
    private ImageView[] progressIndicators;
    /**
     * Last selected adapter position; swipes overwrite it through onPageSelected, so automatic
     * scrolling resumes from the page in view.
     */
    private int currentPosition = 0;
    int pageCount = 0;
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler();

    /**
     * Auto-scroll loop: a message with what 5000 advances one item and reposts itself with a 5000
     * ms delay. The loop stops once the adapter is missing or has at most one item, because the
     * message is then not reposted.
     */
    private final class AutoScrollHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 5000 && DiscoveryFloor3.this.adapter != null && DiscoveryFloor3.this.adapter.getCount() > 1) {
                ++DiscoveryFloor3.this.currentPosition;
                DiscoveryFloor3.this.bannerPager.setCurrentItem(DiscoveryFloor3.this.currentPosition);
                if (DiscoveryFloor3.this.autoScrollHandler != null) {
                    DiscoveryFloor3.this.autoScrollHandler.sendEmptyMessageDelayed(5000, 5000L);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_floor_3;
    }

    @Override
    protected final void initViews() {
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor3 findViews ");
        backgroundView = findView(R.id.bg);
        subTitleView = ((TextView) findView(R.id.sub_title));
        titleView = ((TextView) findView(R.id.title));
        bannerPager = ((BannerViewPager) findView(R.id.vp));

        progressIndicators = new ImageView[progressIds.length];
 		for (int i = 0, length = progressIds.length; i < length; i++) {
 			progressIndicators[i] = ((ImageView) this.findView(progressIds[i]));
 			progressIndicators[i].setVisibility(View.GONE);
 		}

       // A press removes the queued advance; onRelease does nothing, so this class does not resume
       // scrolling afterwards.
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
		adapter = new DiscoveryFloor3Adapter1(activity);
		bannerPager.setAdapter(adapter);
       bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
           }

           @Override
           public final void onPageSelected(int pos) {
               currentPosition = pos;
               // Page index for the indicators; e.g. with 4 pages, position 42 gives page 2 and
               // lights indicator 2.
               final int current = pos % pageCount;
               if (current >= 0 && current < 4) {
               	// Clears the first four indicators first so only the current page's indicator
               	// shows the on image.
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
   }


   @Override
   protected final void bindData(FloorItem data) {
	   // Runs once per instance once floorData holds data; a null argument keeps floorData null so
	   // binding can happen on a later call.
	   if (floorData == null) {
           floorData = data;
           SuningLog.e("DiscoveryFloor", "DiscoveryFloor3 setData ");
           // Under three books no full page exists, so the floor background is hidden and the
           // adapter cleared.
           if (floorData == null || floorData.getList() == null || floorData.getList().size() < 3) {
               backgroundView.setVisibility(View.GONE);
               adapter.clear();
               return;
           }

           // pages of three books, at most twelve books
           items = new ArrayList<BookSummary>();
           List<BookSummary> temp = floorData.getList();
           // At most twelve books, which is four pages of three.
           if (floorData.getList().size() > 12) {
               temp = floorData.getList().subList(0, 12);
           }
           int size = temp.size();
           // Leftover books beyond the last full page are dropped. Since twelve divides by three,
           // the else branch only sees 4 to 11 books, where getList().size() equals size; e.g. 10
           // books give spare 1, nine items and pageCount 3.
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
               subTitleView.setText(sub);
               subTitleView.setVisibility(View.VISIBLE);
           }

           // Builds one ProductList per page from consecutive three-book subList views; e.g. the
           // third page holds items 6 to 8.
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
           // Several pages start the pager at pageCount*10, which maps to page 0 under pos %
           // pageCount; e.g. 2 pages start at item 20. Auto-scrolling starts five seconds later.
           if (pageCount > 1) {
               bannerPager.setCurrentItem(pageCount * 10);
               autoScrollHandler.sendEmptyMessageDelayed(5000, 5000L);
           }
       }
   }

    /**
     * Reveals one indicator per page when there are two to four pages and hides the others among
     * indexes 0 to 3; e.g. 2 pages keep indicators 0 and 1 and hide 2 and 3. With one page, no
     * indicator is shown.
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
