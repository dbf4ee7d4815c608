// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), a video conference host this machine lacks.
// The options the app builds for a conference, carried as a Parcelable extra.
package org.jitsi.meet.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class JitsiMeetConferenceOptions implements Parcelable {

    private URL serverURL;
    private String room;
    private String subject;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean audioOnly;
    private boolean welcomePageEnabled;

    private JitsiMeetConferenceOptions() {
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public String getSubject() {
        return subject;
    }

    public static class Builder {

        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL serverURL) {
            options.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setSubject(String subject) {
            options.subject = subject;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            options.audioMuted = audioMuted;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            options.videoMuted = videoMuted;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean welcomePageEnabled) {
            options.welcomePageEnabled = welcomePageEnabled;
            return this;
        }

        /**
         * build hands back the one options object this builder fills, so a setter called after
         * build still changes it; the SDK's build creates a fresh JitsiMeetConferenceOptions from
         * the builder's values.
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverURL == null ? null : serverURL.toString());
        dest.writeString(room);
        dest.writeString(subject);
        dest.writeBooleanArray(new boolean[]{audioMuted, videoMuted, audioOnly, welcomePageEnabled});
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();
            String url = in.readString();
            try {
                options.serverURL = url == null ? null : new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            options.room = in.readString();
            options.subject = in.readString();
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            options.audioMuted = flags[0];
            options.videoMuted = flags[1];
            options.audioOnly = flags[2];
            options.welcomePageEnabled = flags[3];
            return options;
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
