/*
 * ORMLite maps sid, section and cid to the same-named columns of the Section table; only sid and
 * section have getters.
 */
package com.android.hyuntao.moshidai.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 区县（assets/ormlite.db 的 Section 表），cid 为所属市
 */
@DatabaseTable(tableName = "Section")
public class Section {
	@DatabaseField
	private String sid;
	@DatabaseField
	private String section;
	@DatabaseField
	private String cid;

	public String getSid() {
		return sid;
	}

	public String getSection() {
		return section;
	}
}
