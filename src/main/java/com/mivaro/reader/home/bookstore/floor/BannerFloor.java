/*
 * Shows a three-image banner floor: initViews looks up a background and three image slots,
 * initWithActivity sizes the three background views, and bindData fills each slot from one list
 * entry. Each image loads asynchronously, switches to FIT_XY scaling once loaded, and on tap
 * records the entry's tracking point and routes to its link with the entry name as the page title.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

/**
 * destination：楼层1--banner
 */
public final class BannerFloor extends BaseFloor {

    View bgView;
    ImageView pic1;
    ImageView pic2;
    ImageView pic3;
    View bg1View;
    View bg2View;
    View bg3View;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_1;
    }

    @Override
    protected void initViews() {
        bgView = findView(R.id.bg);
        bg1View = findView(R.id.bg1);
        bg2View = findView(R.id.bg2);
        bg3View = findView(R.id.bg3);
        pic1 = (ImageView) findView(R.id.pic1);
        pic2 = (ImageView) findView(R.id.pic2);
        pic3 = (ImageView) findView(R.id.pic3);
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        SuningFunctionUtils.init720pDimens(this.activity, bg1View, 269, 305);
        SuningFunctionUtils.init720pDimens(this.activity, bg2View, 370, 144);
        SuningFunctionUtils.init720pDimens(this.activity, bg3View, 370, 144);
    }

    @Override
    protected void bindData(FloorItem data) {
        // Binds nothing unless the list has exactly three entries, so a list of two or four leaves
        // the previous images and click handlers in place.
        if (data == null || data.getList().size() != 3) {
            return;
        }
        BookSummary item1 = data.getList().get(0);
        BookSummary item2 = data.getList().get(1);
        BookSummary item3 = data.getList().get(2);
        bindBanner(item1, pic1);
        bindBanner(item2, pic2);
        bindBanner(item3, pic3);
    }

    /**
     * Image loading is asynchronous and FIT_XY is only applied in the completion callback, so the
     * view keeps its layout's scale type until the image has arrived.
     */
    private void bindBanner(final BookSummary banner, final ImageView imageView) {
        SuningFunctionUtils.downloadImage(activity, banner.getUrl(), imageView, new LoadListener() {

            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CMSTrickPointUtil.setSPMClick(banner.getTrickPoint());
                Router.routeWithPage(banner.getLinkUrl(), activity, banner.getName());
            }
        });
    }
}
