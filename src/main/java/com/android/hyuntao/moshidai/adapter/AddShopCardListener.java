/*
 * Callback interface with a single method that reports a successful add.
 */
package com.android.hyuntao.moshidai.adapter;

public interface AddShopCardListener {
    public void addSuccess();
}
