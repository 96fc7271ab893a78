/*
 * OrmLite helper for "SearchHistory.db", which has a single SearchHistory table and a cached DAO.
 */
package com.android.hyuntao.moshidai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 搜索历史数据库
 */
public class SearHistoryDb extends OrmLiteSqliteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "SearchHistory.db";

	private Dao<SearchHistory, Integer> historyDao;

	public SearHistoryDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Plain createTable runs only when the database file is first created; errors are
			// logged, not thrown.
			TableUtils.createTable(connectionSource, SearchHistory.class);
		} catch (SQLException e) {
			Log.e(SearHistoryDb.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// A version increase drops the table, ignoring errors, and recreates it, so all saved
			// searches are lost.
			TableUtils.dropTable(connectionSource, SearchHistory.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<SearchHistory, Integer> getHistoryDao() throws SQLException {
		// Built on first call and reused afterward.
		if (historyDao == null) {
			historyDao = getDao(SearchHistory.class);
		}
		return historyDao;
	}
}
