/*
 * Wraps an ORMLite DAO for DownloadInfo rows keyed by an integer id, using the database helper
 * held by the DownloadController singleton. Every database call catches SQLException and only logs
 * it, so callers see failures as null lists, null infos or default values. The per-id helpers each
 * re-read the row through queryById, and the two update helpers change one field and write the
 * record back through updateInfo.
 */
package com.mivaro.mobile.download.core;

import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public final class DownloadInfoDao {

	/**
	 * Runs before the constructor body, so the controller must already hold its helper when a DAO
	 * is created.
	 */
	private SuningDBHelper dbHelper = DownloadController.getInstance().getDbHelper();
	Dao<DownloadInfo, Integer> dao;

	public DownloadInfoDao() {
		try {
			// If this fails, dao stays null for the life of the object.
			dao = dbHelper.getDao(DownloadInfo.class);
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
	}

	/**
	 * Returns rows whose package name equals pkgName, ascending by orderKey when one is given, or
	 * null when the query fails.
	 */
	public final List<DownloadInfo> queryByPackage(String pkgName, String orderKey) {

		QueryBuilder<DownloadInfo, Integer> builder = dao.queryBuilder();
		List<DownloadInfo> infos = null;
		try {
			if (!TextUtils.isEmpty(orderKey)) {
				builder.orderBy(orderKey, true);
			}
			Where<DownloadInfo, Integer> where = builder.where().eq(DownloadInfo.PACKAGENAME, pkgName);
			SuningLog.i(this,"----where.getStatement()---:"+where.getStatement());
			infos = where.query();
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
		return infos;

	}

	private DownloadInfo queryById(int id) {
		DownloadInfo info = null;
		try {
			info = dao.queryForId(id);
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
		return info;
	}

	public final void updateInfo(DownloadInfo info) {
		try {
			dao.update(info);
			// After the update, refresh reloads the object's fields from the stored row, so the
			// caller's instance matches the database.
			dao.refresh(info);
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
	}

	public final void insertInfo(DownloadInfo info) {
		try {
			// Inserts only when no row with the same id exists yet, so adding a known record again
			// leaves the stored row unchanged.
			dao.createIfNotExists(info);
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
	}

	public final void deleteInfo(DownloadInfo info) {
		try {
			dao.delete(info);
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
	}

	public final void updateStatus(int id, int status) {
		DownloadInfo info = queryById(id);
		if (info != null) {
			info.setStatus(status);
			updateInfo(info);
		}
	}

	public final void updateDownloadLength(int id, Integer length) {
		DownloadInfo info = queryById(id);
		if (info != null) {
			info.setDownlength(length);
			updateInfo(info);
		}
	}

	public final DownloadInfo getInfo(int id) {
		return queryById(id);
	}

	public final int getStatus(int id) {
		DownloadInfo info = queryById(id);
		// When no row exists for id, 11 is returned instead of a status.
		return info != null ? info.getStatus() : 11;
	}
	
	public final long getFileSize(int id) {
		DownloadInfo info = queryById(id);
		return info != null ? info.getFilesize() : 0;
	}
	
	public final String getFileName(int id) {
		DownloadInfo info = queryById(id);
		return info != null ? info.getFileName() : "";
	}
	
	public final List<DownloadInfo> queryAll(){
		List<DownloadInfo> list = null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			SuningLog.e("DownloadSql", e);
		}
		if (list != null) {
			// Entries equal by DownloadInfo's equals and hashCode collapse into one; passing
			// through the HashSet also drops the database order of the list.
			HashSet<DownloadInfo> infoSet = new HashSet<DownloadInfo>(list);
			list.clear();
			list.addAll(infoSet);
		}
		return list;		
	}
}
