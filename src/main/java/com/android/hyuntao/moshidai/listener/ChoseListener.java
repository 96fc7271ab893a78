/*
 * Callback receiving two string-to-string maps, chose and height, together in one call.
 */
package com.android.hyuntao.moshidai.listener;

import java.util.HashMap;

public interface ChoseListener{
	public void chose(HashMap<String, String> chose,HashMap<String, String> height);
}
