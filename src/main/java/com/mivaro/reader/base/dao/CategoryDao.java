/*
 * Stores and edits per-user book category rows through an ORMLite DAO taken from the application's
 * database helper. A category is identified by its user_id and category_name pair: save inserts
 * only when no row with that pair exists, and delete and rename match on the same pair. Each
 * method catches its own exceptions and reports failure as -1 instead of throwing.
 */
package com.mivaro.reader.base.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.BookCategory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mivaro.reader.SuningApplication;

/**
 * 电子书分类
 *  
 */
public final class CategoryDao {
	
	private final String TAG = "CategoryDao";
	
	/**
	 * Obtained once in the constructor; if the helper lookup throws, the error is logged and this
	 * stays null.
	 */
	private Dao<BookCategory, Integer> dao;
	
	@SuppressWarnings("unchecked")
	public CategoryDao() {
		final SuningDBHelper mDBHelper = SuningApplication.getInstance2().getSuningDBHelper();
		try {
			dao = (Dao<BookCategory, Integer>) mDBHelper.getDao(BookCategory.class);
		} catch (Exception e) {
			SuningLog.e(this, e.getMessage());
		}
	}
	
	/**
	 * 保存一条分类记录
	 */
	public int save(BookCategory category) {
		int result = -1;
		
		try {
		    // Returns 1 without writing when the pair already exists, otherwise the row count from
		    // create. If exists fails it reports false, so an insert is still attempted.
		    result = exists(category) ? 1 : dao.create(category);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 删除指定分类
	 */
	public int deleteCategory(String userId, String categoryName) {
		int rows = -1;
		DeleteBuilder<BookCategory, Integer> builder = dao.deleteBuilder();
		try {
			builder.where().eq("user_id", userId).and()
								.eq("category_name", categoryName);
			rows = builder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * 修改分类名
	 */
	public int renameCategory(String userId, String categoryName, String newCategoryName) {
		int rows = -1;
		UpdateBuilder<BookCategory, Integer> builder = dao.updateBuilder();
		try {
			builder.where().eq("user_id", userId).and()
								.eq("category_name", categoryName);
			// Every row matching the user and the old name gets the new name; a return of 0 means
			// nothing matched.
			builder.updateColumnValue("category_name", newCategoryName);
			rows = builder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	private boolean exists(BookCategory category) {
	    BookCategory existingCategory = null;
	    try {
	        existingCategory = dao.queryBuilder().where()
	                                .eq("user_id", category.getUserId()).and()
	                                .eq("category_name", category.getCategoryName())
	                                .queryForFirst();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // queryForFirst gives null when nothing matches, and a failed query also leaves null, so
	    // an error reads as absent.
	    return existingCategory != null;
	}
}
