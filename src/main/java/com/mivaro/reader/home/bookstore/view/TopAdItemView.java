/*
 * A banner item that loads an image from a summary's URL into its inflated image view and, on tap,
 * records a click point and routes to the summary's link.
 */
package com.mivaro.reader.home.bookstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

public class TopAdItemView extends FrameLayout {

    private ImageView bgImage;
    /**
     * Set only when the context passes the type check in the constructor; otherwise it stays null
     * and is still passed to the download and routing calls.
     */
    private SuningActivity activity;

    public TopAdItemView(Context context) {
        super(context);
        if (context instanceof SuningActivity){
            activity = (SuningActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.layout_book_store_ad_img_item, this);
        bgImage = (ImageView) findViewById(R.id.img_home_banner_item_bg);
    }

    public void setData(final BookSummary summary){
        // A null summary or empty image URL leaves the view as it is, with no image and no click
        // handler.
        if (null == summary || TextUtils.isEmpty(summary.getUrl())){
            return;
        }

        SuningFunctionUtils.downloadImage(activity, summary.getUrl(), bgImage);
        bgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click with the summary's trick point before routing to its link URL
                // with its name.
                CMSTrickPointUtil.setSPMClick(summary.getTrickPoint());
                Router.routeWithPage(summary.getLinkUrl(),activity,summary.getName());
            }
        });
    }
}
