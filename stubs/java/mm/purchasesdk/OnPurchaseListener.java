/* Stand-in for the China Mobile MM purchase SDK's mm.purchasesdk.OnPurchaseListener (not served
 * here). The tree only names the type (DialogPay, tool/cmcc/IAPListener) and calls none of its
 * callbacks, so this stand-in has none. */
package mm.purchasesdk;

public interface OnPurchaseListener {
}
