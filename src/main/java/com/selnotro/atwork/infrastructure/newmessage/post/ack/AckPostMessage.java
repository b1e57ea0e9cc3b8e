/*
 * Builds and parses receipt messages. createReadAckPostMessage makes an outgoing read receipt,
 * getAckPostMessageFromJson rebuilds one from a parsed map, and toConvention writes the fields
 * back into the body map. Optional conversation fields round-trip as absent keys when null.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the sender's side that messages were read ("READ") or, for TFA messages, checked
 * ("CHECK"). Body: {"type", "ack_ids": [delivery id, ...], "ack_time", "conversation_id",
 * "conversation_domain", "conversation_type"}.
 */
public class AckPostMessage extends PostTypeMessage {

    /**
     * Written and parsed by constant name, so CHECK travels as "CHECK".
     */
    public enum AckType {
        READ,
        CHECK,
        RECEIVED
    }

    public AckType type = AckType.READ;

    public List<String> ackIds = new ArrayList<>();

    public long ackTime;

    public String conversationId;

    public String conversationDomain;

    public ParticipantType conversationType;

    /**
     * A read receipt from the login user (from) for the messages to the other party (to).
     */
    public static AckPostMessage createReadAckPostMessage(List<String> ackIds, String from, ParticipantType fromType, String fromDomain,
                                                          String to, ParticipantType toType, String toDomain, long ackTime, String conversationId) {
        AckPostMessage message = new AckPostMessage();
        // Copies the ids so that later changes to the caller's list do not alter the receipt.
        message.ackIds = new ArrayList<>(ackIds);
        message.from = from;
        message.mFromType = fromType;
        message.mFromDomain = fromDomain;
        message.to = to;
        message.mToType = toType;
        message.mToDomain = toDomain;
        // Zero means now, so the current wall-clock milliseconds are used instead.
        message.ackTime = ackTime == 0 ? System.currentTimeMillis() : ackTime;
        message.conversationId = conversationId;
        // conversationDomain and conversationType are left null here, so toConvention omits them.
        message.type = AckType.READ;
        return message;
    }

    public static AckPostMessage getAckPostMessageFromJson(Map<String, Object> jsonMap) {
        AckPostMessage message = new AckPostMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        Map<String, Object> body = getMap(jsonMap, BODY);
        // There is no break, but the names are distinct, so at most one matches. A missing or
        // unknown type keeps the READ default, and "received" gives RECEIVED.
        for (AckType ackType : AckType.values()) {
            if (ackType.name().equalsIgnoreCase(getString(body, "type"))) {
                message.type = ackType;
            }
        }
        message.ackIds = getStringList(body, "ack_ids");
        message.ackTime = getLong(body, "ack_time");
        message.conversationId = getStringOrNull(body, "conversation_id");
        message.conversationDomain = getStringOrNull(body, "conversation_domain");
        // conversationType stays null when the key is absent, so toConvention does not write it
        // back.
        if (body != null && body.get("conversation_type") != null) {
            message.conversationType = ParticipantType.fromStringValue(getString(body, "conversation_type"));
        }
        return message;
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        map.put(TYPE, TYPE_ACK);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type.name());
        // ack_ids and ack_time are always written, even when the list is empty or the time is
        // zero.
        body.put("ack_ids", ackIds);
        body.put("ack_time", ackTime);
        // Null optional fields are left out rather than written as null.
        if (conversationId != null) {
            body.put("conversation_id", conversationId);
        }
        if (conversationDomain != null) {
            body.put("conversation_domain", conversationDomain);
        }
        if (conversationType != null) {
            body.put("conversation_type", conversationType.stringValue());
        }
        map.put(BODY, body);
        return map;
    }
}
