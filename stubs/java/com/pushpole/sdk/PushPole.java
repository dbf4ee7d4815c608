// Stand-in for the PushPole push SDK (com.pushpole.sdk), which no registry here serves: initialize does nothing.
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {

    public static void initialize(Context context, boolean showDialog) {
    }
}
