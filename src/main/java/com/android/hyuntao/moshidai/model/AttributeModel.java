/*
 * Serializable class with no fields, so its instances carry no data.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

/**
 * 商品属性（商品详情 productAttributes 的一项）
 */
public class AttributeModel implements Serializable{
	private static final long serialVersionUID = 1L;
}
