package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.model.voip.CallParams;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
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

    /** Where the call belongs (a chat with a user or a discussion). */
    public static MeetingInfo meetingInfo;

    /** Whom the originator calls. */
    public static CallParams callParams;

    /** Who started the call; null when this device started it. */
    public static VoipMeetingMember invitor;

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

    /**
     * Makes {@code meeting} the current call, in its first state: started by this device when
     * {@code callInvitor} is null, else a call that {@code callInvitor} invites this device to.
     */
    public static void updateCurrentVoipMeeting(CurrentVoipMeeting meeting, VoipMeetingMember callInvitor) {
        voipType = meeting.getVoipType();
        meetingId = meeting.getWorkplusVoipMeetingId();
        conferenceId = meeting.getConferenceId();
        meetingInfo = meeting.getMeetingInfo();
        callParams = meeting.getCallParams();
        invitor = callInvitor;
        callState = CallState.CallState_Init;
    }

    /** The current call; null when none is current. */
    public static CurrentVoipMeeting getCurrentVoipMeeting() {
        if (!isCurrentVoipMeetingValid()) {
            return null;
        }
        return new CurrentVoipMeeting(voipType, meetingId, conferenceId, meetingInfo, callParams);
    }

    public static VoipMeetingMember getInvitor() {
        return invitor;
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
        meetingInfo = null;
        callParams = null;
        invitor = null;
    }
}
