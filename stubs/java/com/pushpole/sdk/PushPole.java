// Stand-in for the PushPole push SDK (com.pushpole.sdk), a host service this machine lacks.
package com.pushpole.sdk;

import android.content.Context;
import android.util.Log;

public class PushPole {

    /** Starts the push service; the stand-in only logs that it was started. */
    public static void initialize(Context context, boolean showGooglePlayDialog) {
        Log.i("PushPole", "initialized");
    }
}
