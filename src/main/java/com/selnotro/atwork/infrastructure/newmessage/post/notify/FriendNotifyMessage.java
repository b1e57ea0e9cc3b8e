package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * A friend request or its answer, sent by the friend helper. Body: {"operation" ("APPLYING",
 * "APPROVED", "REJECTED", ...), "operator": {...}, "addresser" (the request text)}.
 */
public class FriendNotifyMessage extends NotifyPostMessage {

    public static String FROM = "FRIEND_HELPER";

    public String operation = "";

    public String addresser = "";

    public static FriendNotifyMessage getFriendNotifyMessageFromJson(Map<String, Object> jsonMap) {
        FriendNotifyMessage message = new FriendNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        message.operation = getString(message.mBody, "operation");
        message.addresser = getString(message.mBody, "addresser");
        return message;
    }
}
