package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

/**
 * A meeting card of the app's own meeting service (meeting type "WORKPLUS_MEET"); its status is
 * looked up by meeting number.
 */
public class MeetTemplateMessage extends MeetingTemplateMessage {

    public MeetTemplateMessage() {
        meetingType = "WORKPLUS_MEET";
    }
}
