/*
 * Shows a titled list of up to three books with an optional "more" button. Tapping a book that has
 * a product code opens BookDetailActivity for that code, with a one-second lockout against
 * repeated opens; the button routes to the floor's more action. Both kinds of tap record tracking
 * first.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.adapter.ListViewAdapter5;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.view.NoScrollListView;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表楼层 书城模版五
 */
public final class ListFloor extends BaseFloor {
    TextView titleView, moreButton;
    NoScrollListView listView;
    ListViewAdapter5 adapter;
    RelativeLayout titleBackground;

    // 防止快速点击造成的重复
    boolean clickEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_5;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title);
        moreButton = (TextView) findView(R.id.btn_more);
        listView = (NoScrollListView) findView(R.id.listview);
        titleBackground = (RelativeLayout) findView(R.id.bg_title);
        adapter = new ListViewAdapter5(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tracking is recorded before the checks, so it fires even for taps that open
                // nothing.
                BookSummary book = adapter.getItemAt(position);
                CMSTrickPointUtil.setSPMClick(book.getTrickPoint());
                if (!TextUtils.isEmpty(book.getProductCode()) && clickEnabled) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    // The lockout is cleared after 1000 ms by a runnable posted on titleView, so a
                    // quick double tap starts the detail screen once.
                    clickEnabled = false;
                    titleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        // Sizes the title background, not the list, with ratio 0.10694444.
        SuningFunctionUtils.initWidgetDimens(activity, titleBackground, 0.10694444f);
    }

    @Override
    protected void bindData(final FloorItem floorItem) {
        List<BookSummary> list = new ArrayList<BookSummary>();
        // Caps the list at three items, e.g. 5 items -> the first 3; shorter lists are used whole.
        if (floorItem.getList().size() > 3) {
            for (int i = 0; i < 3; i++) {
                list.add(floorItem.getList().get(i));
            }
        } else {
            list.addAll(floorItem.getList());
        }
        // setOnClickListener replaces the listener from an earlier bind, so the button acts on the
        // latest floor item.
        if (floorItem.isShowMore()) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking here uses the floor's trick point, not an item's.
                    CMSTrickPointUtil.setSPMClick(floorItem.getTrickPoint());
                    Router.route(floorItem.getMoreAction(), activity);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
        titleView.setText(floorItem.getTitle());
        adapter.setData(list);
        listView.requestLayout();
    }
}
