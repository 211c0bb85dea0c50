/* Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (Umeng is not served here): only
 * the members this tree calls. Nothing is sent anywhere; every call is written to the log under
 * the tag "MobclickAgent". */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/** Would install the crash reporter for the app; here it only notes the call. */
	public static void onError(Context context) {
		Log.i(TAG, "onError " + name(context));
	}

	public static void setDebugMode(boolean debugMode) {
		Log.i(TAG, "setDebugMode " + debugMode);
	}

	/** A custom event: its id and its attributes. */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "onEvent " + eventId + " " + attributes);
	}

	/** Start of a page session. */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
