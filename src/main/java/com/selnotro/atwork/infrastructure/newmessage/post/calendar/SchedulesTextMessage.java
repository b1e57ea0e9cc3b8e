package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text line from the calendar helper about a schedule (invited, changed, reminded). Body:
 * {"content", "schedule_id"}.
 */
public class SchedulesTextMessage extends ChatPostMessage {

    public String content = "";

    public String scheduleId = "";

    public SchedulesTextMessage() {
        mBodyType = BodyType.Schedule;
    }

    public static SchedulesTextMessage getSchedulesTextMessageFromJson(Map<String, Object> jsonMap) {
        SchedulesTextMessage message = new SchedulesTextMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.content = getString(body, "content");
        message.scheduleId = getString(body, "schedule_id");
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", content);
        body.put("schedule_id", scheduleId);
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
