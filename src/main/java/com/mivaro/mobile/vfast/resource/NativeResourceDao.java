/*
 * Reads and writes NativeResource rows through an ORMLite Dao taken from the application's
 * SuningDBHelper. The Dao is created once in the constructor and shared by every query, save,
 * update and delete method. Each method catches SQLException and logs it through SuningLog. After
 * that, queries return null and writes return with no result, so a null from a query can mean
 * either no match or a logged database error.
 */
package com.mivaro.mobile.vfast.resource;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.j256.ormlite.dao.Dao;
import com.mivaro.service.ebuy.SNApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 对本地资源包表操作类
 */
public final class NativeResourceDao {

	private SuningDBHelper dbHelper;
	private Dao<NativeResource, Integer> dao = null;

	public NativeResourceDao(Context context) {
		// The application context is taken because the DB helper is read from the SNApplication
		// instance; when the application is not an SNApplication, dbHelper stays null.
		context = context.getApplicationContext();
		if (context instanceof SNApplication) {
			dbHelper = ((SNApplication) context).getSuningDBHelper();
		}
		try {
			dao = dbHelper.getDao(NativeResource.class);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * 查询所有资源包
	 */
	public final List<NativeResource> queryAll() {
		List<NativeResource> nativeResources = null;
		try {
			nativeResources = dao.queryForAll();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return nativeResources;
	}

	/**
	 * 根据资源包id查询资源包
	 *
	 * @param sourceId 资源包id
	 */
	public final NativeResource findBySourceId(int sourceId) {
		NativeResource nativeResource = null;
		try {
			// Matches the sourceId column exactly and returns only the first row, or null when
			// none matches.
			nativeResource = dao.queryBuilder().where()
					.eq("sourceId", sourceId).queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return nativeResource;
	}

	/**
	 * 根据url地址模糊查询资源包
	 *
	 * @param url url地址
	 */
	public final NativeResource findByUrl(String url) {
		NativeResource nativeResource = null;
		try {
			// The url is wrapped in % wildcards, so any row whose urls column contains it as a
			// substring matches, and only the first such row is returned.
			nativeResource = dao.queryBuilder().where()
					.like("urls", "%" + url + "%").queryForFirst();
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return nativeResource;
	}

	/**
	 * 保存资源包
	 *
	 * @param nativeResource 资源包
	 */
	public final void save(NativeResource nativeResource) {
		try {
			// createOrUpdate inserts the row when no row with its id exists and otherwise updates
			// it, whereas update below only changes an existing row.
			dao.createOrUpdate(nativeResource);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * 更新资源包
	 *
	 * @param nativeResource 资源包
	 */
	public final void update(NativeResource nativeResource) {
		try {
			dao.update(nativeResource);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * 根据资源包id删除资源包
	 *
	 * @param sourceId 资源包id
	 */
	public final void deleteBySourceId(int sourceId) {
		try {
			// sourceId is an int, so concatenating it gives a plain numeric literal in the
			// statement.
			String sql = "delete from table_native_resource_list where sourceId = "
					+ sourceId;
			dao.executeRawNoArgs(sql);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
}
