/*
 * Chapter-download records behind the ChapterLoader interface. Both operations pass straight to a
 * DownloadChapterDao that is created once with the singleton.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.subook.core.entity.DownloadChapter;
import com.mivaro.mobile.subook.core.service.ChapterLoader;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.reader.base.dao.DownloadChapterDao;

/**
 * Single instance over DownloadChapterDao.
 */
public class RecordManager implements ChapterLoader {
	private DownloadChapterDao cache;
	private static volatile RecordManager instance;
	
	private RecordManager() {
		cache = new DownloadChapterDao();
	}
	
	public static RecordManager getInstance(){
		if(instance == null){
			synchronized (RecordManager.class) {
				if(instance == null){
					instance = new RecordManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final int loadChapter(ChapterInfo chapterInfo) {
		
		// loadChapter stores a record through the DAO's insert and returns that call's int. It
		// does not fetch chapter content.
		return cache.insert(chapterInfo);
	}
	
	@Override
	public final DownloadChapter getChapterPosition(
			ChapterInfo chapterInfo) {
		
		return cache.findByUserAndProduct(chapterInfo);
	}

}
