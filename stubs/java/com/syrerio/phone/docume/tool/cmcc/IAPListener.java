/* Stand-in for the phone app's China Mobile MM purchase listener (tool/cmcc, missing; it belongs
 * with the MM SDK, which is not served here). DialogPay only declares a field of this type and
 * never creates one, and calls none of its members. */
package com.syrerio.phone.docume.tool.cmcc;

import mm.purchasesdk.OnPurchaseListener;

public class IAPListener implements OnPurchaseListener {
}
