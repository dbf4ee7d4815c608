// Stand-in for the Metrix analytics SDK (ir.metrix.sdk), a host service this machine lacks.
package ir.metrix.sdk;

import android.util.Log;

public class Metrix {

    /** Starts the SDK; the stand-in only logs that it was started. */
    public static void onCreate(MetrixConfig config) {
        Log.i("Metrix", "started for " + config.appId);
    }
}
