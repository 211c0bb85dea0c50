/* Stand-in for the China Mobile MM purchase SDK's mm.purchasesdk.OnPurchaseListener (not served
 * here). The tree only names the type (DialogPay, tool/cmcc/IAPListener); this stand-in gives it
 * one callback, the end of an order. */
package mm.purchasesdk;

public interface OnPurchaseListener {

	/**
	 * An order ended with code (Purchase.ORDER_OK or another Purchase.ORDER_* value); tradeId is
	 * null unless it was paid.
	 */
	void onOrderFinish(int code, String tradeId);
}
