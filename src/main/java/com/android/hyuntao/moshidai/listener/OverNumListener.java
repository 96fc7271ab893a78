/*
 * Two no-argument callbacks, noMoreNUmListener and cancelMoreNUmListener, for an implementer to
 * handle.
 */
package com.android.hyuntao.moshidai.listener;

public interface OverNumListener{
	public void noMoreNUmListener();
	public void cancelMoreNUmListener();
}
