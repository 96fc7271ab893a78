/*
 * Callback passing two String identifiers, id and categoryId, together in one call.
 */
package com.android.hyuntao.moshidai.listener;

public interface ProductSecondCategoryListener {

		public void chose(String id,String categoryId);
}
