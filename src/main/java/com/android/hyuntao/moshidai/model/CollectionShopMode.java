/*
 * Pairs a String id with a SimpleShopMode, both reached through plain getters and setters, with no
 * other behaviour.
 */
package com.android.hyuntao.moshidai.model;

public class CollectionShopMode{
	private String id;
	private SimpleShopMode simpleShop;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public SimpleShopMode getSimpleShop() {
		return simpleShop;
	}
	public void setSimpleShop(SimpleShopMode simpleShop) {
		this.simpleShop = simpleShop;
	}

}
