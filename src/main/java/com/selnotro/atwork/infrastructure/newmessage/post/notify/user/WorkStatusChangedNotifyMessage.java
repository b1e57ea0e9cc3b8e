/*
 * Builds a work status notice from a parsed message map: the shared post fields are set up first,
 * then the user id and status are read from the body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * The login user's work status changed on another device. Body: {"user_id", "work_status"}.
 */
public class WorkStatusChangedNotifyMessage extends NotifyPostMessage {

    public static final String OPERATION = "USER_WORK_STATUS_CHANGED";

    public String userId = "";

    public String workStatus = "";

    /**
     * The body is read through mBody only after initPostTypeMessageValue, the same order
     * PinNotifyMessage uses; the map itself is kept as originalRawMessageData.
     */
    public static WorkStatusChangedNotifyMessage getWorkStatusChangedNotifyMessageFromJson(Map<String, Object> jsonMap) {
        WorkStatusChangedNotifyMessage message = new WorkStatusChangedNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        // Both keys are looked up in the body map, not in the top-level message map.
        message.userId = getString(message.mBody, "user_id");
        message.workStatus = getString(message.mBody, "work_status");
        return message;
    }
}
