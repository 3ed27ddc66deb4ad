/*
 * Keeps a user's bookmarks, notes and digests in a local NoteDao and mirrors changes to the server
 * when the user is logged in. saveBookMark, deleteMarkRemote and deleteMark write the local store
 * before sending any request. Uploads write the server's online id back into the BookMark and the
 * cache, and remote deletes work from that id. Callers see network results only through the
 * listener they pass.
 */
package com.mivaro.reader.bookmanager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.dao.NoteDao;
import com.mivaro.reader.reader.task.PostilSubmitTask;
import com.mivaro.reader.reader.task.PostilTask;
import com.mivaro.reader.reader.task.ReadRecordUploadTask;
import com.mivaro.reader.reader.ui.AnnotationActivity;

import java.util.List;

public class BookmarkManager implements BookMarkRepository {
	private final String tag = "BookMarkManager";
	private static volatile BookmarkManager instance;
	private NoteDao cache;
	
	private BookmarkManager() {
		cache = new NoteDao();
	}
	
	public static BookmarkManager getInstance(){
		if(instance == null){
			synchronized (BookmarkManager.class) {
				if(instance == null){
					instance = new BookmarkManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final List<BookMark> listBookMarks(int bookType, long bookId, long productId,
											  int status, long version, String userId,
											  String productCode) {

		return cache.queryOverlapping(bookType, bookId, productId, status, version, userId, productCode);
	}
	
	@Override
	public final BookMark getBookMarkById(long bookmarkId) {
		
		return cache.findByBookmarkId(bookmarkId);
	}
	
    /**
     * 查询个人摘录
     */
	public final List<BookMark> queryDigests(Book book){
	    // Fixed to the DIGEST kind, whereas queryMarks runs the same query with a kind chosen by
	    // the caller.
	    return cache.queryNotes(book.getUserId(), book.getBookId(), book.getProductCode(), BookMark.Kind.DIGEST.value);
	}
	

    /** The book's marks of one kind (bookmarks or notes), newest first, for the catalogue's lists. */
	public final List<BookMark> queryMarks(Book book, int type) {
	    return cache.queryNotes(book.getUserId(), book.getBookId(), book.getProductCode(), type);
	}

    /**
     * 查询个人批注
     */
	public final  List<BookMark>  queryDeletedMarks(String userId, String productCode, int type) {
		
		// Returns cache.queryDeletedByProduct for this user, product code and type.
		return  cache.queryDeletedByProduct(productCode, type, userId);
	}

	@Override
	public final int saveBookMark(BookMark bookMark, SuningNetTask.OnResultListener listener) {
		
		if(bookMark == null){
			return -1;
		}
		// An upload is attempted only when insertUnique returns 1. Any other value is returned
		// unchanged and no request is sent.
		int result = cache.insertUnique(bookMark);
		
		if(result == 1){
			// Passing true checks only that the product code is non-empty, not the online id.
			if(isValidMark(bookMark, true)){
				uploadMark(bookMark, listener);
			}
		}
		
		return result;
	}
	
	public final boolean isSaved(BookMark bookMark){
		
		// Calls insertUnique just as saveBookMark does, so the call itself writes. True means it
		// returned 1, and no upload follows.
		return cache.insertUnique(bookMark) == 1;
	}

	@Override
	public final int deleteBookMarkById(long bookmarkId) {
		int result = -1;
		final BookMark bookMark = getBookMarkById(bookmarkId);
		if(bookMark == null){
			return result;
		}
		// A mark without a product code or a positive online id is deleted from the local store
		// alone, and the DAO's count is returned.
		if(!isValidMark(bookMark, false)){
			if(bookMark != null){
				if(!isValidMark(bookMark, false)){
					result = cache.deleteByBookmarkId(bookMark.getBookMarkId());
				}else{
					deleteMark(bookMark);
					result = 1;
				}
			}
		}else{
			// A syncable mark goes to deleteMark, which deletes asynchronously, so this path
			// returns -1 while the deletion is under way.
			deleteMark(bookMark);
		}
		return result;
	}
	
	@Override
	public final BookMark findBookMark(BookMark bookMark) {
		
		return cache.findExisting(bookMark);
	}
	
	public final int removeLocal(long bookmarkId){
		
		return cache.deleteByBookmarkId(bookmarkId);
	}
	
	@Override
	public final void showBookMark(Activity activity, int type, BookMark bookMark) {
		if(bookMark == null){
			return ;
		}
		
		Intent dialogIntent = new Intent(activity, AnnotationActivity.class);
		dialogIntent.putExtra("type", type);
		dialogIntent.putExtra("mark_info", bookMark);
		// Uses request code 100 with the extras type and mark_info, so the calling activity's
		// onActivityResult receives the outcome under code 100.
		activity.startActivityForResult(dialogIntent, 100);
		
	}
	
	public final int deleteMarkRemote(BookMark bookMark, boolean showTag, final SuningNetTask.OnResultListener listener){
		if(bookMark == null){
			return -1;
		}
		// The local row is updated first, and its count is returned whatever the server later
		// reports.
		int result = cache.updateByBookmarkId(bookMark);
		
		// With showTag set, listener is called without a null check, so the caller must supply
		// one. A local count other than 1 reports failure, and a mark without a product code or a
		// positive online id reports success; neither sends a request.
		if(showTag){
			if(result != 1){
				listener.onResult(null, new com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult(false));
				return result;

			}
			if(!isValidMark(bookMark, false)){
				listener.onResult(null, new com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult(true));
				return result;

			}
		}
		// When the user is not logged in, only the local update stands and this path makes no
		// listener call.
		if (SuningApplication.getInstance2().isLogin()) {

            PostilSubmitTask task = new PostilSubmitTask(bookMark);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    if (listener != null) {
                        listener.onResult(null,result );
                    }
                }
            });
            task.execute();
        }
		return result;
	}
	
	public final int insertMark(BookMark bookMark){
		
		return cache.updateByOnlineId(bookMark);
	}
	
	public final boolean hasMark(long markId){
		
		return cache.existsOnlineId(markId);
	}
	
	/**
	 * With hasId true, only a non-empty product code is required. With false, getOnlineId() must
	 * also be above 0. For example, a mark with a product code and online id 0 passes for saving
	 * but not for deleting.
	 */
	private static boolean isValidMark(BookMark bookMark, boolean hasId){
		if(hasId){
			return !TextUtils.isEmpty(bookMark.getProductCode());
		}else{
			return !TextUtils.isEmpty(bookMark.getProductCode()) && bookMark.getOnlineId() > 0;
		}
	}
	
	public final void uploadMark(final BookMark bookMark, final SuningNetTask.OnResultListener listener){
		if (SuningApplication.getInstance2().isLogin()) {
			ReadRecordUploadTask task = new ReadRecordUploadTask(bookMark);
			task.setOnResultListener(new SuningNetTask.OnResultListener() {
				
				@Override
				public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
					if(result.isSuccess()){
						// On success the result data is cast to a Long online id. It is stored on
						// the object and in the cache row found by local bookmark id, and later
						// remote deletes rely on it.
						long onlineId = (Long) result.getData();
						if(bookMark != null){
							bookMark.setOnlineId(onlineId);
							cache.setOnlineId(bookMark.getBookMarkId(), onlineId);
						}
					}
					if(listener != null){
						listener.onResult(task, result);
					}
				}
			});
			task.execute();
		}
	}
	
	public final void deleteMark(final BookMark bookMark){
		// The row is flagged for deletion by online id before the login check, so the flag is set
		// even when no request can be sent.
		cache.setActionFlag(bookMark.getOnlineId(), Book.SyncAction.DELETE.value);
		if (SuningApplication.getInstance2().isLogin()) {
            PostilTask task = new PostilTask(bookMark.getOnlineId());
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // Only a successful server delete removes the local row, by local id. On
                    // failure the flagged row stays.
                    if(result.isSuccess()){
                    	cache.deleteByBookmarkId(bookMark.getBookMarkId());
                    }
                }
            });
            task.execute();
        }
	}
}
