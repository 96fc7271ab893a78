/*
 * One saved search keyword. The database generates id on insert, so a new record needs only
 * setKey.
 */
package com.android.hyuntao.moshidai.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史记录
 */
@DatabaseTable(tableName = "SearchHistory")
public class SearchHistory {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
