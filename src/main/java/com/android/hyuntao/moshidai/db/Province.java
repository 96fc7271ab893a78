/*
 * ORMLite maps pid and province to the same-named columns of the Province table; both are exposed
 * only through getters.
 */
package com.android.hyuntao.moshidai.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省（assets/ormlite.db 的 Province 表）
 */
@DatabaseTable(tableName = "Province")
public class Province {
	@DatabaseField
	private String pid;
	@DatabaseField
	private String province;

	public String getPid() {
		return pid;
	}

	public String getProvince() {
		return province;
	}
}
