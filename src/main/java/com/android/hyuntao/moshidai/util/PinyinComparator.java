/*
 * Orders contacts by plain string comparison of their sort letters. Entries whose letter is "#"
 * sort after all others and tie with each other.
 */
package com.android.hyuntao.moshidai.util;

import com.android.hyuntao.moshidai.model.ContactModel;

import java.util.Comparator;

/**
 * 按首字母排序通讯录,"#"排在最后
 */
public class PinyinComparator implements Comparator<ContactModel> {

	@Override
	public int compare(ContactModel o1, ContactModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			// Example: "#" against "A" gives 1, so "#" goes later; "#" against "#" gives 0.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
