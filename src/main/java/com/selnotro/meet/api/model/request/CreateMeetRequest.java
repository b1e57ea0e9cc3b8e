/*
 * Holds the fields of an instant-meeting creation request; all fields can be read and written
 * directly, and only the name and participants also have setters.
 */
package com.selnotro.meet.api.model.request;

import com.selnotro.meet.api.model.MeetParticipantsData;

import java.util.ArrayList;
import java.util.List;

/** Creates an instant meeting: its name, organizer, organisation (tenant), domain and invitees. */
public class CreateMeetRequest {

    public String meetingName;
    public String organizerId;
    public String organizerName;
    public String organizerAccount;
    public String avatar;
    public String tenantId;
    public String domainId;
    public List<MeetParticipantsData> participants = new ArrayList<>();

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    /**
     * Stores the caller's list itself, not a copy, and accepts null, which replaces the empty
     * default.
     */
    public void setParticipantsList(List<MeetParticipantsData> participants) {
        this.participants = participants;
    }
}
