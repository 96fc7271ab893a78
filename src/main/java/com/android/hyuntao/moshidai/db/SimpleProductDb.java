/*
 * Opens an ORMLite-managed SQLite database with one table mapped from SimpleProductModel. The
 * table is created when the database is first made and dropped when the version number changes.
 * Callers reach the table through getHistoryDao, which builds its DAO once and then reuses it.
 */
package com.android.hyuntao.moshidai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SimpleProductDb extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this value makes the helper call onUpgrade the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "AnZhouDanPing.db";
	

	   private Dao<SimpleProductModel, Integer> prDao;
	
	public SimpleProductDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource,
					SimpleProductModel.class);
		} catch (SQLException e) {
			Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource,
					SimpleProductModel.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	   /**
	    * Lazily caches the DAO in prDao: the first call does the lookup and may throw
	    * SQLException, and later calls return the same instance.
	    */
	   public Dao<SimpleProductModel, Integer> getHistoryDao() throws SQLException {
	        if (prDao == null) {
	        	prDao = getDao(SimpleProductModel.class);
	        }
	        return prDao;
	    }

}
