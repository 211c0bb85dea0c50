/* Stand-in for the phone app's Alipay payer (tool/alipay/MobileSecurePayer, missing; the Alipay
 * secure-pay helper set and service are not served here). No payment can be made here, so every
 * order ends UNPAID: shortly after pay(...) the handler gets a message whose what is the given code
 * and whose obj is a result string with a cancel status (resultStatus={6001}) and an empty result.
 * ResultChecker reads that as a failed payment. */
package com.syrerio.phone.docume.tool.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MobileSecurePayer {
	/** resultStatus of an order the user left unpaid. */
	public static final String STATUS_CANCELLED = "6001";

	/** Starts paying info; returns whether the request was taken. */
	public boolean pay(String info, final Handler callback, final int what, Activity activity) {
		if (info == null || callback == null) {
			return false;
		}
		Log.i("MobileSecurePayer", "pay " + info + ": not paid");
		final String result = "resultStatus={" + STATUS_CANCELLED + "};memo={支付未完成};result={}";
		callback.postDelayed(new Runnable() {
			public void run() {
				Message msg = callback.obtainMessage(what, result);
				callback.sendMessage(msg);
			}
		}, 300);
		return true;
	}
}
