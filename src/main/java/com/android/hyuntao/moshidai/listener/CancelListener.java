/*
 * Two-method callback interface; implementers receive allChose and cancelAllChose events, neither
 * carrying any argument.
 */
package com.android.hyuntao.moshidai.listener;

public interface CancelListener {

		public void allChose();
		public void cancelAllChose();
}
