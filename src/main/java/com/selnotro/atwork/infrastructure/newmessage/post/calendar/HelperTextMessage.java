/*
 * Base for calendar-helper text lines whose body carries the text plus one subject id stored under
 * a key that each subclass chooses. A subclass passes its body type and key to the constructor and
 * keeps the id in its own field through getSubjectId and setSubjectId. fromJson fills a new
 * subclass instance from the envelope and body, and getChatBody writes the same two keys back.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text line from the calendar helper about one thing (a calendar or a schedule), named by its id.
 * Body: {"content", the id under [idKey]}.
 */
public abstract class HelperTextMessage extends ChatPostMessage {

    public String content = "";

    protected final String idKey;

    protected HelperTextMessage(BodyType bodyType, String idKey) {
        mBodyType = bodyType;
        this.idKey = idKey;
    }

    protected abstract String getSubjectId();

    protected abstract void setSubjectId(String id);

    /**
     * Generic so that a subclass factory gets its own type back; the key read is the instance's
     * idKey, e.g. "schedule_id" for a SchedulesTextMessage.
     */
    protected static <T extends HelperTextMessage> T fromJson(T message, Map<String, Object> jsonMap) {
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.content = getString(body, "content");
        message.setSubjectId(getString(body, message.idKey));
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", content);
        body.put(idKey, getSubjectId());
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
