package com.syrerio.phone.docume.tool.yeepay;

/**
 * 商家配置文件
 */
public class YeePayPartnerConfig {

	// 格式：10000******，纯数字，商家唯一的编号
	public final static String customerNumber = "YOUR_CUSTOMER_NUMBER";

	// 格式：非空字符串，商家提供，易宝支付 产品通用支付接口
	public static String productId;

	
	// 格式：易宝支付平台统一分配，商父对易宝支付平台的唯一身份标识
	public final static String KEY = "YOUR_YEEPAY_KEY";

}
