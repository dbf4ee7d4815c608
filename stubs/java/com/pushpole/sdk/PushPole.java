// Stand-in for the PushPole push SDK (com.pushpole.sdk), which no registry here serves: initialize only records it.
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {

    private static boolean initialized;

    public static void initialize(Context context, boolean showDialog) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
