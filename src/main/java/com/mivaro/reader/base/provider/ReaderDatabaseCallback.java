/*
 * Creates and upgrades the reader's SQLite schema for the shared database helper, through a single
 * lazily built instance. onCreate creates each entity table if it is absent. onUpgrade reruns it
 * so that tables introduced later appear, then applies ALTER TABLE steps chosen by the old
 * version. For example, an upgrade from 11 adds row_space and then both version-13 columns; from
 * 12 it adds only the version-13 columns; from 13 or later nothing runs beyond onCreate.
 */
package com.mivaro.reader.base.provider;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookCategory;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.entity.ChapterItem;
import com.mivaro.mobile.subook.core.entity.DownloadChapter;
import com.mivaro.mobile.subook.core.entity.ReadChapter;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.reader.SuningApplication;

import java.sql.SQLException;

public class ReaderDatabaseCallback implements DatabaseCallback {
	
	private static ReaderDatabaseCallback instance;

	/**
	 * 单例模式
	 */
	public static synchronized ReaderDatabaseCallback getInstance() {
		if (instance == null) {
			synchronized (ReaderDatabaseCallback.class) {
				if (instance == null) {
					instance = new ReaderDatabaseCallback();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the callback.
	 */
	private ReaderDatabaseCallback() {

	}

	/** 创建数据表 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// All tables share one try, so a SQLException stops the remaining creations and is only
		// logged; tables already created stay.
		try {
			TableUtils.createTableIfNotExists(connectionSource, Book.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BookCategory.class);
			TableUtils.createTableIfNotExists(connectionSource, BookMark.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ChapterInfo.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BookAsymmetricKey.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BookDownload.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BookDecrypt.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ChapterItem.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DownloadInfo.class);
			TableUtils.createTableIfNotExists(connectionSource,
					NativeResource.class);
			
			// 阅读章节
			TableUtils.createTableIfNotExists(connectionSource,
					ReadChapter.class);
			// 下载章节
			TableUtils.createTableIfNotExists(connectionSource,
					DownloadChapter.class);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}

	}

	/** 升级数据库 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// createTableIfNotExists leaves existing tables untouched, so rerunning onCreate adds only
		// missing tables and never new columns, which is why the ALTER statements follow.
		onCreate(database, connectionSource);
		// 旧版本为11时，为章节项表添加行距字段
		if(oldVersion == 11){
			// The DAO comes from the application's helper rather than from the connectionSource
			// argument.
			SuningDBHelper helper = SuningApplication.getInstance2().getSuningDBHelper();
			try {
				Dao<ChapterItem, String> chapterItemDao = helper.getDao(ChapterItem.class);
				// SQLite rejects adding a column that already exists; that error is caught and
				// logged, and the upgrade continues.
				chapterItemDao.executeRawNoArgs("ALTER TABLE book_chapter_item ADD COLUMN row_space INTEGER");
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
			
		}
		
		// 旧版本低于13时，更新数据表
		if(oldVersion<13){
			SuningDBHelper helper = SuningApplication.getInstance2().getSuningDBHelper();
			try {
				Dao<ChapterItem, String> chapterItemDao = helper.getDao(ChapterItem.class);
				// executeRawNoArgs runs the SQL as given, so the ChapterItem DAO can alter the
				// book_mark table.
				chapterItemDao.executeRawNoArgs("ALTER TABLE book_mark ADD COLUMN release_type INTEGER");
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
			try {
				Dao<Book, Integer> bookDao = helper.getDao(Book.class);
				// This still runs if the book_mark change throws, because each statement has its
				// own try.
				bookDao.executeRawNoArgs("ALTER TABLE book ADD COLUMN latest_chapter_num INTEGER");
				
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
		}
		
	}

}
