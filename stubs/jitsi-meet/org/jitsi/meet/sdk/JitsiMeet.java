// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.JitsiMeet): process-wide conference defaults.
package org.jitsi.meet.sdk;

public final class JitsiMeet {

    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    private JitsiMeet() {
    }

    public static JitsiMeetConferenceOptions getDefaultConferenceOptions() {
        return defaultConferenceOptions;
    }

    /** Fills in every field that a later conference leaves unset. */
    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }
}
