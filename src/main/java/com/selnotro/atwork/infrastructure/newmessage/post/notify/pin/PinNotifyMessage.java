package com.selnotro.atwork.infrastructure.newmessage.post.notify.pin;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * A message of a conversation was pinned ("PIN") or unpinned ("UNPIN"). Body: {"pin_id",
 * "pinned_msg_id", "pin_time", "operator_id", "operator_name"}; the body type tells which.
 */
public class PinNotifyMessage extends NotifyPostMessage {

    public String bodyType = "";

    /**
     * The conversation's participant type as sent ("USER", "DISCUSSION", ...).
     */
    public String toType = "";

    public String pinId = "";

    public String pinnedMsgId = "";

    public long pinTime;

    public String operatorId = "";

    public String operatorName = "";

    public static PinNotifyMessage getPinNotifyMessageFromJson(Map<String, Object> jsonMap) {
        PinNotifyMessage message = new PinNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        message.bodyType = getString(jsonMap, BODY_TYPE);
        message.toType = getString(jsonMap, TO_TYPE);
        Map<String, Object> body = message.mBody;
        message.pinId = getString(body, "pin_id");
        message.pinnedMsgId = getString(body, "pinned_msg_id");
        message.pinTime = getLong(body, "pin_time");
        message.operatorId = getString(body, "operator_id");
        message.operatorName = getString(body, "operator_name");
        return message;
    }
}
