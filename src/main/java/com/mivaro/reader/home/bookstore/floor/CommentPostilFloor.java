/*
 * Shows one comment or note entry as a card: the user's avatar and nick, the text, and then either
 * book info (bean type 0) or the quoted original text (bean type 1). bindData stores the
 * CommentInfo in the comment field, and the click handlers set up in initViews read it later, so
 * before binding or with a null bean those clicks do nothing. The share button is the exception:
 * without a bean it still opens the share screen, just with no extras. The content, original text
 * and container all open the book detail screen for the bean's product code. After each bind, a
 * one-shot layout listener sets the shadow image's height to the floor's measured height.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.custom.views.CollapsedTextView;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.home.model.CommentInfo;
import com.mivaro.reader.home.view.RoundImageView;
import com.mivaro.reader.utils.FastDoubleClickUtils;
import com.mivaro.reader.utils.SuningFunctionUtils;

/**
* <p>
* <b>评论楼层</b>,用于显示评论和笔记
* <p>
*/
public final class CommentPostilFloor extends BaseFloor {

	/**
	 * 顶部区域（包括题目）
	 */
	RelativeLayout topArea;

	/**
	 * 《题目》
	 */
	TextView title;

	/**
	 * 副题目
	 */
	TextView subTitle;

	/**
	 * 用户的头像
	 */
	CircleImageView userHead;

	/**
	 * 用户的昵称
	 */
	TextView nick;

	/**
	 * 分享按钮
	 */
	TextView share;

	/**
	 * 评论或者摘抄
	 */
	CollapsedTextView content;

	/**
	 * 容器
	 */
	FrameLayout container;

	/**
	 * 书籍信息
	 */
	LinearLayout bookInfo;

	/**
	 * 书籍图片
	 */
	RoundImageView bookPic;

	/**
	 * 书籍标题
	 */
	TextView bookTitle;

	/**
	 * 书籍作者
	 */
	TextView bookAuthor;

	/**
	 * 原文
	 */
	LinearLayout original;
	/**
	 * Quoted original text of a note; it is filled only when the bean type is 1.
	 */
	CollapsedTextView originalText;

	/**
	 * 阴影图片
	 */
	ImageView shadow;

	/**
	 * 楼层布局
	 */
	FrameLayout floorLayout;

	/**
	 * Bean from the last bindData call, read later by the click handlers; it is null until then or
	 * when the item carries no bean.
	 */
	CommentInfo comment;

	@Override
	protected final int getLayoutId() {
		return R.layout.floor_comment_postil;
	}

	@Override
	protected final void initViews() {
		topArea = (RelativeLayout) findView(R.id.top_area);
		title = (TextView) findView(R.id.title);
		subTitle = (TextView) findView(R.id.sub_title);
		floorLayout = (FrameLayout) findView(R.id.floor);
		shadow = (ImageView) findView(R.id.shadow_image);
		userHead = (CircleImageView) findView(R.id.user_head);
		nick = (TextView) findView(R.id.nick);
		share = (TextView) findView(R.id.share);
		content = (CollapsedTextView) findView(R.id.text_comment_or_postil);

		container = (FrameLayout) findView(R.id.container);
		bookInfo = (LinearLayout) findView(R.id.book_info_view);
		bookPic = (RoundImageView) findView(R.id.book_pic);
		bookTitle = (TextView) findView(R.id.book_title);
		bookAuthor = (TextView) findView(R.id.book_author);
		original = (LinearLayout) findView(R.id.original);
		originalText = (CollapsedTextView) findView(R.id.text_original);

		// This handler and the next two are identical: each opens the book detail screen with the
		// product code under the key BookDetailActivity.id.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止快速重复点击
				if (comment == null || FastDoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(activity, BookDetailActivity.class);
				intent.putExtra("BookDetailActivity.id", comment.getProductCode());
				activity.startActivity(intent);
			}
		});
		originalText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止快速重复点击
				if (comment == null || FastDoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(activity, BookDetailActivity.class);
				intent.putExtra("BookDetailActivity.id", comment.getProductCode());
				activity.startActivity(intent);
			}
		});
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止快速重复点击
				if (comment == null || FastDoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(activity, BookDetailActivity.class);
				intent.putExtra("BookDetailActivity.id", comment.getProductCode());
				activity.startActivity(intent);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止快速重复点击
				if (FastDoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(activity, ShareActivity.class);
				// A bean type other than 0 or 1 sends only the title and cover image URL.
				if (comment!=null) {
					intent.putExtra("title", comment.getBookSimpleDto().getTitle());
					intent.putExtra("imgUrl", comment.getBookSimpleDto().getCoverUrl());
					if (comment.getBeanType() == 0) {
						intent.putExtra("content", comment.getContent());
						// For a comment the shared text is its content, and the link is the share
						// URL head plus type=1 and the comment id. A note instead shares its
						// description, with type=2 and its own id.
						intent.putExtra("webpageUrl", SuningApplication.getInstance2().homeModel.getShareModule().getNewShareUrlHead()+ "?type=1&commentId="+ comment.getCommentId());
					} else if (comment.getBeanType() == 1) {
						intent.putExtra("content", comment.getDescription());
						intent.putExtra("webpageUrl", SuningApplication.getInstance2().homeModel.getShareModule().getNewShareUrlHead()+ "?type=2&postilId="+ comment.getId());
					}
				}
				activity.startActivity(intent);
			}
		});
	}

	@Override
	protected final void initWithActivity(SuningActivity activity) {

	}

	@Override
	protected final void bindData(FloorItem item) {
		// Only the item marked first by buildCommentFloors shows the top title area; every other
		// comment floor hides it.
		if (item.isFirstDiscoveryCommentAndPostilBean()) {
			// 《题目》
			topArea.setVisibility(View.VISIBLE);
		}else {
			// 《题目》
			topArea.setVisibility(View.GONE);
		}
		this.comment = item.getDiscoveryCommentAndPostilBean();
		// With no bean the method stops here, leaving every other view and the shadow exactly as
		// they were.
		if(comment == null){
			return;
		}
		// 用户的头像
		if(!TextUtils.isEmpty(comment.getUserInfoDto().getFaceUrl())){
			SuningFunctionUtils.downloadImage(activity, comment.getUserInfoDto().getFaceUrl(), userHead);
		}else{
			// The bundled default avatar replaces any earlier image, so a rebound view does not
			// keep the previous user's picture.
			userHead.setImageResource(R.drawable.user_head);
		}
		// 用户的昵称
		nick.setText(comment.getUserInfoDto().getNick());
		// Type 0 shows book info and hides the original text, and type 1 does the reverse. Any
		// other type leaves both areas and the content text unchanged. The text getters are
		// trimmed, so they must be non-null for the chosen type.
		if (comment.getBeanType() == 0) {
			// 原文
			original.setVisibility(View.GONE);
			// 书籍信息
			bookInfo.setVisibility(View.VISIBLE);
			// 评论内容
			content.setText(comment.getContent().trim());
			// 书籍图片
			if(!TextUtils.isEmpty(comment.getBookSimpleDto().getCoverUrl())){
				SuningFunctionUtils.downloadImage(activity, comment.getBookSimpleDto().getCoverUrl(), bookPic);
			}else{
				bookPic.setImageResource(R.drawable.default_image);
			}
			// 书籍标题
			if(!TextUtils.isEmpty(comment.getBookSimpleDto().getTitle())){
				// Titles longer than 13 characters are cut to 13 and followed by "...": a
				// 20-character title shows its first 13 characters and then the dots. An empty
				// title leaves the earlier text in place.
				if(comment.getBookSimpleDto().getTitle().length() > 13){
					bookTitle.setText(comment.getBookSimpleDto().getTitle().substring(0, 13)+"...");
				}else{
					bookTitle.setText(comment.getBookSimpleDto().getTitle());
				}
			}
			// 书籍作者
			if(!TextUtils.isEmpty(comment.getBookSimpleDto().getAuthor())){
				// Same rule for the author, with a limit of 10 characters.
				if(comment.getBookSimpleDto().getAuthor().length() > 10){
					bookAuthor.setText(comment.getBookSimpleDto().getAuthor().substring(0, 10)+"...");
				}else{
					bookAuthor.setText(comment.getBookSimpleDto().getAuthor());
				}
			}
		} else if (comment.getBeanType() == 1) {
			// 书籍信息
			bookInfo.setVisibility(View.GONE);
			// 原文
			original.setVisibility(View.VISIBLE);
			// 心得
			content.setText(comment.getDescription().trim());
			// 原文
			originalText.setText(comment.getText().trim());
		}

		// 设置阴影图片的宽度和高度
		ViewGroup.LayoutParams shadowLayoutParams = shadow.getLayoutParams();
		shadowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The shadow starts at zero height; its real height is set only after the floor has been
		// laid out.
		shadowLayoutParams.height = 0;
		shadow.setLayoutParams(shadowLayoutParams);

		// 设置楼层布局的宽度和高度
		ViewGroup.LayoutParams floorLayoutParams = floorLayout.getLayoutParams();
		floorLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Wrap-content lets the floor's height follow the bound text, and the listener below then
		// copies that height to the shadow.
		floorLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		floorLayout.setLayoutParams(floorLayoutParams);

		// 阴影图片添加布局监听
		floorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// The listener removes itself first so it runs only once; each bindData call registers
			// a new one.
			@Override
			public void onGlobalLayout() {
				// 移除监听
				floorLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// 获取布局高度
				int height = floorLayout.getMeasuredHeight();

				// 设置阴影高度
				ViewGroup.LayoutParams shadowLayoutParams = shadow.getLayoutParams();
				shadowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// Copies the floor's measured height, so a card measured at 480 px gets a 480 px
				// shadow.
				shadowLayoutParams.height = height;
				shadow.setLayoutParams(shadowLayoutParams);

				// 刷新阴影图片
				shadow.invalidate();
			}
		});
	}

}
