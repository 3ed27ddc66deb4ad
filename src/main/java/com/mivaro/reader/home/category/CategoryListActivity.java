/*
 * Shows the books of one category, fetched page by page with SearchResultTask, and turns each
 * search hit into a BannerItem for the adapter. onCreate wires the back button, item taps and an
 * end-of-list scroll check, then starts the pager and loads the first page. onJsonResult clears
 * the loading flag, decides hasMore from the page size against the pager threshold, and either
 * replaces or appends the list depending on pager.isActive(). The loading and hasMore flags
 * together keep the scroll listener from sending overlapping or pointless requests.
 */
package com.mivaro.reader.home.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.category.adapter.CategoryBookAdapter;
import com.mivaro.reader.home.model.BannerItem;
import com.mivaro.reader.home.search.model.BookResultGroup;
import com.mivaro.reader.home.search.model.SearchBook;
import com.mivaro.reader.home.task.SearchResultTask;
import com.mivaro.reader.home.view.ptr.RefreshCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类书单: the books of one category (extras "pageName" = title, "CategoryListActivity.ci" = category id),
 * a page at a time from the search service; a tap opens the book's detail.
 */
public class CategoryListActivity extends SuningActivity implements View.OnClickListener {

    private String category;
    private String pageName;
    private CategoryBookAdapter adapter;
    private final RefreshCounter pager = new RefreshCounter();
    /** False once a page came back short: there is nothing more to load. */
    private boolean hasMore = true;
    /**
     * True from the moment a page request is sent until its result reaches onJsonResult.
     */
    private boolean loading;

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        pageName = getIntent().getStringExtra("pageName");
        category = getIntent().getStringExtra("CategoryListActivity.ci");
        ((TextView) findViewById(R.id.title)).setText(pageName);
        findViewById(R.id.btn_back).setOnClickListener(this);

        adapter = new CategoryBookAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryListActivity.this, BookDetailActivity.class);
                intent.putExtra("BookDetailActivity.id", adapter.getBook(position).getId());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times during a single fling, so the loading flag keeps one
                // request in flight. The totalItemCount check stops it from firing on the empty
                // list before the first page arrives. Example: 20 items with items 15 to 19
                // visible gives 15 + 5 >= 20, which loads.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) {
                    loadPage();
                }
            }
        });

        // The pager is started before the first request, so that page is built and its result
        // handled with the pager in the state start() sets.
        pager.start();
        loadPage();
    }

    private void loadPage() {
        loading = true;
        SearchResultTask task = new SearchResultTask(category, pager);
        task.setId(1);
        // The loading type passed to the base screen is 1 while the pager is active and 0
        // otherwise.
        task.setLoadingType(pager.isActive() ? 1 : 0);
        executeTask(task);
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // The base screen's handling runs for every task before this screen filters out the tasks
        // that are not its own.
        super.onJsonResult(task, result);
        if (!(task instanceof SearchResultTask)) {
            return; // the base screen's own requests (the client configuration) answer here too
        }
        loading = false;
        // A failed page turns off further loading from the scroll listener.
        if (!result.isSuccess()) {
            hasMore = false;
            return;
        }
        BookResultGroup group = ((SearchResultTask) task).getResult();
        List<BannerItem> books = new ArrayList<BannerItem>();
        // A null group or null goods list yields an empty page, and the hasMore check below then
        // stops paging.
        if (group != null && group.getGoods() != null) {
            for (SearchBook good : group.getGoods()) {
                BannerItem item = new BannerItem();
                item.setId(good.getPartnumber());
                item.setName(good.getCatentdesc());
                item.setAuthor(good.getAuthor());
                // Without external fields, the picture, description and type stay unset.
                if (good.getExtenalFileds() != null) {
                    item.setPicUrl(good.getExtenalFileds().getImageUrl());
                    item.setDescription(good.getExtenalFileds().getDescription());
                    item.setType(good.getExtenalFileds().getBookType());
                }
                // The type is never left null for the adapter; a missing type becomes an empty
                // string.
                if (item.getType() == null) {
                    item.setType("");
                }
                books.add(item);
            }
        }
        // A full page means there may be more. With a threshold of 20, a page of 20 keeps paging
        // on and a page of 13 stops it.
        hasMore = books.size() >= pager.getThreshold();
        if (pager.isActive()) {
            adapter.replaceBooks(books);
        } else {
            adapter.appendBooks(books);
        }
        // The pager is finished only after the adapter holds the new page, so the
        // replace-or-append choice above still sees the pager state of this request.
        pager.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
