/*
 * Promotes one book: bindData takes the first list entry, loads its cover into the picture, shows
 * its name and description, and makes the whole background record its tracking point and open its
 * link on tap.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

/**
 * destination：楼层3--单本书推广
 */
public final class SingleBookFloor extends BaseFloor {

    ImageView pic;
    TextView name;
    TextView description;
    View bg;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_3;
    }

    @Override
    protected void initViews() {
        bg = findView(R.id.bg);
        pic = (ImageView) findView(R.id.pic);
        name = (TextView) findView(R.id.name);
        description = (TextView) findView(R.id.des);
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        // Sizes the background from one factor and the picture from a fixed pair through
        // SuningFunctionUtils.
        SuningFunctionUtils.initWidgetDimens(activity, bg, 0.5861111f);
        SuningFunctionUtils.init720pDimens(activity, pic, 660, 240);
    }

    @Override
    protected void bindData(FloorItem data) {
        // Only the first entry is used; the list must hold at least one book, since get(0) on an
        // empty list throws IndexOutOfBoundsException.
        final BookSummary book = data.getList().get(0);
        SuningFunctionUtils.downloadImage(activity, book.getUrl(), pic);
        name.setText(book.getName());
        description.setText(book.getDes());
        // Each bind replaces the background's click handler, so taps route to the most recently
        // bound book.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CMSTrickPointUtil.setSPMClick(book.getTrickPoint());
                Router.routeWithPage(book.getLinkUrl(), activity, book.getName());
            }
        });
    }
}
