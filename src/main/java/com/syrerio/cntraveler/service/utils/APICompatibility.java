package com.syrerio.cntraveler.service.utils;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Calls whose form depends on the platform version.
 */
public class APICompatibility {

    /** The whole display's size, system bars included where the platform can tell it. */
    public static void getRealMetrics(Display display, DisplayMetrics metrics) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
    }
}
