/*
 * Shows a grid of book summaries through DiscoveryAdapter3 and opens a book's detail screen when a
 * cell is tapped. setData hands the floor's product list to the adapter only once. The grid's
 * click listener looks up the tapped book by position from that adapter, records a position-coded
 * statistics click, and navigates. A shared one-second guard stops repeat taps.
 */
package com.mivaro.reader.home.bookstore.floor.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.adapter.DiscoveryAdapter3;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.model.ProductList;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.List;

public class DiscoveryFloor3ItemView extends FrameLayout {


    /**
     * Null when the context is not a SuningActivity. The adapter and the click handler then
     * receive null.
     */
    private SuningActivity activity;

    GridView gridView;
    DiscoveryAdapter3 adapter;
    List<BookSummary> items;

    public DiscoveryFloor3ItemView(Context context) {
        super(context);
        if (context instanceof SuningActivity) {
            this.activity = (SuningActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.discovery_floor_3_item, this);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new DiscoveryAdapter3(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position is zero-based, so the statistics code uses position + 1 padded to two
                // digits. Position 0 gives "140401", position 11 gives "140412", and position 100
                // gives "1404101".
                int icoSite = position + 1;
                StatisticsTools.setSPMClick("P54O", "1404", icoSite > 9 ? ("1404" + icoSite) : ("14040" + icoSite), null, null);
                BookSummary book = adapter.getBook(position);
                // A book with an empty product code is counted but opens nothing.
                if (!TextUtils.isEmpty(book.getProductCode()) && clickable) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    // One flag covers the whole grid, so for 1000 ms after any navigation, taps on
                    // every cell are ignored.
                    clickable = false;
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);

                }

            }
        });

    }

    boolean clickable = true;

    public void setData(ProductList proList) {
        // Only the first call binds data. A null list leaves items null, so a later call can still
        // bind.
        if (items == null) {
            this.items = proList.getList();
            adapter.setBooks(items);
            SuningLog.e("DiscoveryFloor", "DiscoveryFloor3ItemView setData ");
        }
    }

}
