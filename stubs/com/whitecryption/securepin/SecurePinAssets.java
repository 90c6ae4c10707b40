/*
 * Plain stand-in for the secure keypad's asset loader (outside code that can't be had): it keeps
 * the application context and loads nothing.
 */
package com.whitecryption.securepin;

import android.content.Context;

public final class SecurePinAssets {
    private static Context context;

    private SecurePinAssets() {
    }

    public static void enable(Context applicationContext) {
        context = applicationContext;
    }
}
