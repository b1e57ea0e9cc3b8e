/*
 * Extends the template card with meeting fields, read from and written to the same body map as the
 * template keys. The factory first checks the body's meeting_type to choose the class:
 * MeetTemplateMessage for "WORKPLUS_MEET" in any letter case. It then fills the common chat fields
 * and calls readMeetingBody, which reads the template part before the meeting keys. getChatBody
 * likewise starts from the template body and adds the meeting keys.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;

import java.util.Map;

/**
 * A meeting invitation card. Besides the template it carries the meeting: {"meeting_id",
 * "meeting_no", "meeting_type" ("ZOOM", "WORKPLUS_MEET", ...), "meeting_biz_type" ("Instant",
 * "Reserve", ...), "start_time", "end_time", "reserve_start_time", "reserve_end_time", "cancel"}.
 * The times are epoch milliseconds, 0 when unknown.
 */
public class MeetingTemplateMessage extends TemplateMessage {

    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_NO = "meeting_no";
    public static final String MEETING_TYPE = "meeting_type";
    public static final String MEETING_BIZ_TYPE = "meeting_biz_type";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String RESERVE_START_TIME = "reserve_start_time";
    public static final String RESERVE_END_TIME = "reserve_end_time";
    public static final String CANCEL = "cancel";

    public String meetingId;

    public String meetingNum;

    public String meetingType;

    public String meetingBizType;

    public long meetingStartTime;

    public long meetingEndTime;

    public long meetingReserveStartTime;

    public long meetingReserveEndTime;

    public boolean cancel;

    public MeetingTemplateMessage() {
        mBodyType = BodyType.Meeting;
        // readTemplateBody replaces templateType with the body's value when a body is present, so
        // this value holds only for cards built locally or parsed without a body.
        templateType = "MEETING";
    }

    public static MeetingTemplateMessage getMeetingTemplateMessageFromJson(Map<String, Object> jsonMap) {
        // Any other meeting type, or none, gives the plain MeetingTemplateMessage.
        MeetingTemplateMessage message = "WORKPLUS_MEET".equalsIgnoreCase(getString(getMap(jsonMap, BODY), MEETING_TYPE))
                ? new MeetTemplateMessage() : new MeetingTemplateMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.readMeetingBody(getMap(jsonMap, BODY));
        return message;
    }

    protected void readMeetingBody(Map<String, Object> body) {
        readTemplateBody(body);
        meetingId = getStringOrNull(body, MEETING_ID);
        meetingNum = getStringOrNull(body, MEETING_NO);
        // Overwrites the type the subclass constructor set, so a parsed MeetTemplateMessage keeps
        // the body's spelling, e.g. "workplus_meet".
        meetingType = getStringOrNull(body, MEETING_TYPE);
        meetingBizType = getStringOrNull(body, MEETING_BIZ_TYPE);
        meetingStartTime = getLong(body, START_TIME);
        meetingEndTime = getLong(body, END_TIME);
        meetingReserveStartTime = getLong(body, RESERVE_START_TIME);
        meetingReserveEndTime = getLong(body, RESERVE_END_TIME);
        cancel = getBoolean(body, CANCEL);
    }

    /**
     * A meeting booked ahead, as opposed to one started at once.
     */
    public boolean isReserveType() {
        // Either signal suffices: biz type "reserve" with reserve start 0 counts, and so does biz
        // type "Instant" with any reserve start above 0.
        return "Reserve".equalsIgnoreCase(meetingBizType) || meetingReserveStartTime > 0;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = super.getChatBody();
        // Null strings are left out, but the four times and cancel are always written, so an
        // unknown time goes out as 0.
        putIfNotNull(body, MEETING_ID, meetingId);
        putIfNotNull(body, MEETING_NO, meetingNum);
        putIfNotNull(body, MEETING_TYPE, meetingType);
        putIfNotNull(body, MEETING_BIZ_TYPE, meetingBizType);
        body.put(START_TIME, meetingStartTime);
        body.put(END_TIME, meetingEndTime);
        body.put(RESERVE_START_TIME, meetingReserveStartTime);
        body.put(RESERVE_END_TIME, meetingReserveEndTime);
        body.put(CANCEL, cancel);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MEETING;
    }

    @Override
    public String getSessionShowTitle() {
        return "[会议]" + (title == null ? "" : title);
    }
}
