/*
 * Single no-argument callback, notifyData, with nothing passed to the implementer.
 */
package com.android.hyuntao.moshidai.listener;

public interface DataChangedListener {
		 public void notifyData();
}
