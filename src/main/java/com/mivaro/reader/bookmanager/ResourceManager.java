/*
 * Singleton that keeps per-user BookDecrypt records in a PurchaseDao for saving, deleting and
 * reading. getCategory serves the CategoryService interface by returning such a record.
 */
package com.mivaro.reader.bookmanager;

import com.mivaro.mobile.subook.core.service.CategoryService;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.reader.base.dao.PurchaseDao;

public class ResourceManager implements CategoryService {
	private PurchaseDao cache;
	private static volatile ResourceManager instance;
	
	private ResourceManager() {
		cache = new PurchaseDao();
	}
	
	public static ResourceManager getInstance(){
		if(instance == null){
			synchronized (ResourceManager.class) {
				if(instance == null){
					instance = new ResourceManager();
				}
			}
		}
		return instance;
	}
	
	public final int saveResource(BookDecrypt decrypt){
		
		return cache.insert(decrypt);
	}
	
	public final int deleteResource(String userId, long productId){
		
		// Deletes by user and numeric product id, while getCategory finds records by a string
		// path.
		return cache.deleteByUserAndBook(userId, productId);
	}

	@Override
	public final BookDecrypt getCategory(String userId, String filePath) {
		
		return cache.findByUserAndProduct(userId, filePath);
	}
}
