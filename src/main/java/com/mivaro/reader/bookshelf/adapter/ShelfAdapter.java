/*
 * Backs the bookshelf grid. It holds the shelf list of single books and folders, binds each entry
 * to a ShelfItemHolder, and turns clicks, moves, merges and folder-dialog edits into changes of
 * that list. A folder is a Book whose getBookCount() is above zero, and in browse mode a trailing
 * null entry stands for the add-book tile, which setEditMode removes or restores. Selection lives
 * in selectedBooks and the books' choose flags, and is announced to ShelfObserver instances
 * through ShelfObservable, which the per-dialog FolderSelectAllController also listens to. Moves,
 * merges and deletions are written through to BookManager2, SettingManager and the other managers,
 * and a reorder made in edit mode is saved in the background when edit mode ends.
 */
package com.mivaro.reader.bookshelf.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Observable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anarchy.classify.simple.c;
import com.bumptech.glide.Glide;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookCategory;
import com.mivaro.reader.R;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.bookmanager.ResourceManager;
import com.mivaro.reader.bookmanager.SettingManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.bookshelf.widget.EditTextDialog;
import com.mivaro.reader.bookshelf.widget.FolderGridLayout;
import com.mivaro.reader.bookshelf.widget.FolderLayout;
import com.mivaro.reader.bookshelf.widget.ShelfView;
import com.mivaro.reader.home.view.RoundImageView;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ShelfAdapter extends c {

	private SuningActivity activity;
	private ShelfView shelfView;

	private BookClickListener clickListener;

	/**
	 * The shelf as shown: top-level entries in display order, where a folder holds its children
	 * and a null entry is the add-book tile, kept last only outside edit mode. This is the
	 * caller's own list from setBooks, mutated in place.
	 */
	private List<Book> books;
	private boolean editMode;
	/**
	 * Set when the folder title is tapped for renaming, and cleared again by dismissListener.
	 */
	private boolean dialogShowing;
	/**
	 * Marks folderCache stale; set by every change that adds, removes or reorders entries or
	 * folder children.
	 */
	private boolean foldersDirty;
	/**
	 * Set by top-level or in-folder moves; setEditMode(false) consumes it and starts
	 * saveBooksAsync.
	 */
	private boolean orderChanged;
	private List<Book> folderCache;
	/**
	 * Holds leaf books only, never folders, so its size can be compared with totalCount.
	 */
	private List<Book> selectedBooks = new ArrayList<>(); // 选中的书籍
	/**
	 * Counts leaf books, with each folder adding its child count, e.g. one single book plus a
	 * folder of three gives 4.
	 */
	private int totalCount = 0; // 总共的书籍数

	private ShelfObservable observable = new ShelfObservable();
	/**
	 * One shared controller, rebound to whichever folder dialog is opened and registered with
	 * observable only while that dialog is up.
	 */
	private FolderSelectAllController selectAllController = new FolderSelectAllController(
			observable);

	private int[] location = new int[2];

	/**
	 * Read once at construction; deleteSelectedBooks instead asks UserIdProvider again for each
	 * book.
	 */
	private String accountId;

	/**
	 * Receives every click made outside edit mode, including one on the add-book tile, where the
	 * book is null.
	 */
	public interface BookClickListener {
		void onBookClick(Book book);
	}

	/**
	 * listener must be non-null, as browse-mode clicks call it without a check.
	 */
	public ShelfAdapter(SuningActivity activity, ShelfView shelfView, BookClickListener listener) {
		this.activity = activity;
		this.shelfView = shelfView;
		accountId = UserIdProvider.getInstance().getUserId();
		clickListener = listener;
	}

	/**
	 * Android's Observable throws if the same observer is registered twice, so each observer may
	 * be added only once.
	 */
	public void addObserver(ShelfObserver observer) {
		observable.registerObserver(observer);
	}

	// 设置数据源
	public void setBooks(List<Book> books) {
		// The list is kept by reference, not copied; later edits act on the caller's list.
		this.books = books;
		foldersDirty = true;

		c();
		totalCount = 0;
		if (this.books != null && !this.books.isEmpty()) {
			// The final entry is not counted; outside edit mode that slot holds the null add-book
			// tile. With [book, folder of 3, null] the loop visits two entries and totals 1 + 3 =
			// 4.
			for (int i = 0, size = this.books.size(); i < size - 1; i++) {
				Book book = this.books.get(i);
				if (book.getBookCount() > 0) {
					totalCount += book.getBookCount();
				} else {
					totalCount++;
				}
			}
		}
	}

	/**
	 * Flattens the shelf into leaf books in display order, folder children in their folder order,
	 * and hands the result to BookManager2.syncBooks on a new thread. The flat list is built
	 * before the thread starts, so later reordering of books does not change what is synced; null
	 * entries such as the add-book tile are skipped.
	 */
	private void saveBooksAsync() {
		final List<Book> bs = new ArrayList<>();
		for (int i = 0, count = books == null ? 0 : books.size(); i < count; i++) {
			Book b = books.get(i);
			if (b == null) {
				continue;
			}
			if (b.getBookCount() > 0) {
				int childCount = b.getBookCount();
				for (int j = 0; j < childCount; j++) {
					bs.add(b.getBookAt(j));
				}
			} else {
				bs.add(b);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				BookManager2.getInstance().syncBooks(bs);
			}
		}).start();
	}

	/**
	 * Removes every selected book from the shelf or from its folder, deletes its stored data, and
	 * returns the product codes collected along the way.
	 */
	public List<String> deleteSelectedBooks() {
		List<String> deleteProductCodeList = new ArrayList<String>();
		// No selection gives null, not an empty list, so callers must check for null.
		if (selectedBooks.size() == 0) {
			return null;
		}
		Iterator<Book> iterator = selectedBooks.iterator();
		while (iterator.hasNext()) {
			Book book = iterator.next();
			// Only books with a product code and a user id other than "-1" are reported back.
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !"-1".equals(book.getUserId())) {
				deleteProductCodeList.add(book.getProductCode());
			}
			// A book inside a folder is removed from that folder, and the folder itself disappears
			// from the shelf once its last child is gone (that folder, not the first folder equal to it).
			if(book.getBookModel() != null){
				Book folder = book.getBookModel(); 
				folder.removeBook(book);
				if(folder.getBookCount() == 0 && positionOf(folder) >= 0){
					books.remove(positionOf(folder));
					foldersDirty = true;
				}
			}else{
				books.remove(book);	
			}
			// Only books owned by "local" or "-1" are deleted from BookManager2; bookmarks,
			// resources and chapters go for every selected book, keyed by the current user.
			if ("local".equals(book.getUserId()) || "-1".equals(book.getUserId())) {
				BookManager2.getInstance().deleteBook(book);
			}
			BookManager.getInstance().deleteBookMark(
					UserIdProvider.getInstance().getUserId(), book.getProductCode());
			ResourceManager.getInstance().deleteResource(
					UserIdProvider.getInstance().getUserId(), book.getBookId());
			ChapterManager.getInstance().removeChapters(
					UserIdProvider.getInstance().getUserId(), book.getBookId());
			ChapterManager.getInstance().removeChaptersByProduct(
					UserIdProvider.getInstance().getUserId(), book.getProductCode());
		}
		// Works because selectedBooks holds only leaf books, each counted once in totalCount; with
		// 5 books and 2 selected the total becomes 3.
		totalCount -= selectedBooks.size();
		selectedBooks.clear();

		c();
		b().notifyDataSetChanged();

		// Cleared is sent before changed, after the list and selection are already updated, so
		// observers see the final state.
		observable.dispatchSelectionCleared();
		observable.dispatchSelectionChanged();
		return deleteProductCodeList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	// 设置编辑模式 点击编辑按钮的时候
	public void setEditMode(boolean editMode) {

		((MainActivity) activity).hideBottomBar(editMode);
		// Switches between browse and edit mode. The activity must be a MainActivity, as it is
		// cast to hide or show the bottom bar. Entering edit mode drops the add-book tile; leaving
		// it restores the tile, clears every choose flag and the selection, and saves the order if
		// a move happened meanwhile.
		if (editMode) {
			// Assumes the last entry is the add-book tile left from browse mode.
			books.remove(books.size() - 1); // 移除最后的添加书籍项
		} else {
			// The tile is appended only if the last entry is not already null, so calling this
			// twice in browse mode does not add a second tile.
			int size = books.size();
			if(size != 0){
				if(books.get(size - 1) != null){
					books.add(null); // 最后设置添加书籍项
				}
			}else{
				books.add(null); // 最后设置添加书籍项
			}
		}
		this.editMode = editMode;
		if (!editMode) { // 如果非编辑模式
			if (selectedBooks.size() > 0) {
				Iterator<Book> iterator = selectedBooks.iterator(); // 清除勾选状态
				while (iterator.hasNext()) {
					Book book = iterator.next();
					book.setChoose(false);
				}
				selectedBooks.clear();
			}
			observable.dispatchSelectionCleared(); // 通知是否全部勾选监听事件
		}
		c();
		b().notifyDataSetChanged();
		observable.dispatchFolderEditChanged(editMode);
		// The controller's text is only set once a folder dialog has been bound, so it may still
		// be null.
		if (selectAllController.selectAllText != null) {
			selectAllController.selectAllText.setVisibility(editMode ? View.VISIBLE
					: View.INVISIBLE);
		}
		// Moves made in edit mode are saved once, here, instead of on every drag.
		if (!editMode && orderChanged) {
			orderChanged = false;
			saveBooksAsync();
		}
	}

	// 全选和全不选点击事件
	public boolean toggleSelectAll() {
		// Flips between selecting every leaf book and selecting none, deciding by comparing the
		// selection size with totalCount. With totalCount 4 and 4 selected, every flag is cleared
		// and false is returned; with 3 of 4 selected, all four are chosen and true is returned.
		boolean allSelected = selectedBooks.size() == totalCount;
		selectedBooks.clear();
		// Folders are expanded into their children so only leaf books enter selectedBooks; null
		// entries are skipped.
		for (int i = 0, size = books.size(); i < size; i++) {
			Book b = books.get(i);
			if (b == null) {
				continue;
			}
			if (b.getBookCount() > 0) {
				int childCount = b.getBookCount();
				for (int j = 0; j < childCount; j++) {
					b.getBookAt(j).setChoose(!allSelected);
					if (!allSelected)
						selectedBooks.add(b.getBookAt(j));
				}
			} else {
				b.setChoose(!allSelected);
				if (!allSelected)
					selectedBooks.add(b);
			}
		}
		c();
		b().notifyDataSetChanged();
		observable.dispatchSelectionChanged();
		return !allSelected;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Returns the top-level folders in shelf order, or null when no list has been set.
	 */
	private List<Book> getFolders() {
		if (books == null) {
			return null;
		}
		// The list is rebuilt only when foldersDirty was set since the last build; otherwise the
		// earlier list is returned as is.
		if (folderCache == null || foldersDirty) {

			// 收纳夹列表
			List<Book> folders = new ArrayList<>();
			for (Book b : books) {
				if (b == null) {
					continue;
				}
				if (b.getBookCount() > 0) {
					folders.add(b);
				}
			}

			foldersDirty = false;
			folderCache = folders;
		}
		return folderCache;
	}

	// ========================================================================
	// RecyclerAdapter
	// ========================================================================

	@Override
	protected d a(ViewGroup parent) {
		// The row is inflated without attaching it to parent; ShelfItemHolder then looks up and
		// sizes its views.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.shelf_folder_item, parent, false);
		return new ShelfItemHolder(itemView, activity);
	}

	/**
	 * A null entry binds as the add-book tile.
	 */
	@Override
	protected void a(d holder, int position) {
		((ShelfItemHolder) holder).bind(books.get(position), editMode);
	}

	/**
	 * Binds one child of the folder at parentPosition.
	 */
	@Override
	protected void a(d holder, int parentPosition, int childPosition) {
		((ShelfItemHolder) holder).bind(books.get(parentPosition).getBookAt(childPosition), editMode);
	}

	/**
	 * Returns the cover image for one folder child, reusing view when given. A cover URL is loaded
	 * through Meteor; without one, EPUB and TXT books get their default cover and other formats
	 * keep whatever image the view had.
	 */
	@Override
	public View a(ViewGroup parent, View view, int groupPosition,
			int childPosition) {

		RoundImageView imageView;
		if (view != null) {
			imageView = (RoundImageView) view;
		} else {
			imageView = new RoundImageView(parent.getContext());
		}
		// Any failure, such as an index outside the folder, is printed and the view is still
		// returned.
		try {
			final Book childBook = books.get(groupPosition).getBookList()
					.get(childPosition);
			if (!TextUtils.isEmpty(childBook.getCoverUrl())) {
				Meteor.with(activity).loadImage(childBook.getCoverUrl(),
						imageView);
			} else if (childBook.getBookType() == Book.Format.EPUB.value) {
				imageView.setImageResource(R.drawable.ic_epub_default_cover);
			} else if (childBook.getBookType() == Book.Format.TXT.value) {
				imageView.setImageResource(R.drawable.ic_txt_default_cover);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageView;
	}

	/**
	 * Counts every entry, the add-book tile included.
	 */
	@Override
	protected int d() {
		return books == null ? 0 : books.size();
	}

	/**
	 * Gives 0 for an index past the end, the null tile, or an entry whose child list is null or
	 * empty; otherwise the folder's child count.
	 */
	@Override
	protected int b(int groupPosition) {
		return groupPosition < books.size()
				&& books.get(groupPosition) != null
				&& books.get(groupPosition).getBookList() != null
				&& !books.get(groupPosition).getBookList().isEmpty() ? books
				.get(groupPosition).getBookCount() : 0;
	}

	@Override
	protected Object c(int position) {
		return books.get(position);
	}

	/**
	 * Outside edit mode the last entry, where the add-book tile sits, answers false; every other
	 * case is left to the superclass implementation.
	 */
	@Override
	protected boolean c(int groupPosition, int childPosition) {
		if (!editMode && groupPosition == d() - 1) {
			return false;
		}
		return super.c(groupPosition, childPosition);
	}

	/**
	 * Handles a click on a top-level entry or a folder child. In edit mode it toggles the
	 * selection of a leaf book and animates its checkmark; otherwise it reports the book to
	 * clickListener and, for a book that can be opened, moves it to the front.
	 */
	@Override
	protected void b(d holder, int parentPosition, int selectedPosition) {
		final ShelfItemHolder impl = (ShelfItemHolder) holder;
		SuningLog.e("BookShelfAdapter", "onItemClick parentIndex-->" + parentPosition + "--index-->" + selectedPosition);
		if (editMode) {
			Book item;
			// -1 means the click hit a top-level entry; any other value is an index inside the
			// folder at parentPosition.
			if (selectedPosition == -1) {
				item = books.get(parentPosition); //无父类
			} else {
				item = books.get(parentPosition).getBookList()
						.get(selectedPosition); //有父类
			}
			// Folders and the add-book tile cannot be checked; only leaf books toggle.
			if(item != null && item.getBookCount() <= 0){
				item.setChoose(!item.isChoose()); //勾选状态改变
				if (item.isChoose()) {
					selectedBooks.add(item); //添加到已选择书籍
				} else {
					selectedBooks.remove(item); //从已选择书籍中移除
				}
				observable.dispatchEditModeChanged(item.isChoose()); //分发通知全选按钮状态变化
				if (selectedPosition != -1) {
					a(parentPosition); //通知列表中当前项刷新
				}
				final Book resItem = item;
				// The checkmark pops from zero to full scale; its background is switched when the
				// animation starts.
				impl.checkedText.setScaleX(0.0f);
				impl.checkedText.setScaleY(0.0f);
				impl.checkedText
						.animate()
						.scaleX(1.0f)
						.scaleY(1.0f)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationCancel(Animator animation) {
								impl.checkedText.setScaleX(1.0f);
								impl.checkedText.setScaleY(1.0f);
								// The listener stays on the view's animator until removed, so end
								// and cancel both detach it to keep later animations on this view
								// from rerunning it.
								impl.checkedText.animate().setListener(null);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								impl.checkedText.setScaleX(1.0f);
								impl.checkedText.setScaleY(1.0f);
								impl.checkedText.animate().setListener(null);
							}

							@Override
							public void onAnimationStart(Animator animation) {
								impl.checkedText
										.setBackgroundResource(resItem
												.isChoose() ? R.drawable.ic_checked //改变勾选状态
												: R.drawable.ic_unchecked);
							}
						});
			}
		} else {
			Book item;
			if (selectedPosition == -1) {
				item = books.get(parentPosition);
			} else {
				item = books.get(parentPosition).getBookList()
						.get(selectedPosition);
			}

			clickListener.onBookClick(item); //列表点击事件监听

			// 已下载或者无需下载的书籍
			if (item != null && (!TextUtils.isEmpty(item.getLocalPath()) || item.getBookType() != Book.Format.SUE.value && item.getBookType() != Book.Format.EPUB.value)) {
				// Reached when the book has a local file, or is neither SUE nor EPUB and so needs
				// no download; since && binds tighter than ||, a non-empty local path is enough on
				// its own.
				observable.dispatchSelectionChanged();	
				// Stamps the book with the current time in BookManager2 for this account.
				BookManager2.getInstance().updateIndex(accountId, item.getBookId(), System.currentTimeMillis());

				// A child clicked inside a folder moves to the folder's front, then the folder or
				// book moves to the shelf's front. Clicking child 2 of the folder at position 3
				// turns its children [a, b, c] into [c, a, b] and puts the folder at position 0,
				// shifting entries 0 to 2 down by one.
				if (selectedPosition != -1 //有父类
						&& books.get(parentPosition).getBookCount() > 0 //父类列表的列表数大于0
						&& selectedPosition != 0) { //点击的不是父类列表的第一个
					// 从书夹中点击书籍, 放到书夹的最前面
					List<Book> list = books.get(parentPosition).getBookList();
					list.add(0, list.remove(selectedPosition));  //点击的放到最前面
					foldersDirty = true;
				}

				if (parentPosition != 0) { //点击的不是父类列表的第一个
					// 从其他地方点击书籍, 也需要放到最前面
					books.add(0, books.remove(parentPosition)); //点击放到最前面
					foldersDirty = true;
				}

				// 保存更新后的书籍列表
				saveBooksAsync();
				// 通知刷新列表
				c();
			}
		}
	}

	/**
	 * Acts only in browse mode: a leaf book is checked and added to the selection first, then
	 * setEditMode(true) switches modes. The selection survives because entering edit mode clears
	 * nothing; a folder or the add-book tile switches modes with nothing checked.
	 */
	@Override
	protected void c(d holder, int parentPosition,
			int selectedPosition) {
		ShelfItemHolder impl = (ShelfItemHolder) holder;
		if (!editMode) {
			Book item;
			if (selectedPosition == -1) { //无父类
				item = books.get(parentPosition);
			} else {
				item = books.get(parentPosition).getBookList()
						.get(selectedPosition);
			}
			if(item != null && item.getBookCount() == 0){
				item.setChoose(true); //勾选状态改变
				selectedBooks.add(item); //添加到已选择书籍
				observable.dispatchEditModeChanged(true); //分发通知全选按钮状态变化
				impl.checkedText.setVisibility(View.VISIBLE);
				impl.checkedText.setBackgroundResource(R.drawable.ic_checked); //设置勾选状态
			}
	
			setEditMode(true);
		}
	}

	/**
	 * True only for a non-null folder inside the list bounds; the tile, single books and
	 * out-of-range positions give false.
	 */
	@Override
	protected boolean d(int position) {
		SuningLog.e("BookShelfAdapter", "canExplodeItem position-->" + position);
		if (books == null || books.isEmpty() || position < 0
				|| position > books.size() - 1) {
			return false;
		}
		Book book = books.get(position);
		return book != null && book.getBookCount() > 0;
	}

	/**
	 * True for a single book, false for a folder.
	 */
	@Override
	protected boolean e(int position) {
		return books.get(position).getBookCount() <= 0;
	}

	/**
	 * Moves a top-level entry by removing it and inserting at targetPosition, so [A, B, C] moved
	 * from 0 to 2 becomes [B, C, A]. Saving waits for setEditMode(false).
	 */
	@Override
	protected void a(int selectedPosition, int targetPosition) {
		if (selectedPosition != targetPosition) {
			SuningLog.e("BookShelfAdapter", "onMove selectedPosition-->" + selectedPosition + "--targetPosition-->" + targetPosition);
			books.add(targetPosition, books.remove(selectedPosition));
			foldersDirty = true;
			orderChanged = true;
		}
	}

	/**
	 * Takes a child out of its folder and puts it at the front of the shelf, after unregistering
	 * the select-all controller.
	 */
	@Override
	protected int a(int parentPosition, Object parent, int selectedPosition) {
		Book book = (Book) parent;
		SuningLog.e("BookShelfAdapter", "onLeaveSubRegion parentPosition-->" + parentPosition + "--selectedPosition-->" + selectedPosition);
		if (observable.isRegistered(selectAllController)) {
			observable.unregisterObserver(selectAllController);
		}
		Book movedChild = book.removeBookAt(selectedPosition);
		books.add(0, movedChild); 
		// An emptied folder is found by identity, because folders compare equal to each other,
		// then removed and its category deleted from the settings.
		if (book.getBookCount() == 0) {
			int p = positionOf(book);
			books.remove(p);
			SettingManager.getInstance().deleteCategory(accountId,
					book.getCategoryName());
		}
		foldersDirty = true;
		// The stored category is reset to the empty string, matching the child's new place outside
		// any folder.
		BookManager2.getInstance().updateCategory(movedChild.getBookId(), "");	//更新数据库中的书籍信息
		// 0 is the index at which the moved child was just inserted.
		return 0;
	}

	/**
	 * Reorders within one folder by remove then insert, like the top-level move; the change is
	 * saved when edit mode ends.
	 */
	@Override
	protected void a(Object parent, int selectedPosition, int targetPosition) {
		Book book = (Book) parent;
		SuningLog.e("BookShelfAdapter", "onSubMove selectedPosition-->" + selectedPosition + "--targetPosition-->" + targetPosition);
		Book child = book.removeBookAt(selectedPosition);
		book.addBookAt(targetPosition, child);
		foldersDirty = true;
		orderChanged = true;
	}

	/**
	 * Drops the entry at selectedPosition onto the one at targetPosition: into an existing folder
	 * it goes first, and onto a single book it forms a new folder that takes the target's place.
	 */
	@Override
	protected void b(int selectedPosition, int targetPosition) {
		SuningLog.e("BookShelfAdapter", "onMerged selectedPosition-->" + selectedPosition + "--targetPosition-->" + targetPosition);
		// 规则, 全部集合成新的书夹
		final Book targetBook = books.get(targetPosition);
		Book movedBook = books.remove(selectedPosition);
		if (targetBook.getBookCount() > 0) { //移动到已有的书夹
			targetBook.addBookAt(0, movedBook); //插入选择的书籍到书夹第一个
			BookManager2.getInstance().updateCategory(
					movedBook.getBookId(), targetBook.getCategoryName());
		} else { //新创建书夹
			// The new folder lists the moved book first, then the target, and gets a generated
			// name used both as title and category.
			Book folderBook = new Book();
			folderBook.addBook(movedBook); //加入到书夹中
			folderBook.addBook(targetBook); //加入到书夹中
			String folderName = generateFolderName(); //生成书夹名
			folderBook.setTitle(folderName); //设置书夹书籍名
			folderBook.setCategoryName(folderName); //设置书夹书籍碟分类号
			int target = books.indexOf(targetBook); //获取目标书籍位置
			books.remove(target); //移除目标书籍
			books.add(target, folderBook); //加到原来的位置,书籍列表中不存在movedBook
			BookCategory cat = new BookCategory(accountId, folderName);
			SettingManager.getInstance().saveSetting(cat); //设置中记录用户书夹书籍信息
			BookManager2.getInstance().updateCategory(
					targetBook.getBookId(), folderName); //更新数据库中的书籍信息
			BookManager2.getInstance().updateCategory(
					movedBook.getBookId(), folderName); //更新数据库中的书籍信息
			// Both calls get the folder's index, which after the removal may be one less than
			// targetPosition.
			b().c(target);
			shelfView.onFolderCreated(target);
		}
		// Set only now, so generateFolderName above may still have used the folder list from
		// before this merge.
		foldersDirty = true;
	}

	/**
	 * The position of the entry itself, not of an equal one: Book.equals compares user and book id, which
	 * no folder has, so every folder equals every other. -1 when it is not on the shelf.
	 */
	private int positionOf(Book entry) {
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i) == entry) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Picks the smallest number from 1 upward not already used by a folder whose category is the
	 * R.string.folder prefix followed by digits only, and returns the prefix with that number.
	 */
	private String generateFolderName() {
		String folderName;
		List<Book> folders = getFolders();
		if (folders.size() > 0) {
			int[] numbers = null;
			for (Book book : folders) {
				if (book.getCategoryName().startsWith(
						activity.getString(R.string.folder))) { //为默认书夹名
					// Names whose suffix is empty or not all digits are ignored, and a suffix too
					// large for an int is dropped by the caught NumberFormatException.
					String number = book.getCategoryName().substring(activity.getString(R.string.folder).length()); //获取书夹名数字
					if (!TextUtils.isEmpty(number)
							&& TextUtils.isDigitsOnly(number)) {
						try {
							int n = Integer.parseInt(number);
							if (numbers == null) {
								numbers = new int[] { n };
								continue;
							}
							// The array grows by one per match, keeping numbers in discovery order
							// until the sort below.
							numbers = Arrays.copyOf(numbers,
									numbers.length + 1);
							numbers[numbers.length - 1] = n; //最后一位为n
						} catch (NumberFormatException e) {
						}
					}
				}
			}
			// Scans the sorted numbers for the first gap. With [1, 2, 4] the counter goes 1, 2, 3
			// and stops at 4, giving 3; with [1, 1, 2] the repeated 1 is passed over and the
			// result is 3; with [0, 2] the 0 is skipped and the 2 stops at once, giving 1.
			int nFolder = 1;
			if (numbers != null) {
				Arrays.sort(numbers); //从小到大排列
				for (int n : numbers) {
					if (n >= nFolder) {
						if (n != nFolder) { //如果大于了nFolder,就可以添加书夹,退出
							break;
						}
						nFolder++;
					}
				}
			}
			folderName = activity.getString(R.string.folder) + nFolder; //重命名
		} else {
			// With no folder on the shelf the name always ends in 1.
			folderName = activity.getString(R.string.folder) + "1";
		}
		
		return folderName;
	}

	/**
	 * Wires up the folder dialog for the folder at position: binds and registers the select-all
	 * controller, shows the title, and sets up renaming. The dialog must be an EditTextDialog, as
	 * it is cast to set the submit listener.
	 */
	@Override
	protected void a(final Dialog dialog, final int position) {
		// The dismiss listener undoes the registration made below.
		dialog.setOnDismissListener(dismissListener);

		ViewGroup layout = (ViewGroup) dialog.getWindow().findViewById(
				android.R.id.content);
		final TextView selectAllText = (TextView) layout
				.findViewById(R.id.sub_text_select_all);
		final TextView textTitle = (TextView) layout
				.findViewById(R.id.text_title);
		final RelativeLayout editLayout = (RelativeLayout) layout
				.findViewById(R.id.edit_layout);
		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_title);
		final ImageView clearIv = (ImageView) layout.findViewById(R.id.clear_iv);
		layout.findViewById(R.id.sub_container);
		final Book folderBook = books.get(position);
		selectAllController.bind(folderBook, selectAllText, a(), b(),
				position);
		// Checked first because Android's Observable rejects a second registration of the same
		// observer.
		if (!observable.isRegistered(selectAllController)) {
			observable.registerObserver(selectAllController);
		}
		int vis = editMode ? View.VISIBLE : View.INVISIBLE;
		selectAllText.setVisibility(vis);
		textTitle.setText(folderBook.getTitle() + "");

		((EditTextDialog) dialog).setSubmitListener(new EditTextDialog.SubmitListener() {

			@Override
			public void onSubmit(String content) {
				// Empty text, the current name, or any existing folder's name is refused, and
				// nothing is renamed when getFolders finds no folders. Otherwise the title, the
				// settings category and every child's category in memory and in BookManager2 all
				// take the new name.
				boolean empty = TextUtils.isEmpty(content); // 内容为空
				boolean repeated = !empty && content.equals(folderBook.getCategoryName()); // 书夹相同
				if (!empty && !repeated) { // 非空不相同,可以修改名字
					boolean nameVaild = false; // 没有书夹列表时不修改
					List<Book> folders = getFolders(); // 获取书夹名
					if (folders != null && !folders.isEmpty()) {
						nameVaild = true;
						for (int i = 0, sixe = folders.size(); i < sixe; i++) {
							if (content.equals(folders.get(i).getCategoryName())) { // 修改的书夹信息已存在
								nameVaild = false;
								break;
							}
						}
					}
					if (nameVaild) {
						textTitle.setText(content);
						folderBook.setTitle(content);
						String oldName = folderBook.getCategoryName();
						folderBook.setCategoryName(content);
						SettingManager.getInstance().renameCategory(
								accountId, oldName, content);
						// Only the folder's own children are updated; shelf position and order
						// stay as they were.
						int childCount = folderBook.getBookCount();
						List<Book> bookList = folderBook.getBookList();
						for (int j = 0; j < childCount; j++) {
							Book childBook = bookList.get(j);
							childBook.setCategoryName(content);
							BookManager2.getInstance().updateCategory(
									childBook.getBookId(), content);
						}
						c();
					}
				}

			}
		});

		// The clear icon only empties the field; the name changes only through the submit
		// listener.
		clearIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		textTitle.setOnClickListener(new View.OnClickListener() {

			@TargetApi(19)
			@Override
			public void onClick(View v) {
				// Opens the edit row with the current name fully selected so typing replaces it,
				// then forces the soft keyboard up.
				dialogShowing = true;
				editLayout.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				editText.setText(folderBook.getCategoryName() + "");
				editText.setSelection(0, editText.getText().toString().length());
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText,
						InputMethodManager.SHOW_FORCED);
			}
		});

	}

	/**
	 * Ends the select-all controller's registration when the folder dialog closes and clears
	 * dialogShowing, so opening another folder starts from an unregistered controller.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (observable.isRegistered(selectAllController)) {
				observable.unregisterObserver(selectAllController);
			}
			dialogShowing = false;
		}
	};

	/**
	 * Only logs before deferring to the superclass.
	 */
	@Override
	protected void b(Dialog dialog, int position) {
		SuningLog.e("BookShelfAdapter", "onSubDialogCancel");
		super.b(dialog, position);
		
	}

	// ========================================================================
	// 内部类
	// ========================================================================

	static final class ShelfItemHolder extends d {

		/**
		 * ShelfItemHolder caches one grid cell's views and fills them from a Book, or as the
		 * add-book tile when the book is null.
		 */
		private SuningActivity activity;

		/**
		 * Two fixed decimals, e.g. 37.5 becomes 37.50 before the percent sign is appended.
		 */
		private DecimalFormat progressFormat = new DecimalFormat("#0.00");

		public FolderLayout folderLayout;
		public ImageView contentImage;
		public View folderLayoutBg;
		public FolderGridLayout folderGridLayout;
		private ImageView downloadIcon;
		public ImageView labelImage;
		public TextView checkedText;
		private LinearLayout audioLayout;

		public TextView nameText;
		public TextView progressText;

		ShelfItemHolder(View itemView, SuningActivity activity) {
			super(itemView);
			this.activity = activity;

			folderLayout = (FolderLayout) itemView
					.findViewById(R.id.folder_layout);
			folderLayoutBg = itemView.findViewById(R.id.folder_layout_bg);
			folderGridLayout = (FolderGridLayout) itemView
					.findViewById(R.id.folder_grid_layout);
			contentImage = (ImageView) itemView
					.findViewById(R.id.folder_content_layout);
			downloadIcon = (ImageView) itemView.findViewById(R.id.download_iv);
			audioLayout = (LinearLayout) itemView
					.findViewById(R.id.audio_layout);
			labelImage = (ImageView) itemView.findViewById(R.id.label_img);
			checkedText = (TextView) itemView
					.findViewById(R.id.folder_checked_tv);

			nameText = (TextView) itemView.findViewById(R.id.name_tv);
			progressText = (TextView) itemView.findViewById(R.id.progress_tv);

			SuningFunctionUtils.init720pDimens(activity, folderLayout, 194, 263);
			SuningFunctionUtils.init720pDimens(activity, folderGridLayout, 173,
					231);
			SuningFunctionUtils
					.init720pDimens(activity, contentImage, 173, 231);
			SuningFunctionUtils.init720pDimens(activity, audioLayout, 173, 231);
			SuningFunctionUtils
					.init720pDimens(activity, downloadIcon, 173, 231);
			SuningFunctionUtils
					.init720pDimens(activity, folderLayoutBg, 173,231);
		}

		/**
		 * Visibility is set explicitly in each branch because the holder is rebound to different
		 * entries and would otherwise keep the previous one's state.
		 */
		final void bind(Book book, boolean editMode) {
			if (book == null) {
				// 添加书籍项
				labelImage.setVisibility(View.GONE);
				downloadIcon.setVisibility(View.GONE);
				audioLayout.setVisibility(View.GONE);
				checkedText.setVisibility(View.GONE);
				folderGridLayout.setVisibility(View.INVISIBLE);
				contentImage.setVisibility(View.VISIBLE);
				contentImage.setImageResource(R.drawable.ic_add_book);
				nameText.setText("");
				progressText.setText("");
			} else {
				// 设置书籍标签图片
				if (book.getPromotionType() == Book.Promotion2.FREE.value) {
					labelImage.setVisibility(View.VISIBLE);
					labelImage.setImageResource(R.drawable.ic_free_time);
				} else if (book.getPromotionType() == Book.Promotion2.DISCOUNT.value) {
					labelImage.setVisibility(View.VISIBLE);
					labelImage.setImageResource(R.drawable.ic_discount);
				} else if (book.getPromotionType() == Book.Promotion2.UPDATE.value) {
					labelImage.setVisibility(View.VISIBLE);
					labelImage.setImageResource(R.drawable.ic_update);
				} else if (book.getPromotionType() == Book.Promotion2.RECOMMEND.value) {
					labelImage.setVisibility(View.VISIBLE);
					labelImage.setImageResource(R.drawable.ic_recommend);
				} else {
					// Any other promotion value hides the label so a rebound holder does not keep
					// the previous book's badge.
					labelImage.setVisibility(View.GONE);
				}
				
				// 如果是编辑状态
				if (editMode) {
					// In edit mode a folder shows how many of its children are chosen, hidden at
					// zero, while a single book shows a checked or unchecked box; outside edit
					// mode the box is hidden.
					if (book.getBookCount() > 0) {
						int chooseCount = book.getChosenCount();
						if (chooseCount > 0) {
							checkedText.setVisibility(View.VISIBLE);
							checkedText.setText(String.valueOf(chooseCount));
							checkedText
									.setBackgroundResource(R.drawable.ic_count_bg);
						} else {
							checkedText.setVisibility(View.GONE);
						}
					} else {
						checkedText.setText("");
						checkedText.setVisibility(View.VISIBLE);
						checkedText
								.setBackgroundResource(book.isChoose() ? R.drawable.ic_checked
										: R.drawable.ic_unchecked);
					}
				} else {
					checkedText.setVisibility(View.GONE);
				}

				// A folder shows its child grid instead of a cover and hides the per-book
				// indicators.
				if (book.getBookCount() > 0) { //书夹
					folderGridLayout.setVisibility(View.VISIBLE);
					contentImage.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
					downloadIcon.setVisibility(View.GONE);
					audioLayout.setVisibility(View.GONE);
				} else {
					folderGridLayout.setVisibility(View.INVISIBLE);
					contentImage.setVisibility(View.VISIBLE);

					// Glide loads the cover when a URL exists; otherwise only EPUB and TXT get a
					// default image.
					if (!TextUtils.isEmpty(book.getCoverUrl())) {
						Glide.with(activity).load(book.getCoverUrl())
								.into(contentImage);
					} else if (book.getBookType() == Book.Format.EPUB.value) {
						contentImage
								.setImageResource(R.drawable.ic_epub_default_cover);
					} else if (book.getBookType() == Book.Format.TXT.value) {
						contentImage
								.setImageResource(R.drawable.ic_txt_default_cover);
					}

					// 音频显示音频标识, 未下载显示下载标识
					downloadIcon.setVisibility(View.GONE);
					// Both indicators start hidden, then at most one is shown: audio takes
					// precedence, and the download icon appears only for SUE or EPUB books without
					// a local file.
					audioLayout.setVisibility(View.GONE);
					if (book.getBookType() == Book.Format.AUDIO.value) {
						audioLayout.setVisibility(View.VISIBLE);
					} else if (TextUtils.isEmpty(book.getLocalPath())
							&& (book.getBookType() == Book.Format.SUE.value||book.getBookType() == Book.Format.EPUB.value)) { //非音频且未下载
						downloadIcon.setVisibility(View.VISIBLE);
					}
					progressText.setVisibility(View.VISIBLE);

					// 阅读进度
					if (book.getBookType() == Book.Format.AUDIO.value) { //显示听书进度
						// Audio progress shows chapters listened against the latest chapter number
						// once at least one chapter is recorded.
						if (book.getReadChapterNum() <= 0) {
							progressText.setText(activity.getResources()
									.getString(R.string.book_not_listener));
						} else {
							if (book.getReadProgress() > 0
									|| book.getReadPosition() > 0
									|| book.getReadChapterNum() > 0) {
								progressText.setText(activity
										.getResources()
										.getString(
												R.string.book_has_listener,
												book.getReadChapterNum(),
												book.getLatestChapterNo()));
							} else {
								progressText.setText(activity.getResources()
										.getString(R.string.book_not_listener));
							}
						}
					} else { //非音频显示阅读进度
						// Other formats show a two-decimal percentage; an EPUB with a product code
						// uses the trial-reading text.
						if (book.getReadProgress() > 0) {
							// 电子书是试读
							if (book.getBookType() == Book.Format.EPUB.value
									&& !TextUtils.isEmpty(book.getProductCode())) {
								progressText.setText(activity
										.getResources()
										.getString(
												R.string.trial_has_read,
												progressFormat.format(book.getReadProgress())
														+ "%"));
							} else {
								progressText.setText(activity
										.getResources()
										.getString(
												R.string.book_has_read,
												progressFormat.format(book.getReadProgress())
														+ "%"));
							}
						} else {
							progressText
									.setText(activity.getResources()
											.getString(R.string.book_not_read));
						}
					}
				}
				// The title is set for single books and folders alike.
				nameText.setText(book.getTitle());
			}
		}
	}

	/**
	 * Keeps the folder dialog's select-all text in step with how many of the folder's children are
	 * chosen, and selects or clears them all when tapped.
	 */
	public final class FolderSelectAllController extends ShelfObserver {

		final ShelfObservable observable;

		TextView selectAllText;
		/**
		 * Last state shown, so refreshAllState rewrites the text and listener only when it flips.
		 */
		boolean allSelected;

		com.anarchy.classify.a.a_2 recyclerAdapter;
		com.anarchy.classify.a.b listAdapter;

		Book folder;
		int folderPosition;

		FolderSelectAllController(ShelfObservable observable) {
			this.observable = observable;
		}

		/**
		 * Called each time a folder dialog opens; the forced refresh sets text and listener even
		 * if allSelected happens to match the previous folder.
		 */
		final void bind(Book folder,
				TextView selectAllText, com.anarchy.classify.a.a_2 recyclerAdapter,
				com.anarchy.classify.a.b listAdapter, int folderPosition) {
			this.folder = folder;
			this.selectAllText = selectAllText;
			this.recyclerAdapter = recyclerAdapter;
			this.listAdapter = listAdapter;
			this.folderPosition = folderPosition;

			refreshAllState(true);
		}

		/**
		 * The argument is ignored; the state is recomputed from the folder's own counts.
		 */
		@Override
		public void onEditModeChanged(boolean editMode) {
			refreshAllState(false);
		}

		/**
		 * All selected means every child is chosen, e.g. 3 of 3; an empty folder also counts as
		 * all selected, 0 of 0.
		 */
		private void refreshAllState(boolean force) {
			boolean nowAllSelected = folder.getBookCount() == folder
					.getChosenCount();
			if (force) {
				setAllSelected(nowAllSelected);
			} else if (allSelected != nowAllSelected) {
				setAllSelected(nowAllSelected);
			}
		}

		/**
		 * Swaps label and click listener together so a tap always does the opposite of the current
		 * state.
		 */
		private void setAllSelected(boolean allSelected) {
			this.allSelected = allSelected;
			selectAllText.setText(allSelected ? R.string.cancel_choose_all
					: R.string.choose_all);
			selectAllText.setOnClickListener(allSelected ? cancelAllListener
					: selectAllListener);
		}

		private View.OnClickListener selectAllListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = folder.getBookCount();
				for (int i = 0; i < count; i++) {
					Book book = folder.getBookList().get(i);
					if (!book.isChoose()) {
						book.setChoose(true);
						selectedBooks.add(book);
						// While registered, each dispatch runs this controller's own
						// onEditModeChanged; after the last child is chosen the state flips and
						// the listener swaps to cancelAllListener.
						observable.dispatchEditModeChanged(true);
					}
				}
				listAdapter.notifyDataSetChanged();
				recyclerAdapter.notifyItemChanged(folderPosition);
			}
		};

		/**
		 * Mirror of selectAllListener: unchecks the folder's chosen children and removes them from
		 * selectedBooks.
		 */
		private View.OnClickListener cancelAllListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = folder.getBookCount();
				for (int i = 0; i < count; i++) {
					Book book = folder.getBookList().get(i);
					if (book.isChoose()) {
						book.setChoose(false);
						selectedBooks.remove(book);
						observable.dispatchEditModeChanged(false);
					}
				}
				listAdapter.notifyDataSetChanged();
				recyclerAdapter.notifyItemChanged(folderPosition);
			}
		};
	}

	/**
	 * Empty defaults so an observer overrides only the events it needs.
	 */
	public abstract static class ShelfObserver {
		public void onSelectionChanged() {
		}

		public void onSelectionCleared() {
		}

		public void onEditModeChanged(boolean editMode) {
		}

		public void onFolderEditChanged(boolean editMode) {
		}
	}

	/**
	 * Adds a membership check and one dispatch method per ShelfObserver event to Android's
	 * Observable.
	 */
	static final class ShelfObservable extends Observable<ShelfObserver> {
		public final boolean isRegistered(ShelfObserver observer) {
			return mObservers.contains(observer);
		}

		public final void dispatchEditModeChanged(boolean chosen) {
			// Walks the observers from the end so one that unregisters itself during the callback
			// does not make the loop skip another.
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onEditModeChanged(chosen);
			}
		}

		public final void dispatchFolderEditChanged(boolean editMode) {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onFolderEditChanged(editMode);
			}
		}

		public final void dispatchSelectionCleared() {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onSelectionCleared();
			}
		}

		public final void dispatchSelectionChanged() {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onSelectionChanged();
			}
		}
	}

}
