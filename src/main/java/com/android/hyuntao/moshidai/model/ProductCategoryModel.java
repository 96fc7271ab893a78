/*
 * One node of a category tree: id, icon, title and subtitle Strings, a subCategories list of the
 * same type, a hasChild flag and sortLetters; getters and setters cover every field except
 * subCategories.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ProductCategoryModel {
	private String categoryId;
	private String categoryIcon;
	private String categoryTitle;
	private String categorySubTitle;
	private ArrayList<ProductCategoryModel> subCategories;
	/**
	 * hasChild is stored on its own and is not derived from subCategories, so the two can
	 * disagree.
	 */
	private boolean hasChild;
	private String sortLetters;//显示数据指定显示类型  
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}
	
	public String getCategorySubTitle() {
		return categorySubTitle;
	}

	public void setCategorySubTitle(String categorySubTitle) {
		this.categorySubTitle = categorySubTitle;
	}

}
