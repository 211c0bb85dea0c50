/* Stand-in for the phone app's Alipay UI helpers (tool/alipay/BaseHelper, missing; the Alipay
 * secure-pay helper set is not served here): a message dialog, a progress dialog and a log line. */
package com.syrerio.phone.docume.tool.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class BaseHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static void log(String tag, String info) {
		Log.i(tag, info == null ? "null" : info);
	}
}
