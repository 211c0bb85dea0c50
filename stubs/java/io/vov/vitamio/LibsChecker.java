/* Stand-in for Vitamio's io.vov.vitamio.LibsChecker (Vitamio is not served here). The real check
 * makes sure the player's native libraries are unpacked on the device; the stand-in player has no
 * native part, so there is nothing to unpack and the check always passes. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** True when the player can be used from this activity; always so for the stand-in. */
	public static boolean checkVitamioLibs(Activity ctx) {
		return ctx != null;
	}
}
