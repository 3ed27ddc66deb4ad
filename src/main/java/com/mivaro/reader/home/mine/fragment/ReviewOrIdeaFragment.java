/*
 * Shows the user's BookMark entries as a paged list backed by an IdeaAdpater, loading more when
 * the user pulls up. A full load from the first page starts when the fragment becomes visible,
 * when the empty view is tapped after a network error, or when the annotation editor returns.
 * onLoad keeps requesting the next page until a page comes back short. Each request runs as a task
 * whose result arrives in onTaskResult, which uses the shared pageHelper to decide between
 * replacing and appending rows and updates the empty view. Row clicks come in through
 * clickListener, which opens the detail screen, opens the editor, asks before deleting, or shares.
 */
package com.mivaro.reader.home.mine.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.BookmarkManager;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.mine.ReviewOrIdeaActivity;
import com.mivaro.reader.home.mine.adapter.IdeaAdpater;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.reader.task.BookshelfPageTask;
import com.mivaro.reader.reader.ui.AnnotationActivity;

import java.util.List;

public final class ReviewOrIdeaFragment extends SuningBaseFragment {

    TextView emptyView;

    PullToRefreshNormalListView listView;

    IdeaAdpater ideaAdapter;

    /**
     * Shared paging state. start() is called before a full reload and finish() before loading
     * more. Its count and threshold are passed to each page task, and isActive() chooses between
     * replacing and appending rows.
     */
    ConfigurableRefreshCounter pageHelper;


    /**
     * The real count from the last successful page result. onLoad compares it with the threshold
     * to decide whether more pages remain.
     */
    private int pageCount;

    ItemActionListener clickListener = new ItemActionListener() {
        @Override
        public void onClick(int viewId, final int itemPos) {
            // The row's BookMark is looked up when the click arrives. A null adapter or a null
            // item ends the handling.
            if (null == ideaAdapter || null == ideaAdapter.getItem(itemPos)) return;
            final BookMark bookMark = (BookMark) ideaAdapter.getItem(itemPos);
            if (null == bookMark) return;
            switch (viewId) {
                // The content text and both centre areas open the book's detail screen with the
                // bookmark's book id.
                case R.id.text_top:
                case R.id.idea_center:
                case R.id.text_idea:
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", bookMark.getBookId());
                    startActivity(intent);
                    break;
                // Requires the host to be a ReviewOrIdeaActivity, whose shadow view is shown
                // before the editor opens. Request code 2002 makes onActivityResult reload the
                // list when the editor returns.
                case R.id.edit_image:
                    ((ReviewOrIdeaActivity) getActivity()).getShadowView().setVisibility(View.VISIBLE);
                    intent = new Intent(getActivity(), AnnotationActivity.class);
                    intent.putExtra("mark_info", bookMark);
                    intent.putExtra("type", 1);
                    intent.putExtra("from_read", false);
                    startActivityForResult(intent, 2002);
                    getActivity().overridePendingTransition(R.anim.anim_bottom_in, 0);
                    break;
                // The cancel handler is empty. Confirming removes the row from the adapter first
                // and then deletes the bookmark through BookmarkManager.
                case R.id.delete_image:
                    showDialog("",
                            getString(R.string.sure_delete_idea), getString(R.string.app_cancel), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }, getString(R.string.mine_sure), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ideaAdapter.removeItem(itemPos);
                                    BookmarkManager.getInstance().deleteMark(bookMark);
                                }
                            });
                    break;
                case R.id.share_image:
                    BookManager2.getInstance().saveBookFile(getActivity(), bookMark.getTitle(), bookMark.getContent(), bookMark.getBookCoverUrl(), bookMark.getOnlineId());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that it exists before any visibility change or load callback uses
        // it.
        pageHelper = new ConfigurableRefreshCounter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_review_or_idea, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.text_empty);
        emptyView.setText(getString(R.string.txt_no_idea));
        listView = (PullToRefreshNormalListView) view.findViewById(R.id.list);
        ideaAdapter = new IdeaAdpater(getActivity());
        // Only pull-up loading is turned on; pull-down refresh stays off.
        listView.setPullRefreshEnabled(false);
        ((ListView) listView.getContentView()).setAdapter(ideaAdapter);
        ideaAdapter.setListener(clickListener);

        listView.setPullLoadEnabled(true);
        listView.setPullAutoLoadEnabled(true);
        listView.setOnLoadListener(new IPullAction.OnLoadListener() {
            @Override
            public void onLoad(Object refreshView) {
                // A page shorter than the threshold means no more data. With threshold 10 and
                // pageCount 7, loading stops and pull-up stays disabled until a full reload turns
                // it back on. With pageCount 10, the counter advances and the next page is
                // requested.
                if (pageHelper.getThreshold() > pageCount) {
                    listView.onPullLoadCompleted();
                    listView.setPullLoadEnabled(false);
                } else {
                    pageHelper.finish();
                    requestPage(pageHelper);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data loads when the fragment is shown, not when its view is created. Each showing
        // restarts from the first page and re-enables pull-up loading.
        if (!hidden) {
            if (checkNetworkAvailable()) {
                listView.setPullLoadEnabled(true);
                pageHelper.start();
                requestPage(pageHelper);
            } else {
                showNetworkError();
            }
        }
    }

    private void requestPage(ConfigurableRefreshCounter counter) {
        // Id 1 is the value onTaskResult matches to handle this task's result.
        BookshelfPageTask bookshelfTask = new BookshelfPageTask(counter.getCount(), counter.getThreshold());
        bookshelfTask.setId(1);
        bookshelfTask.setLoadingType(0);
        executeTask(bookshelfTask);
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        super.onTaskResult(task, result);
        // The loading indicator is ended for every result, successful or not, before the result is
        // examined.
        if (null != listView) listView.onPullLoadCompleted();
        switch (task.getId()) {
            case 1:
                if (result.isSuccess() && (task instanceof BookshelfPageTask)) {
                    pageCount = ((BookshelfPageTask) task).getRealCount();
                    List<BookMark> books = ((BookshelfPageTask) task).getBooks();
                    // A null list changes nothing, and neither does an empty page while appending.
                    if (null != books && (!books.isEmpty() || pageHelper.isActive())) {
                        // After start() the result replaces the rows, even when empty, and after
                        // finish() it is appended. A failed result leaves the current rows as
                        // they are.
                        if (pageHelper.isActive()) {
                            ideaAdapter.setItems(books);
                        } else {
                            ideaAdapter.appendItems(books);
                        }
                    }
                }
                // The empty view depends on the adapter's row count after the update, so a failed
                // reload leaves rows that are already shown visible.
                if (ideaAdapter.getCount() == 0) {
                    emptyView.setText(getString(R.string.txt_no_review));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_no_commnet_or_idea);
                    // Bounds must be set because setCompoundDrawables draws with the drawable's
                    // existing bounds. Here the width is the intrinsic width and the height is the
                    // minimum height.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 显示网络错误
     */
    private void showNetworkError() {
        // Reuses the empty view from the no-data state and replaces its text and icon. The click
        // handler set below stays attached after this call.
        emptyView.setText(getString(R.string.net_error_reload));
        Drawable drawable = getResources().getDrawable(R.drawable.error_net);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        emptyView.setCompoundDrawables(null, drawable, null, null);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the network is back, the error view is hidden after 500 ms and loading
                // restarts from the first page. Otherwise the error is shown again.
                if (checkNetworkAvailable()) {
                    emptyView.postDelayed(new Runnable() {
                        public void run() {
                            emptyView.setVisibility(View.GONE);
                            listView.setPullLoadEnabled(true);
                            pageHelper.start();
                            requestPage(pageHelper);
                        }
                    }, 500);
                } else {
                    showNetworkError();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from the editor, including a cancelled one, triggers a full reload from
            // the first page.
            case 2002:
                listView.setPullLoadEnabled(true);
                pageHelper.start();
                requestPage(pageHelper);
            default:
                break;
        }
    }
}
