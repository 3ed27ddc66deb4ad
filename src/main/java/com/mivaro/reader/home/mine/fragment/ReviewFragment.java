/*
 * Shows the user's own book reviews in a list that loads more pages on scroll, and lets each row
 * open the book's comment list or detail page, edit, delete or share the review. Every full reload
 * calls pager.start() and then loadReviews, which runs a paged task with id 1. This happens when
 * the fragment becomes visible, after a return with request code 2000, from the retry tap on the
 * network-error view, and after a failed delete. A scroll load calls pager.finish() instead.
 * onTaskResult replaces the rows when pager.isActive() is true and appends them otherwise, stores
 * the page total and toggles the empty view. A delete removes the row at once and sends a task
 * with id 2.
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
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.home.bookstore.AddCommentActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.CommentListActivity;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.CommentEntry;
import com.mivaro.reader.home.mine.ReviewOrIdeaActivity;
import com.mivaro.reader.home.mine.adapter.ReviewAdapter;
import com.mivaro.reader.home.mine.model.BookComment;
import com.mivaro.reader.home.task.CommentLikeTask;
import com.mivaro.reader.home.task.PagedDataTask;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

/**
 * 我的里的“书评” 片段
 */

public final class ReviewFragment extends SuningBaseFragment {

	PullToRefreshNormalListView listView;

	ReviewAdapter adapter;

	/**
	 * Paging state shared by every load path: its threshold is compared with totalPage to stop
	 * scroll loading, and its isActive() state at reply time picks replace or append.
	 */
	ConfigurableRefreshCounter pager;

	/**
	 * Shows either the no-review message or the network-error message, each with its own icon
	 * above the text.
	 */
	TextView emptyView;

	/**
	 * Taken from getRealCount() of each successful list reply, and zero until the first reply
	 * arrives.
	 */
	private int totalPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before the view exists, because the load listener and onHiddenChanged both
		// use it.
		pager = new ConfigurableRefreshCounter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_review_or_idea,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = (TextView) view.findViewById(R.id.text_empty);
		emptyView.setText(getString(R.string.txt_no_review));
		listView = (PullToRefreshNormalListView) view.findViewById(R.id.list);
		// Pull-to-refresh from the top is off, so new rows come only from loading more at the
		// bottom.
		listView.setPullRefreshEnabled(false);
		adapter = new ReviewAdapter(getActivity());
		adapter.setListener(itemListener);
		((ListView) listView.getContentView()).setAdapter(adapter);
		listView.setPullLoadEnabled(true);
		listView.setPullAutoLoadEnabled(true);
		listView.setOnLoadListener(new IPullAction.OnLoadListener() {
			@Override
			public void onLoad(Object targetView) {
				// stop loading once past the last page
				if (pager.getThreshold() > totalPage) {
					// For example, with totalPage 3 and a threshold of 4, the spinner stops and
					// scroll loading is switched off until a reload turns it back on.
					listView.onPullLoadCompleted();
					listView.setPullLoadEnabled(false);
				} else {
					// Scroll loads advance the counter with finish(), while every reload path uses
					// start() instead.
					pager.finish();
					loadReviews(pager);
				}
			}
		});
		// No request is sent here; the first load waits until onHiddenChanged reports the fragment
		// as visible.
		adapter.setReviews(null);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The list reloads each time the fragment is shown again, and scroll loading is re-enabled
		// in case the last page had turned it off.
		if (!hidden) {
			if (checkNetworkAvailable()) {
				listView.setPullLoadEnabled(true);
				pager.start();
				loadReviews(pager);
			} else {
				showNetError();
			}
		}

	}

	/**
	 * Handles taps on the parts of a row, told apart by view id, where index is the adapter
	 * position of the tapped row.
	 */
	ItemActionListener itemListener = new ItemActionListener() {
		@Override
		public void onClick(int viewId, int index) {

			// The guard keeps getItem from being called when there are no rows.
			if (null != adapter
					&& null != adapter.getReviews()
					&& !adapter.getReviews().isEmpty()) {

				BookComment comment = (BookComment) adapter.getItem(index);

				Intent intent = new Intent();

				switch (viewId) {

				case R.id.text_top:
                    // Request code 2000 makes onActivityResult reload the list when the user comes
                    // back from the comment list.
                    intent.setClass(getActivity(), CommentListActivity.class);
                    BookItem bookItem = new BookItem();
                    bookItem.setProductCode(String.valueOf(comment.getProductCode()));
                    bookItem.setTitle(comment.getBookSimpleDto().getTitle());
                    intent.putExtra("bean", bookItem);
                    startActivityForResult(intent, 2000);

					break;
				case R.id.review_center:
					// Started without a result, so coming back from the detail page does not
					// reload.
					intent.setClass(getActivity(), BookDetailActivity.class);
					intent.putExtra("BookDetailActivity.id", comment
							.getProductCode());
					startActivity(intent);
					break;

				case R.id.edit_image:
                    ((ReviewOrIdeaActivity)getActivity()).getShadowView().setVisibility(View.VISIBLE);
                    intent = new Intent(getActivity(), AddCommentActivity.class);
                    intent.putExtra("productCode",  comment.getProductCode());
                    CommentEntry commentEntry = new CommentEntry();
                    commentEntry.setCommentId(String.valueOf(comment.getCommentId()));
                    commentEntry.setComment(comment.getContent());
                    commentEntry.setStar(comment.getStar());
                    // The edit screen is filled with the existing id, text and star rating, and
                    // code 2000 triggers a reload when it closes.
                    intent.putExtra("AddCommentActivity.bean", commentEntry);
                    startActivityForResult(intent,2000);
                    getActivity().overridePendingTransition(R.anim.anim_bottom_in, 0);
					break;
				case R.id.delete_image:
					// The cancel button's handler does nothing, so only the confirm button changes
					// anything.
					showDialog("", getString(R.string.sure_delete_idea), getString(R.string.app_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, getString(R.string.mine_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is removed locally before the request is sent; a failed
                            // reply reloads the list from the first page.
                            adapter.removeReview(index);

                            CommentLikeTask task = new CommentLikeTask(String.valueOf(comment.getCommentId()));
                            // Id 2 sends the reply to the delete branch of onTaskResult rather
                            // than the list branch.
                            task.setId(2);
                            task.setLoadingType(0);
                            executeTask(task);
                        }
                    });
					break;
				case R.id.share_image:
                    intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("title", comment.getBookSimpleDto().getTitle());
                    intent.putExtra("content", comment.getContent());
                    intent.putExtra("imgUrl", comment.getBookSimpleDto().getCoverUrl());
                    // The link adds type=1 and the comment id to the share URL head, so a comment
                    // id of 42 ends in "?type=1&commentId=42".
                    intent.putExtra("webpageUrl",SuningApplication.getInstance2().homeModel.getShareModule().getNewShareUrlHead()+"?type=1&commentId="+comment.getCommentId());
                    // onActivityResult does not match code 2001, so coming back from sharing does
                    // not reload.
                    startActivityForResult(intent, 2001);
					break;
				}

			}
		}
	};

	private void loadReviews(ConfigurableRefreshCounter pager) {
		PagedDataTask task = new PagedDataTask(pager);
		// Id 1 sends the reply to the list branch of onTaskResult.
		task.setId(1);
		task.setLoadingType(0);
		executeTask(task);
	}

	@Override
	public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
		super.onTaskResult(task, result);
		// Runs for every reply, including delete replies, so the load-more spinner never stays on.
		listView.onPullLoadCompleted();
		switch (task.getId()) {
		case 1:
			// A failed or empty reply leaves the rows and totalPage as they were, but the
			// empty-view check below still runs.
			if (result.isSuccess() && task instanceof PagedDataTask
					&& (((PagedDataTask) task).getResult() != null)) {
				//加载数据
				totalPage = ((PagedDataTask) task).getResult().getRealCount();
				// While the counter is active the reply replaces all rows, as after a reload, and
				// otherwise it is added after the rows already shown.
				if (pager.isActive()) {
					adapter.setReviews(((PagedDataTask) task).getResult()
							.getData());
				} else {
					adapter.addReviews(((PagedDataTask) task).getResult()
							.getData());
				}
			}
			// The empty check runs on every list reply, so it can show the empty view again after
			// the retry tap has hidden it.
			if (adapter.getReviews() == null || adapter.getReviews().isEmpty()) {
					emptyView.setText(getString(R.string.txt_no_review));
					Drawable drawable = getResources().getDrawable(R.drawable.ic_no_commnet_or_idea);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                    emptyView.setVisibility(View.VISIBLE);
			} else {
                    emptyView.setVisibility(View.GONE);
			}

			break;

		case 2:
			// A failed delete reloads the list so that the row already removed on screen comes
			// back from the server.
			if (!result.isSuccess()) {
				listView.setPullLoadEnabled(true);
				pager.start();
				loadReviews(pager);

			}
			break;
		default:
			break;
		}
	}

    /**
     * Swaps the empty view to the network-error state and makes it tappable: with a network it
     * reloads and hides itself after 500 ms, and without one it shows the error again.
     */
    private void showNetError(){
        emptyView.setText(getString(R.string.net_error_reload));
        Drawable drawable = getResources().getDrawable(R.drawable.error_net);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        emptyView.setCompoundDrawables(null, drawable, null, null);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkNetworkAvailable()){
                    listView.setPullLoadEnabled(true);
                    pager.start();
                    loadReviews(pager);
                    emptyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(View.GONE);
                        }
                    },500);
                }else{
                    showNetError();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000, used by the comment-list and edit screens, reloads the list, and
        // it does so whatever the result code is.
        if(requestCode==2000||requestCode==2000){
            //加载数据
            listView.setPullLoadEnabled(true);
            pager.start();
            loadReviews(pager);
        }
    }
}
