/*
 * OrmLite helper for the "ormlite.db" database, which holds the Province, City and Section tables.
 * It keeps one cached DAO per table, built on first request.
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
 * 省市区数据库：由 AssetsDatabaseManager 从 assets 复制的 ormlite.db
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ormlite.db";

	private Dao<Province, Integer> provinceDao;
	private Dao<City, Integer> cityDao;
	private Dao<Section, Integer> areaDao;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// IfNotExists leaves any table that already exists untouched, rows included. A failure
			// is only logged, so the helper still opens.
			TableUtils.createTableIfNotExists(connectionSource, Province.class);
			TableUtils.createTableIfNotExists(connectionSource, City.class);
			TableUtils.createTableIfNotExists(connectionSource, Section.class);
		} catch (SQLException e) {
			Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// 数据随安装包的 ormlite.db 提供，不做升级
	}

	public Dao<Province, Integer> getProvinceDao() throws SQLException {
		// Each DAO is created on first call and then reused, and the two getters below follow the
		// same pattern.
		if (provinceDao == null) {
			provinceDao = getDao(Province.class);
		}
		return provinceDao;
	}

	public Dao<City, Integer> getCityDao() throws SQLException {
		if (cityDao == null) {
			cityDao = getDao(City.class);
		}
		return cityDao;
	}

	/**
	 * The DAO for Section is exposed under the name getAreaDao.
	 */
	public Dao<Section, Integer> getAreaDao() throws SQLException {
		if (areaDao == null) {
			areaDao = getDao(Section.class);
		}
		return areaDao;
	}
}
