package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;

/**
 * The meeting (call) of this device: its ids, type, subject, the local audio choices and the call
 * state. A meeting is current from when a screen sets its type (starting or joining it) until
 * {@link #clearData()}.
 */
public final class CurrentVoipMeetingManager {

    /** The app's meeting id (the meeting number of the meeting server). */
    public static String meetingId;

    /** The conference (room) id of the media server. */
    public static String conferenceId;

    public static String joinSubject;

    /** When the meeting started, epoch milliseconds (0 unknown). */
    public static long startTime;

    public static VoipType voipType;

    public static Boolean isCloseMic = false;

    public static Boolean isCloseVoice = false;

    private static volatile CallState callState = CallState.CallState_Init;

    private CurrentVoipMeetingManager() {
    }

    /** Whether a meeting is current (a screen has started or joined one and it is not cleared). */
    public static boolean isCurrentVoipMeetingValid() {
        return voipType != null;
    }

    public static void updateCurrentMeetingId(String id) {
        meetingId = id;
    }

    public static void updateCurrentConferenceId(String id) {
        conferenceId = id;
    }

    public static void updateCurrentVoipType(VoipType type) {
        voipType = type;
    }

    public static VoipType getVoipType() {
        return voipType;
    }

    public static void setJoinSubject(String subject) {
        joinSubject = subject;
    }

    public static void setIsCloseMic(Boolean closeMic) {
        isCloseMic = closeMic;
    }

    public static void setIsCloseVoice(Boolean closeVoice) {
        isCloseVoice = closeVoice;
    }

    public static CallState getCallState() {
        return callState;
    }

    public static void updateCallState(CallState state) {
        callState = state;
    }

    /** Forgets the meeting: nothing is current afterwards. */
    public static void clearData() {
        meetingId = null;
        conferenceId = null;
        joinSubject = null;
        startTime = 0;
        voipType = null;
        isCloseMic = false;
        isCloseVoice = false;
        callState = CallState.CallState_Init;
    }
}
