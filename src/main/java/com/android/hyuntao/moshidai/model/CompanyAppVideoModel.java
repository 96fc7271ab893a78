package com.android.hyuntao.moshidai.model;

/**
 * 公司宣传视频：与商家视频同样的内容（标题、图片、视频地址）
 */
public class CompanyAppVideoModel extends SellerVideoModel{
}
