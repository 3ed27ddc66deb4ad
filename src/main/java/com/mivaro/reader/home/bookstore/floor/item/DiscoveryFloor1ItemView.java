/*
 * Shows a grid of book summaries for one discovery floor. The constructor inflates the layout,
 * finds the GridView and gives it a DiscoveryAdapter1 built with the hosting activity. setData
 * then passes the floor's product list to that adapter, and does so only once.
 */
package com.mivaro.reader.home.bookstore.floor.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.DiscoveryAdapter1;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.model.ProductList;

import java.util.List;

public class DiscoveryFloor1ItemView extends FrameLayout {


    private SuningActivity activity;

    GridView gridView;
    DiscoveryAdapter1 adapter;
    List<BookSummary> items;

    public DiscoveryFloor1ItemView(Context context) {
        super(context);
        // When the context is not a SuningActivity, activity stays null and the adapter below is
        // built with null.
        if (context instanceof SuningActivity) {
            this.activity = (SuningActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.discovery_floor_1_item, this);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new DiscoveryAdapter1(activity);
        gridView.setAdapter(adapter);

    }


    public void setData(ProductList proList) {
        // items doubles as a loaded flag, so later calls are ignored even when they bring a
        // different list. If getList returns null, items stays null and the next call tries again.
        if (items == null) {
            this.items = proList.getList();
            adapter.setBooks(items);
            SuningLog.e("DiscoveryFloor", "DiscoveryFloor1ItemView setData ");
        }
    }

}
