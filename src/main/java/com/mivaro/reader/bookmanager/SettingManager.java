package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.subook.core.entity.BookCategory;
import com.mivaro.reader.base.dao.CategoryDao;

/**
 * Single instance over CategoryDao.
 */
public class SettingManager {
	private static volatile SettingManager instance;
	private CategoryDao cache;
	
	private SettingManager() {
		cache = new CategoryDao();
	}
	
	public static SettingManager getInstance(){
		if(instance == null){
			synchronized (SettingManager.class) {
				if(instance == null){
					instance = new SettingManager();
				}
			}
		}
		return instance;
	}

	public final int saveSetting(BookCategory setting) {
		
		return cache.save(setting);
	}

	/**
	 * Calls deleteCategory for this user and folder name and returns its result.
	 */
	public final int deleteCategory(String userId, String categoryName) {
		
		return cache.deleteCategory(userId, categoryName);
	}

	/**
	 * Calls renameCategory with categoryName and newCategoryName and returns its result.
	 */
	public final int renameCategory(String userId, String categoryName,
                                        String newCategoryName) {
		
		return cache.renameCategory(userId, categoryName, newCategoryName);
	}

}
