/*
 * Binds comment entries to list rows: getView inflates or reuses a row, then fills in the avatar,
 * star rating, name, text and formatted time, and wires each row's buttons. A row whose entry has
 * type -1 shows only its bg_last layout instead of the comment. The edit and delete buttons sit in
 * a row that the "more" button toggles, and that button appears only on the signed-in user's own
 * comments. Opening and closing that row is reported through ExpandListener, while a successful
 * delete and an edit request go out through DeleteListener and EditListener. Tapping a row
 * background calls collapseAll, which rebinds every row so their button rows close.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.CommentEntry;
import com.mivaro.reader.home.task.CommentLikeTask;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TimesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of comments.
 */
public class CommentsAdapter extends BaseAdapter {

	/**
	 * Owning activity, used to inflate rows, load images, read strings and show the delete
	 * confirmation dialog.
	 */
	SuningActivity activity;
	List<CommentEntry> comments;
	/**
	 * While true, each rebind hides the button row; collapseAll sets it and then notifies, so
	 * every visible row closes its actions.
	 */
	boolean hideActions = true;
	/**
	 * Callbacks set by the host; each may be null, and every call site checks for null before
	 * using it.
	 */
	DeleteListener deleteListener;
	EditListener editListener;
	ExpandListener expandListener;

	public CommentsAdapter(SuningActivity activity) {
		this.activity = activity;
		comments = new ArrayList<CommentEntry>();
	}

	/**
	 * Replaces the contents of the adapter's own list rather than keeping the caller's list, so
	 * later changes to the argument do not affect the rows; the argument must not be null.
	 */
	public final void setComments(List<CommentEntry> comments) {
		this.comments.clear();
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	/**
	 * Adds entries after the existing ones and refreshes the list, leaving earlier rows in place.
	 */
	public final void appendComments(List<CommentEntry> comment) {
		this.comments.addAll(comment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getCommentAt(position);
	}

	private CommentEntry getCommentAt(int position) {
		return this.comments.get(position);
	}

	/**
	 * Uses the position as the id, so an id does not follow its comment when the list is replaced
	 * or appended.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentViewHolder viewHolder;
		// Row views are looked up once, when a row is inflated, and cached in the holder stored as
		// the view's tag; a recycled convertView reuses that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false);
			viewHolder = new CommentViewHolder();
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.star1 = (ImageView) convertView.findViewById(R.id.star1);
			viewHolder.star2 = (ImageView) convertView.findViewById(R.id.star2);
			viewHolder.star3 = (ImageView) convertView.findViewById(R.id.star3);
			viewHolder.star4 = (ImageView) convertView.findViewById(R.id.star4);
			viewHolder.star5 = (ImageView) convertView.findViewById(R.id.star5);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.btn_more);
			viewHolder.editButton = (TextView) convertView.findViewById(R.id.btn_edit);
			viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.btn_del);
			viewHolder.moreLayout = convertView.findViewById(R.id.bg_more);
			viewHolder.buttonLayout = convertView.findViewById(R.id.bg_button);
			viewHolder.infoLayout = convertView.findViewById(R.id.bg_info);
			viewHolder.background = convertView.findViewById(R.id.bg);
			viewHolder.lastLayout = convertView.findViewById(R.id.bg_last);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		final CommentEntry entry = getCommentAt(position);
		if (entry != null) {
			// An entry of type -1 shows the bg_last layout instead of the comment, and nothing
			// else is rebound for it, so the hidden info views keep what a previous entry left.
			if(entry.getType() == -1){
				viewHolder.lastLayout.setVisibility(View.VISIBLE);
				viewHolder.infoLayout.setVisibility(View.GONE);				
			}else{
				viewHolder.lastLayout.setVisibility(View.GONE);
				viewHolder.infoLayout.setVisibility(View.VISIBLE);
	
				SuningFunctionUtils.downloadImage(activity, entry.getHead(), viewHolder.head);
				// All five stars are reset first because the row may be recycled from a higher
				// rating; then the first N stars light up for N from 1 to 5, so 3 lights star1 to
				// star3, and any other value leaves all five off.
				viewHolder.star1.setImageResource(R.drawable.flag_star_off);
				viewHolder.star2.setImageResource(R.drawable.flag_star_off);
				viewHolder.star3.setImageResource(R.drawable.flag_star_off);
				viewHolder.star4.setImageResource(R.drawable.flag_star_off);
				viewHolder.star5.setImageResource(R.drawable.flag_star_off);
				if(entry.getStar() == 1){
					viewHolder.star1.setImageResource(R.drawable.flag_star_on);				
				}else if(entry.getStar() == 2){
					viewHolder.star1.setImageResource(R.drawable.flag_star_on);	
					viewHolder.star2.setImageResource(R.drawable.flag_star_on);				
				}else if(entry.getStar() == 3){
					viewHolder.star1.setImageResource(R.drawable.flag_star_on);
					viewHolder.star2.setImageResource(R.drawable.flag_star_on);
					viewHolder.star3.setImageResource(R.drawable.flag_star_on);
				}else if(entry.getStar() == 4){
					viewHolder.star1.setImageResource(R.drawable.flag_star_on);
					viewHolder.star2.setImageResource(R.drawable.flag_star_on);
					viewHolder.star3.setImageResource(R.drawable.flag_star_on);
					viewHolder.star4.setImageResource(R.drawable.flag_star_on);
				}else if(entry.getStar() == 5){
					viewHolder.star1.setImageResource(R.drawable.flag_star_on);	
					viewHolder.star2.setImageResource(R.drawable.flag_star_on);
					viewHolder.star3.setImageResource(R.drawable.flag_star_on);
					viewHolder.star4.setImageResource(R.drawable.flag_star_on);
					viewHolder.star5.setImageResource(R.drawable.flag_star_on);
				}
				// the "more" actions are shown only on the current user's own comments
				if(SuningApplication.getInstance2().mineModel != null){
					if(entry.getCustno().equals(SuningApplication.getInstance2().mineModel.getCustno())){
						viewHolder.moreLayout.setVisibility(View.VISIBLE);
					}else{
						viewHolder.moreLayout.setVisibility(View.GONE);
					}
				}else{
					// Without a signed-in user model, every row hides its actions.
					viewHolder.moreLayout.setVisibility(View.GONE);
				}				
				
				// This only hides the row; nothing here shows it, so the button row opens only
				// through the more button.
				if(hideActions){
					viewHolder.buttonLayout.setVisibility(View.GONE);
				}
				
				// Tapping anywhere on a row background closes the action rows in all rows, not
				// just this one.
				viewHolder.background.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						collapseAll();
					}
				});
				
				viewHolder.moreButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						// Toggles this row's action buttons. When opening, the listener is told
						// after the row becomes visible; when closing, it is told before the row
						// is hidden.
						if(viewHolder.buttonLayout.getVisibility() == View.GONE){
							viewHolder.buttonLayout.setVisibility(View.VISIBLE);
							if(expandListener != null) expandListener.onExpandChanged(true);
						}else{
							if(expandListener != null) expandListener.onExpandChanged(false);
							viewHolder.buttonLayout.setVisibility(View.GONE);
						}
					}
				});
				
				viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Asks for confirmation first; cancel only closes the action row, while
						// confirm sends the request.
						activity.showCancelableDialog(activity.getString(R.string.txt_comment_del), "", 
								true, activity.getString(R.string.app_cancel), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								viewHolder.buttonLayout.setVisibility(View.GONE);
								if(expandListener != null) expandListener.onExpandChanged(false);
							}
						}, activity.getString(R.string.mine_sure), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The request is keyed by the entry's comment id, and only a
								// successful result reaches deleteListener. The adapter does not
								// remove the entry itself, so the listener has to reload or reset
								// the comments.
								CommentLikeTask task = new CommentLikeTask(entry.getCommentId());
								task.setLoadingType(1);
								task.setOnResultListener(new SuningNetTask.OnResultListener() {

									@SuppressWarnings("rawtypes")
									@Override
									public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
										if(result.isSuccess()){
											if(deleteListener != null) deleteListener.onDeleted();
										}
									}
								});
								task.execute();
								// The action row closes as soon as the request starts, without
								// waiting for its result.
								viewHolder.buttonLayout.setVisibility(View.GONE);
								if(expandListener != null) expandListener.onExpandChanged(false);
							}
						});
					}
				});
				
				viewHolder.editButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closes the action row and reports the collapse before handing the entry
						// to the edit callback.
						viewHolder.buttonLayout.setVisibility(View.GONE);
						if(expandListener != null) expandListener.onExpandChanged(false);
						if(editListener != null) editListener.onEdit(entry);
					}
				});
				
				viewHolder.name.setText(entry.getName());
				viewHolder.comment.setText(entry.getComment());
				// Formats the update timestamp with a year, month, day, hour and minute pattern.
				viewHolder.time.setText(TimesUtils.formatTime(
						"yyyy年MM月dd日 HH:mm", entry.getUpdateTimeStamp()));
			}
		}

		return convertView;
	}
	
    /**
     * Resets hideActions, reports the collapse and rebinds all rows, so getView hides each visible
     * row's buttons.
     */
    public final void collapseAll(){
    	hideActions = true;
    	if(expandListener != null) expandListener.onExpandChanged(false);
    	notifyDataSetChanged();
    }
	
	/**
	 * Called only after the server reports a successful delete.
	 */
	public interface DeleteListener{
		public void onDeleted();
	}
	
	public final void setDeleteListener(DeleteListener deleteListener){
		this.deleteListener = deleteListener;
	}
	
	/**
	 * Receives the entry whose edit button was tapped.
	 */
	public interface EditListener{
		public void onEdit(CommentEntry result);
	}
	
	public final void setEditListener(EditListener editListener){
		this.editListener = editListener;
	}
	
	/**
	 * Told true when a row's action buttons open and false when they close, including through
	 * collapseAll.
	 */
	public interface ExpandListener{
		public void onExpandChanged(boolean expand);
	}
	
	public final void setExpandListener(ExpandListener expandListener){
		this.expandListener = expandListener;
	}
	
	final class CommentViewHolder {
		ImageView head, moreButton, star1, star2, star3, star4, star5;
		TextView name, time, comment, editButton, deleteButton;
		View moreLayout, buttonLayout, infoLayout, lastLayout, background;
	}

}
