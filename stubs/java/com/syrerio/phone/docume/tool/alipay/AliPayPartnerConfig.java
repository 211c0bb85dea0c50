/* Stand-in for the phone app's Alipay partner configuration (tool/alipay, missing; the Alipay
 * secure-pay helper set is not served here). Only the field DialogPay sets. */
package com.syrerio.phone.docume.tool.alipay;

public class AliPayPartnerConfig {
	/** Id of the product being paid; DialogPay sets it to the order id before paying. */
	public static String ProductId;
}
