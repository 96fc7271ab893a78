package com.android.hyuntao.moshidai.model;

/**
 * 手机充值订单：与充值订单列表的一项相同
 */
public class PhoneOrderMolde extends OrderPhone{
}
