/*
 * Pairs an id with a nested SimpleProductModel and a selection flag. The three fields are set
 * independently, and any of them may be left unset.
 */
package com.android.hyuntao.moshidai.model;

public class CollectionProductMode{
	private String id;
	private SimpleProductModel simpleProduct;
	/**
	 * Defaults to false. It is separate from the nested product's own checked flag.
	 */
	private boolean checked;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public SimpleProductModel getSimpleProduct() {
		return simpleProduct;
	}
	public void setSimpleProduct(SimpleProductModel simpleProduct) {
		this.simpleProduct = simpleProduct;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
