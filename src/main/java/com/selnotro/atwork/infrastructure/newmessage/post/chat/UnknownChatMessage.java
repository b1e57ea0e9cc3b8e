/*
 * Holds a message of an unrecognised body type by keeping the raw body-type string and body map
 * exactly as received. getChatBody and toConvention emit these again. Only the body type is
 * changed in toConvention; every other header field comes from the base class.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A chat message of a body type this app does not know. Its raw body is kept, so it is stored
 * and forwarded unchanged.
 */
public class UnknownChatMessage extends ChatPostMessage {

    public String rawBodyType = "";

    public Map<String, Object> rawBody = new LinkedHashMap<>();

    public UnknownChatMessage() {
        mBodyType = BodyType.Unknown;
    }

    public static UnknownChatMessage getUnknownChatMessageFromJson(Map<String, Object> jsonMap) {
        UnknownChatMessage message = new UnknownChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        // The raw string is stored separately because mBodyType is fixed to Unknown and cannot
        // carry the original value.
        message.rawBodyType = getString(jsonMap, BODY_TYPE);
        Map<String, Object> body = getMap(jsonMap, BODY);
        // When there is no body, the empty map from the field initializer stays, so getChatBody
        // does not return null.
        if (body != null) {
            message.rawBody = body;
        }
        return message;
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        // When there is no raw type, the body type written by the base class stays in place.
        if (!rawBodyType.isEmpty()) {
            map.put(BODY_TYPE, rawBodyType);
        }
        return map;
    }

    @Override
    public Map<String, Object> getChatBody() {
        return rawBody;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public String getSessionShowTitle() {
        return "[未知消息]";
    }
}
