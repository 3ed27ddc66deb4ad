/*
 * List adapter for a book's bookmarks and annotations. It inflates and caches row views through
 * BookMarkHolder and fills each row from a BookMark. Colours come from the reading theme, which is
 * read once when the adapter is created, with 0 giving the day palette and any other value the
 * night palette. A bookmark with annotation text is shown as an annotation; otherwise it is shown
 * as a crossed mark with the annotation line hidden.
 */
package com.mivaro.reader.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.CustomBaseAdapter;

/**
 * 书签、批注adapter
 * 
 */
public class BookMarkAdapter extends CustomBaseAdapter<BookMark> {
	
	// 当前主题
	private int theme = SuningApplication.getInstance().getReadingTheme();

	public BookMarkAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated only when no recycled view is given, and the holder is stored as
		// the tag so recycled rows skip the id lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_mark_item, null);
			convertView.setTag(new BookMarkHolder(convertView));
		}

		BookMark bookMark = getItem(position);
		BookMarkHolder holder = (BookMarkHolder) convertView.getTag();
		
		// 主题设置
		if (theme == 0) {
			// Every colour is set on each bind, so a recycled row never keeps another row's
			// colours.
			holder.typeText.setTextColor(context.getResources().getColor(R.color.color_day));
			holder.chapterText.setTextColor(context.getResources().getColor(R.color.color_6f6f6f));
			holder.annotationText.setTextColor(context.getResources().getColor(R.color.color_6f6f6f));
			holder.divider.setBackgroundColor(context.getResources().getColor(R.color.color_dadada));
		} else {
			holder.typeText.setTextColor(context.getResources().getColor(R.color.color_night));
			holder.chapterText.setTextColor(context.getResources().getColor(R.color.color_333333));
			holder.annotationText.setTextColor(context.getResources().getColor(R.color.color_333333));
			holder.divider.setBackgroundColor(context.getResources().getColor(R.color.color_000000));
		}
		
		// Both branches set visibility, background and label, so a recycled row never shows a
		// stale annotation.
		if (!TextUtils.isEmpty(bookMark.getAnnotation())) {
			holder.annotationText.setVisibility(View.VISIBLE);
			holder.typeText.setBackgroundResource(R.drawable.annotation_type_bg);
			holder.typeText.setText(R.string.annotation);
			// The annotation text is inserted into the annotation_info format string rather than
			// shown raw.
			holder.annotationText.setText(context.getResources().getString(R.string.annotation_info, bookMark.getAnnotation()));
		} else {
			holder.annotationText.setVisibility(View.GONE);
			holder.typeText.setBackgroundResource(R.drawable.crossed_type_bg);
			holder.typeText.setText(R.string.crossed);
		}
		// 章节
		holder.chapterText.setText(bookMark.getChapterName());
		holder.contentText.setText(bookMark.getContent());
		return convertView;
	}

	/**
	 * Caches the row's child views by id, once per inflated row.
	 */
	protected final class BookMarkHolder {
		private TextView typeText, annotationText, chapterText, contentText;
		private View divider;

		public BookMarkHolder(View itemView) {
			typeText = (TextView) itemView.findViewById(R.id.type_tv);
			chapterText = (TextView) itemView.findViewById(R.id.chapter_tv);
			contentText = (TextView) itemView.findViewById(R.id.content_tv);
			annotationText = (TextView) itemView.findViewById(R.id.annotation_tv);
			divider = itemView.findViewById(R.id.divider);
		}
	}
}
