/*
 * Singleton reading-record store behind BookMarkApi. Insert, delete and query go straight to a
 * ReadRecordDao keyed by user id and product code. Syncing goes to the server through a
 * BookVersionTask.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.service.BookMarkApi;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.reader.base.dao.ReadRecordDao;
import com.mivaro.reader.reader.task.BookVersionTask;

public class BookManager implements BookMarkApi {
	private ReadRecordDao recordDao;
	/**
	 * Volatile so that a thread that reads a non-null instance in getInstance sees it fully
	 * constructed.
	 */
	private static volatile BookManager instance;
	
	private BookManager() {
		recordDao = new ReadRecordDao();
	}
	
	public static BookManager getInstance(){
		if(instance == null){
			synchronized (BookManager.class) {
				// Checked again under the lock because two threads may both pass the outer check,
				// and only the first should create the instance.
				if(instance == null){
					instance = new BookManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final int insertBookMark(BookAsymmetricKey key) {
		
		return recordDao.saveRecord(key);
	}

	@Override
	public final int deleteBookMark(String userId, String productCode) {
		
		return recordDao.deleteRecords(userId, productCode);
	}

	@Override
	public final  BookAsymmetricKey queryBookMark(String userId,
                                                  String productCode) {
		
		return recordDao.findRecord(userId, productCode);
	}
	

	@Override
	public final void syncBookMark(String userId, String productCode,
                                   String shortContentId, SuningNetTask.OnResultListener listener) {
		 // Runs asynchronously, so the outcome reaches the caller only through the listener.
		 BookVersionTask task = new BookVersionTask(userId, productCode, shortContentId);
		 task.setOnResultListener(listener);
		 task.execute();

	}

}
