/* Stand-in for the phone app's Alipay result checker (tool/alipay/ResultChecker, missing; the
 * Alipay secure-pay helper set is not served here). checkSign answers as DialogPay reads it:
 * 1 = payment not confirmed (sign check failed), 0 = no result to judge, 2 = confirmed. The
 * stand-in has no public key to verify a signature with, so any result counts as not paid. */
package com.syrerio.phone.docume.tool.alipay;

public class ResultChecker {
	public static final int RESULT_NONE = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_OK = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		if (content == null || content.length() == 0) {
			return RESULT_NONE;
		}
		// Without the payment service's public key no signature can be verified, so even a
		// success status (9000) is not taken as paid.
		return RESULT_FAILED;
	}
}
