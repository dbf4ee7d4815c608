/*
 * Passes every broadcast it receives, with the same context and intent, to a new Metrix referrer
 * receiver.
 */
package com.ixrafen.ninisauser.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.metrix.sdk.MetrixReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new MetrixReferrerReceiver().onReceive(context, intent);
    }
}
