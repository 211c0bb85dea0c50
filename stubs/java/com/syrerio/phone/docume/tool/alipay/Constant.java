/* Stand-in for the phone app's Alipay order helper (tool/alipay/Constant, missing; the Alipay
 * secure-pay helper set is not served here): builds the order string DialogPay hands to
 * MobileSecurePayer. There is no merchant key, so the "signature" is only a SHA-1 digest of the
 * order text, which no payment service would accept. */
package com.syrerio.phone.docume.tool.alipay;

import java.security.MessageDigest;

public class Constant {

	/** Whether the order can be built; the stand-in needs no partner data. */
	public static boolean checkInfo() {
		return true;
	}

	/** The order text: trade number, subject, body and price, each quoted. */
	public static String getOrderInfo(String id, String subject, String body, String price) {
		return "out_trade_no=\"" + id + "\"&product_id=\"" + AliPayPartnerConfig.ProductId
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
	}

	/** The sign-type part appended to the order text. */
	public static String getSignType() {
		return "sign_type=\"SHA1\"";
	}

	/** Digest of content (hex); no key is involved. */
	public static String sign(String signType, String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] d = md.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
