/*
 * Shows a titled grid of books with an optional "more" button. initViews builds the grid and its
 * adapter and installs a tap handler that opens the book detail screen by product code. bindData
 * trims the list to whole rows of three, at most nine books, hands it to the adapter and sets up
 * the title and the more button. The clickable flag, shared between taps and a delayed reset,
 * stops quick repeated taps from opening several detail screens.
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
import com.mivaro.reader.home.bookstore.adapter.GridViewAdapter2;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * destination：楼层2---图书列表
 */
public final class BookListFloor extends BaseFloor {
    TextView title;
    TextView moreButton;
    NoScrollGridView gridView;
    GridViewAdapter2 adapter;
    RelativeLayout titleBar;
    boolean firstItem = true;
    /**
     * Cleared when a detail screen is opened and set back one second later by a runnable posted on
     * the title view.
     */
    boolean clickable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_2;
    }

    @Override
    protected void initViews() {
        firstItem = true; //每次initViews都初始化第一个item
        title = (TextView) findView(R.id.title);
        moreButton = (TextView) findView(R.id.btn_more);
        gridView = (NoScrollGridView) findView(R.id.gridview);
        titleBar = (RelativeLayout) findView(R.id.bg_title);
        adapter = new GridViewAdapter2(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookSummary book = adapter.getItemAt(position);
                CMSTrickPointUtil.setSPMClick(book.getTrickPoint());
                // Taps on books without a product code are recorded for tracking but open nothing;
                // taps within a second of the last opening are ignored the same way.
                if (!TextUtils.isEmpty(book.getProductCode()) && clickable) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    clickable = false;
                    title.postDelayed(new Runnable() {
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        SuningFunctionUtils.initWidgetDimens(activity, titleBar, 0.10694444f);
    }

    @Override
    protected void bindData(final FloorItem data) {
        List<BookSummary> books = new ArrayList<>();
        // Keeps at most nine books; shorter lists drop the last partial row so every row holds
        // three, e.g. 8 books give 8 % 3 = 2 and the first 6 are kept, 12 give the first 9, and 2
        // give none.
        if (data.getList().size() > 9) {
            for (int i = 0; i < 9; ++i) {
                books.add(data.getList().get(i));
            }
        } else {
            int res = data.getList().size() % 3;
            if (res == 0) {
                books.addAll(data.getList());
            } else {
                books.addAll(data.getList().subList(0, data.getList().size() - res));
            }
        }
        if (data.isShowMore()) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CMSTrickPointUtil.setSPMClick(data.getTrickPoint());
                    Router.route(data.getMoreAction(), activity);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
        title.setText(data.getTitle());
        adapter.setData(books);
        // Requests a new layout pass after the adapter's data has been replaced.
        gridView.requestLayout();
    }
}
