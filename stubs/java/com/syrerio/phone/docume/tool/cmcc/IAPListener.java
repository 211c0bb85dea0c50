/* Stand-in for the phone app's China Mobile MM purchase listener (tool/cmcc, missing; it belongs
 * with the MM SDK, which is not served here). DialogPay only declares a field of this type and
 * never creates one; this listener just logs how an order ended. */
package com.syrerio.phone.docume.tool.cmcc;

import android.util.Log;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	public void onOrderFinish(int code, String tradeId) {
		Log.i("IAPListener", code == Purchase.ORDER_OK ? "paid " + tradeId : "not paid (" + code + ")");
	}
}
