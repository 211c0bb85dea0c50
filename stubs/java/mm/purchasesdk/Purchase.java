/* Stand-in for the China Mobile MM purchase SDK's mm.purchasesdk.Purchase (not served here): only
 * order(...), which DialogPay calls. There is no carrier billing here, so every order ends unpaid:
 * the listener hears ORDER_NOT_PAID on the main looper. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Purchase {
	public static final int ORDER_OK = 0;
	public static final int ORDER_NOT_PAID = 1;

	/** Starts an order for paycode; the answer comes to listener later, never paid. */
	public void order(Context context, final String paycode, final OnPurchaseListener listener) {
		Log.i("Purchase(stand-in)", "order " + paycode + ": not paid");
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onOrderFinish(ORDER_NOT_PAID, null);
			}
		});
	}
}
