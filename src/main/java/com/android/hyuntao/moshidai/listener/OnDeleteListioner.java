/*
 * Three callbacks; isCandelete is the only one returning a value, a boolean per index.
 */
package com.android.hyuntao.moshidai.listener;

public interface OnDeleteListioner {
		public void onDelete(int index);
		public boolean isCandelete(int index);
		public void onBack();
}
