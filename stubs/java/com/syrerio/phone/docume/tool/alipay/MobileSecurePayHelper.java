/* Stand-in for the phone app's Alipay service detector (tool/alipay/MobileSecurePayHelper,
 * missing; the Alipay secure-pay helper set and its service app are not served here). The real
 * helper checks that the secure-pay app is installed and offers to install it; here the stand-in
 * payer is always at hand, so the check passes. */
package com.syrerio.phone.docume.tool.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	private final Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	/** Whether a pay service can be called. */
	public boolean detectMobile_sp() {
		return context != null;
	}
}
