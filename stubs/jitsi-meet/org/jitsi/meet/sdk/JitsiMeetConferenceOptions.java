// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.JitsiMeetConferenceOptions): the settings of a conference to join.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class JitsiMeetConferenceOptions implements Parcelable {

    private URL serverURL;
    private String room;
    private String subject;
    private String token;
    private Boolean audioOnly;
    private JitsiMeetUserInfo userInfo;
    private final Bundle featureFlags = new Bundle();
    private final Bundle config = new Bundle();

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

    public JitsiMeetUserInfo getUserInfo() {
        return userInfo;
    }

    /** These options with each unset field taken from defaults (feature flags and config merged, these win). */
    JitsiMeetConferenceOptions withDefaults(JitsiMeetConferenceOptions defaults) {
        if (defaults == null) return this;
        JitsiMeetConferenceOptions o = new JitsiMeetConferenceOptions();
        o.serverURL = serverURL != null ? serverURL : defaults.serverURL;
        o.room = room != null ? room : defaults.room;
        o.subject = subject != null ? subject : defaults.subject;
        o.token = token != null ? token : defaults.token;
        o.audioOnly = audioOnly != null ? audioOnly : defaults.audioOnly;
        o.userInfo = userInfo != null ? userInfo : defaults.userInfo;
        o.featureFlags.putAll(defaults.featureFlags);
        o.featureFlags.putAll(featureFlags);
        o.config.putAll(defaults.config);
        o.config.putAll(config);
        return o;
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL url) {
            options.serverURL = url;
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

        public Builder setToken(String token) {
            options.token = token;
            return this;
        }

        /**
         * The SDK's Builder also offers audio and video mute settings, which this stub lacks.
         */
        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.putBoolean(flag, value);
            return this;
        }

        /**
         * The SDK also accepts string, number and other config values here; this stub stores only
         * booleans.
         */
        public Builder setConfigOverride(String config, boolean value) {
            options.config.putBoolean(config, value);
            return this;
        }

        /**
         * This stub hands back the builder's own object, so setters called after build() change
         * options that were already built; the SDK's build() makes a new object each time.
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
        dest.writeString(serverURL != null ? serverURL.toString() : null);
        dest.writeString(room);
        dest.writeString(subject);
        dest.writeString(token);
        dest.writeValue(audioOnly);
        dest.writeBundle(userInfo != null ? userInfo.asBundle() : null);
        dest.writeBundle(featureFlags);
        dest.writeBundle(config);
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            JitsiMeetConferenceOptions o = new JitsiMeetConferenceOptions();
            String url = in.readString();
            if (url != null) {
                try {
                    o.serverURL = new URL(url);
                } catch (MalformedURLException e) {
                    o.serverURL = null;
                }
            }
            o.room = in.readString();
            o.subject = in.readString();
            o.token = in.readString();
            o.audioOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            Bundle user = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            o.userInfo = user != null ? JitsiMeetUserInfo.fromBundle(user) : null;
            Bundle flags = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            if (flags != null) o.featureFlags.putAll(flags);
            Bundle cfg = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            if (cfg != null) o.config.putAll(cfg);
            return o;
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
