package com.selnotro.atwork.infrastructure.model.chat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A line the app itself shows in a chat (someone joined, a todo was done, an app access was
 * applied for...). type tells which kind; content is the text shown.
 */
public class SystemChatMessage extends ChatPostMessage {

    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    /** The notify message the line was made from, as it came. */
    public static final String ORIGINAL = "original";

    public int type = 0;

    public String content = "";

    /** Who did what the line tells. */
    public String addressor = "";

    /** The users the line is about. */
    public List<String> memberUserIds = new ArrayList<>();

    /** The message the line was made from (a notify message), when there is one. */
    public transient PostTypeMessage originalMessage;

    public SystemChatMessage() {
        mBodyType = BodyType.System;
    }

    public SystemChatMessage(int type, String content, String from, String to, String fromDomain, String toDomain) {
        this();
        this.type = type;
        this.content = content;
        this.from = from;
        this.to = to;
        this.mFromDomain = fromDomain;
        this.mToDomain = toDomain;
    }

    public static SystemChatMessage getSystemChatMessageFromJson(Map<String, Object> jsonMap) {
        SystemChatMessage message = new SystemChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.type = getInt(body, TYPE);
        message.content = getString(body, CONTENT);
        message.originalMessage = PostTypeMessageParser.parse(getMap(body, ORIGINAL));
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(TYPE, type);
        body.put(CONTENT, content);
        if (originalMessage != null) {
            body.put(ORIGINAL, originalMessage.originalRawMessageData);
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SYSTEM;
    }

    @Override
    public String getSessionShowTitle() {
        return content == null ? "" : content;
    }
}
