/*
 * Keeps one process-wide manager that copies a database file from the app's assets into the app's
 * database directory on first request. It caches one open SQLiteDatabase per file name.
 * initManager must run first, because getManager returns null until then. getDatabase then checks
 * the cache, copies the file if it is absent, and opens it read-write.
 */
package com.android.hyuntao.moshidai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把 assets 里的数据库（如省市区 ormlite.db）复制到应用的数据库目录并打开，
 * 之后 DbHelper 用同一个文件名即可读到
 */
public class AssetsDatabaseManager {
	private static final String TAG = "AssetsDatabase";

	private static AssetsDatabaseManager mInstance = null;

	private Context context;

	/**
	 * Keyed by the asset file name; each entry stays open until initManager replaces the manager.
	 */
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (mInstance == null || mInstance.context != context) {// 换了应用（如每个测试一个新应用）时，重新从 assets 复制
			if (mInstance != null) {
				// The old manager's databases are closed before it is dropped, since the new
				// manager starts with an empty cache.
				for (SQLiteDatabase db : mInstance.databases.values()) {
					db.close();
				}
			}
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * 取得数据库，第一次使用时从 assets 复制
	 */
	public SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		if (db != null) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		// An existing file is opened as it is and is never copied again; null is returned only
		// when the copy fails.
		if (!file.exists() && !copyAssetsToFilesystem(dbfile, file)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}

	private boolean copyAssetsToFilesystem(String assetsSrc, File des) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// The database directory may not exist yet on a fresh install, so it is created before
			// the file is written.
			des.getParentFile().mkdirs();
			in = context.getAssets().open(assetsSrc);
			out = new FileOutputStream(des);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copy " + assetsSrc + " failed", e);
			// The partial file is deleted so the next call retries the copy instead of opening a
			// truncated database.
			des.delete();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
