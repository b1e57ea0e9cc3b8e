/*
 * Carries the delivery ids of recalled messages, either parsed from an incoming event or built
 * from a list to send. isUndo checks whether a given message is among them. toConvention writes
 * the event type, body type "UNDO" and the id list over the base map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages were recalled. Body: {"envelope_ids": [delivery id, ...], "operator"}.
 */
public class UndoEventMessage extends PostTypeMessage {

    public static final String ENVELOPE_IDS = "envelope_ids";

    public List<String> mEnvIds = new ArrayList<>();

    public String mOperator = "";

    public static UndoEventMessage newUndoEventMessage(List<String> envIds) {
        UndoEventMessage message = new UndoEventMessage();
        // Copies the caller's list, so later changes to that list do not alter the message; the
        // operator stays empty.
        message.mEnvIds = new ArrayList<>(envIds);
        return message;
    }

    public static UndoEventMessage getUndoEventMessageFromJson(Map<String, Object> jsonMap) {
        UndoEventMessage message = new UndoEventMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.mEnvIds = getStringList(body, ENVELOPE_IDS);
        message.mOperator = getString(body, "operator");
        return message;
    }

    public boolean isUndo(String deliveryId) {
        // Exact string match; an id not in the list, or an empty list, gives false.
        return mEnvIds.contains(deliveryId);
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        map.put(TYPE, TYPE_EVENT);
        map.put(BODY_TYPE, "UNDO");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(ENVELOPE_IDS, mEnvIds);
        body.put("operator", mOperator);
        map.put(BODY, body);
        return map;
    }
}
