/*
 * List adapter for a book's chapter catalog. The constructor stores the chapters and records which
 * chapter numbers have already been read or downloaded. Each row's CatalogHolder then colours the
 * chapter name: the current chapter gets a highlight, recorded chapters get a fixed grey, and the
 * rest get a themed faded colour. A lock icon is shown for chapters not bought.
 */
package com.mivaro.reader.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.entity.ReadChapter;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.CustomBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录adapter
 * 
 */
public class CatalogAdapter extends CustomBaseAdapter<ChapterInfo> {
	private int currentChapter;
	/**
	 * Keyed by chapter number as a string; only whether a key is present is ever checked.
	 */
	private Map<String, String> chapterIds = new HashMap<String, String>();

	public CatalogAdapter(Context context, List<ChapterInfo> chapters, List<ReadChapter> readChapters, int currentChapter) {
		super(context);
		this.items = chapters;
		this.currentChapter = currentChapter;
		// With null or empty readChapters the map stays empty, and every chapter except the
		// current one gets the faded colour.
		if (readChapters != null && !readChapters.isEmpty()) {
			// 已下载的章节
			for (int i = 0, j = readChapters.size(); i < j; i++) {
				long chapterNo = readChapters.get(i).getChapterNum();
				// The long chapter number becomes a string such as "5". This matches
				// String.valueOf of the int chapter number 5 in bind.
				chapterIds.put(String.valueOf(chapterNo), String.valueOf(chapterNo));
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chapter_item, null);
			convertView.setTag(new CatalogHolder(convertView));
		}

		CatalogHolder holder = (CatalogHolder) convertView.getTag();
		holder.bind(getItem(position));
		return convertView;
	}

	public final class CatalogHolder {
		private RelativeLayout rootLayout;
		private TextView nameText;
		private ImageView lockIcon;
		/**
		 * Read once when the holder is created, so a recycled row keeps the theme that was in
		 * effect when it was inflated.
		 */
		int theme;
		private View divider;

		public CatalogHolder(View itemView) {
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
			nameText = (TextView) itemView.findViewById(R.id.name_tv);
			lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);
			divider = itemView.findViewById(R.id.divider_view);
			theme = SuningApplication.getInstance().getReadingTheme();
		}

		public final void bind(ChapterInfo item) {

			// 主题设置
			if (theme == 0) {
				divider.setBackgroundColor(context.getResources().getColor(R.color.color_dadada));
				lockIcon.setImageResource(R.drawable.lock_day);
			} else {
				divider.setBackgroundColor(context.getResources().getColor(R.color.color_000000));
				lockIcon.setImageResource(R.drawable.lock_night);
			}

			// INVISIBLE rather than GONE keeps the icon's space, so bought and unbought rows line
			// up.
			lockIcon.setVisibility(item.isBought() ? View.INVISIBLE : View.VISIBLE);

			nameText.setText(item.getChapterName());

			// currentChapter counts from 0 while chapter numbers count from 1. With currentChapter
			// 4, the chapter numbered 5 is highlighted. This check runs before the recorded check,
			// so the current chapter is always highlighted.
			if ((currentChapter + 1) == item.getChapterNo()) {
				if (theme == 0) {
					nameText.setTextColor(context.getResources().getColor(R.color.color_e83030));
				} else {
					nameText.setTextColor(context.getResources().getColor(R.color.color_blue));
				}
			} else {
				// Recorded chapters use the same colour in both themes.
				if (chapterIds.get(String.valueOf(item.getChapterNo())) != null) {
					nameText.setTextColor(context.getResources().getColor(R.color.color_444444));
				} else {
					if (theme == 0) {
						nameText.setTextColor(context.getResources().getColor(R.color.color_dadada));
					}else{
						nameText.setTextColor(context.getResources().getColor(R.color.color_282828));
					}
				}
			}
		}
	}
}
