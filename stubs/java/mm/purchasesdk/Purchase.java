/* Stand-in for the China Mobile MM purchase SDK's mm.purchasesdk.Purchase (not served here): only
 * order(...), which DialogPay calls. There is no carrier billing here, so no order is ever paid:
 * the order is only logged, and the listener hears nothing. */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {

	/** Starts an order for paycode; it is never paid. */
	public void order(Context context, String paycode, OnPurchaseListener listener) {
		Log.i("Purchase(stand-in)", "order " + paycode + ": not paid");
	}
}
