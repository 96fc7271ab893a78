/*
 * ORMLite maps each annotated field to the City table column of the same name; cid and city have
 * getters, while pid has none.
 */
package com.android.hyuntao.moshidai.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 市（assets/ormlite.db 的 City 表），pid 为所属省
 */
@DatabaseTable(tableName = "City")
public class City {
	@DatabaseField
	private String cid;
	@DatabaseField
	private String city;
	@DatabaseField
	private String pid;

	public String getCid() {
		return cid;
	}

	public String getCity() {
		return city;
	}
}
