// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), a video conference host this machine lacks.
// Used by the app as a field type only.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class JitsiMeetView extends FrameLayout {

    public JitsiMeetView(Context context) {
        super(context);
    }
}
