// Stand-in for the Metrix analytics SDK (ir.metrix.sdk), a host service this machine lacks.
// The install referrer broadcast is only logged.
package ir.metrix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MetrixReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Metrix", "referrer " + intent.getStringExtra("referrer"));
    }
}
