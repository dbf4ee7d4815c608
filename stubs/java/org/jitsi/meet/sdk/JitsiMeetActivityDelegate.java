// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), a video conference host this machine lacks.
// There is no conference view to hand activity results to, so they are dropped.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;

public class JitsiMeetActivityDelegate {

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
