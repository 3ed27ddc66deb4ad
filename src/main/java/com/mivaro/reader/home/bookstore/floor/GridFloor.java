/*
 * Shows a titled grid of up to four books, each opening its own link through Router when tapped.
 * initViews sets up the grid, adapter and click handling once; bindData only retitles the floor
 * and replaces the adapter's data.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.adapter.GridViewAdapter6;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍网格楼层 书城模版六
 */
public final class GridFloor extends BaseFloor {
    View backgroundView;
    TextView titleView, moreButton;
    NoScrollGridView gridView;
    GridViewAdapter6 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_6;
    }

    @Override
    protected void initViews() {
        backgroundView = findView(R.id.bg);
        gridView = (NoScrollGridView) findView(R.id.gridview);
        titleView = (TextView) findView(R.id.title);
        moreButton = (TextView) findView(R.id.btn_more);
        adapter = new GridViewAdapter6(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tracking uses the item's own trick point, then Router opens the item's link,
                // passing the item's name along.
                BookSummary book = adapter.getItemAt(position);
                CMSTrickPointUtil.setSPMClick(book.getTrickPoint());
                Router.routeWithPage(book.getLinkUrl(), activity, book.getName());
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        // Only the background strip is sized here, with the same 0.10694444 ratio
        // CountdownGridFloor uses.
        SuningFunctionUtils.initWidgetDimens(activity, backgroundView, 0.10694444f);
    }

    @Override
    protected void bindData(FloorItem floorItem) {
        List<BookSummary> list = new ArrayList<BookSummary>();
        // Caps the grid at four items, e.g. 7 items -> the first 4; shorter lists are used whole.
        if (floorItem.getList().size() > 4) {
            for (int i = 0; i < 4; i++) {
                list.add(floorItem.getList().get(i));
            }
        } else {
            list.addAll(floorItem.getList());
        }
        titleView.setText(floorItem.getTitle());
        adapter.setData(list);
        // Asks the grid to lay itself out again for the new data.
        gridView.requestLayout();
    }
}
