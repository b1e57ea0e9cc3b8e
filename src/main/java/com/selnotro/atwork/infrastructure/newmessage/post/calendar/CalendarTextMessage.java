package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text line from the calendar helper about a calendar (shared, unshared). Body: {"content",
 * "calendar_id"}.
 */
public class CalendarTextMessage extends ChatPostMessage {

    public String content = "";

    public String calendarId = "";

    public CalendarTextMessage() {
        mBodyType = BodyType.Calendar;
    }

    public static CalendarTextMessage getCalendarTextMessageFromJson(Map<String, Object> jsonMap) {
        CalendarTextMessage message = new CalendarTextMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.content = getString(body, "content");
        message.calendarId = getString(body, "calendar_id");
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", content);
        body.put("calendar_id", calendarId);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public String getSessionShowTitle() {
        return content;
    }

    @Override
    public String getSearchAbleString() {
        return content;
    }
}
