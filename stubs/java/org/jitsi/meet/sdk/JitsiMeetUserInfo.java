// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), a video conference host this machine lacks.
// The app creates one but sets nothing on it.
package org.jitsi.meet.sdk;

/**
 * Carries no fields, unlike the SDK's class, which holds a display name, email and avatar.
 */
public class JitsiMeetUserInfo {

    public JitsiMeetUserInfo() {
    }
}
