/*
 * Singleton front for the chapter catalogue. Reads and writes go to a ChapterDao keyed by user
 * plus either a numeric book id or a product-code or file-path string. fetchChapters pulls a
 * remote catalogue page by page, then confirms with a product-detail request. applyDownloadRule
 * turns a LockInfo into chapter flags in the same store.
 */
package com.mivaro.reader.bookmanager;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.service.ChapterService;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.reader.base.dao.ChapterDao;
import com.mivaro.reader.reader.lock.LockInfo;
import com.mivaro.reader.reader.task.EpubChapterTask;
import com.mivaro.reader.reader.task.ProductDetailTask;

import java.util.ArrayList;
import java.util.List;

public class ChapterManager implements ChapterService {
	private ChapterDao cache;
	/**
	 * Volatile together with the locked second check in getInstance, so only one fully built
	 * instance is ever published.
	 */
	private static volatile ChapterManager instance;
	
	private ChapterManager() {
		cache = new ChapterDao();
	}
	
	public static ChapterManager getInstance(){
		if(instance == null){
			synchronized (ChapterManager.class) {
				if(instance == null){
					instance = new ChapterManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final boolean saveChapters(List<ChapterInfo> chapters) {
		
		return cache.insertAll(chapters);
	}
	
	public final int removeChapters(String userId, long bookId){
		
		return cache.deleteChapters(userId, bookId);
	}
	
	public final int removeChaptersByProduct(String userId, String productCode){
		
		return cache.deleteChaptersByProduct(userId, productCode);
	}
	
	@Override
	public final  List<ChapterInfo> listChapters(String userId, long bookId, String filePath) {
		List<ChapterInfo> chapters;
		// An empty filePath selects lookup by book id. Otherwise filePath is passed as the product
		// key.
		if(TextUtils.isEmpty(filePath)){
			chapters = cache.getChapters(userId, bookId);
		}else{
			chapters = cache.getChaptersByProduct(userId, filePath);
		}
		return chapters;
	}
	
	public final boolean hasChapters(String userId, long bookId){
		
		return cache.hasChapters(userId, bookId);
	}
	
	public final boolean hasChaptersFor(String userId, String productCode){

		return cache.hasChaptersByProduct(userId, productCode);
	}

	@Override
	public final ChapterInfo getChapter(String userId, long bookId,
                                        int chaptersIndex) {
		
		return cache.findByPosition(userId, bookId, chaptersIndex);
	}
	
	@Override
	public final ChapterInfo removeChapter(String userId, long bookId,
                                           int position) {
		
		return cache.getChapterAt(userId, bookId, position);
	}

	@Override
	public final ChapterInfo getChapterByPath(String userId,
                                              String filePath, int startPosition) {
		
		return cache.getChapterByProductIndex(userId, filePath, startPosition);
	}

	@Override
	public final ChapterInfo getChapterByName(String userId, long bookId,
                                              String chapterName, int chapterIndex) {
		
		return cache.getChapterByIndex(userId, bookId, chapterName, chapterIndex);
	}

	@Override
	public final void fetchChapters(final String shortContentId,
                                    final SuningNetTask.OnResultListener listener) {
		
		// Starts at page 1 with one empty list that is shared by every page request.
		fetchChapters(shortContentId, 1, listener, new ArrayList<ChapterInfo>());
	}
	
	private void fetchChapters(final String shortContentId, final int pageNo,
                               final SuningNetTask.OnResultListener listener, final List<ChapterInfo> chapters){
		// Pages load one after another, each started from the previous page's callback. For
		// example, if pages 1 and 2 return 800 and page 3 returns another status, three page
		// requests are made, followed by one ProductDetailTask.
		EpubChapterTask task = new EpubChapterTask(shortContentId, pageNo, chapters);
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			
			@Override
			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				if (result.isSuccess()) {
					int status = (Integer) result.getData();
					// 800 表示还有下一页
					if (status == 800) {
						fetchChapters(shortContentId, pageNo + 1, listener, chapters);
					} else {
						// An empty id is rejected only here, after paging has finished, and is
						// reported as failure.
						if (TextUtils.isEmpty(shortContentId)) {
							if (listener != null) {
								listener.onResult(null, new com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult(false));
							}
							return;
						}
						ProductDetailTask pTask = new ProductDetailTask(shortContentId);
						pTask.setOnResultListener(new SuningNetTask.OnResultListener() {

							@Override
							public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
								// The listener receives success with a null task, whatever
								// ProductDetailTask returned.
								if (listener != null) {
									listener.onResult(null, new com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult(true));
								}
							}
						});
						pTask.execute();
					}
				} else if(listener != null){
					// A failed page stops paging, and that page's own task and result are passed
					// on.
					listener.onResult(task, result);
				}
			}
		});
		task.execute();
	}

	@Override
	public final List<ChapterInfo> listChaptersByBook(String userId,
                                                      String filePath) {
		return cache.getChaptersByProduct(userId, filePath);
	}

	@Override
	public final int deleteChapters(String userId, String filePath) {
		
		// The returned int is countChapters' result for this user and file path.
		return cache.countChapters(userId, filePath);
	}

	@Override
	public final int saveChapter(String userId, String filePath, long bookId,
                                 int chapterIndex) {
		
		// The returned int is indexOfChapter's result for these four keys.
		return cache.indexOfChapter(userId, filePath, bookId, chapterIndex);
	}
	
	public final boolean applyDownloadRule(Book book, LockInfo lockInfo){
		boolean result = false;
		if(book != null && lockInfo != null){
			// Type 1 sets the book's chapter flag to false and type 2 sets it to true. Type 3
			// marks only the listed chapters. Any other type, or a null book or lock, returns
			// false.
			if(lockInfo.getLockType() == 1){
				result = cache.setChaptersFlag(book, false);
			}else if(lockInfo.getLockType() == 2){
				result = cache.setChaptersFlag(book, true);
			}else if(lockInfo.getLockType() == 3){
				String lockNo = lockInfo.getLockNo();
				if(!TextUtils.isEmpty(lockNo)){
					// lockNo is comma-separated: "3,5,9" becomes ["3","5","9"] for markChapters.
					// An empty lockNo leaves the result false.
					String[] numArr = lockNo.split(",");
					result = cache.markChapters(book, numArr);
				}
			}
		}
		return result;
	}

}
