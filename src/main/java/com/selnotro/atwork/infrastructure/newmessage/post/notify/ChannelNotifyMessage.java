/*
 * Decodes a channel notification. After the common fields are read, the body's operation, operator
 * and members are taken from mBody. isYouOperator then tells whether the operator's id equals the
 * login user's id.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.channel.ChannelMember;
import com.selnotro.atwork.infrastructure.newmessage.model.Operator;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A change in a channel ("to"): created, dismissed, members invited or removed, mutes, admins.
 * Body: {"operation", "operator": {...}, "members": [channel member, ...]}.
 */
public class ChannelNotifyMessage extends NotifyPostMessage {

    public static final String OPERATION = "operation";
    public static final String OPERATOR = "operator";
    public static final String MEMBERS = "members";

    public enum GroupOperation {
        CHANNEL_CREATED,
        CHANNEL_DISMISSED,
        CHANNEL_TRANSFERRED,
        CHANNEL_MEMBER_INVITED,
        CHANNEL_MEMBER_KICKED,
        CHANNEL_MUTED,
        CHANNEL_UNMUTED,
        CHANNEL_MEMBER_MUTED,
        CHANNEL_MEMBER_UNMUTED,
        CHANNEL_ADMIN_GRANTED,
        CHANNEL_ADMIN_UNGRANTED,
        UNKNOWN;

        /**
         * Matches names ignoring case, so "channel_muted" gives CHANNEL_MUTED. An unrecognized or
         * null value gives UNKNOWN instead of throwing as valueOf would.
         */
        public static GroupOperation fromString(String value) {
            for (GroupOperation operation : values()) {
                if (operation.name().equalsIgnoreCase(value)) {
                    return operation;
                }
            }
            return UNKNOWN;
        }
    }

    public GroupOperation mOperation = GroupOperation.UNKNOWN;

    public Operator mOperator;

    public List<ChannelMember> mMembers = new ArrayList<>();

    public static ChannelNotifyMessage getChannelNotifyMessageFromJson(Map<String, Object> jsonMap) {
        ChannelNotifyMessage message = new ChannelNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        // Taken after initPostTypeMessageValue has run, and null-checked before the members are
        // read.
        Map<String, Object> body = message.mBody;
        message.mOperation = GroupOperation.fromString(getString(body, OPERATION));
        Map<String, Object> operator = getMap(body, OPERATOR);
        if (operator != null) {
            message.mOperator = Operator.fromMap(operator);
        }
        if (body != null && body.get(MEMBERS) instanceof List) {
            Gson gson = new Gson();
            // The members are serialized to JSON and parsed back with a TypeToken, turning the raw
            // maps into ChannelMember objects; an absent or non-list value keeps the empty list.
            List<ChannelMember> members = gson.fromJson(gson.toJson(body.get(MEMBERS)),
                    new TypeToken<List<ChannelMember>>() {
                    }.getType());
            if (members != null) {
                message.mMembers = members;
            }
        }
        return message;
    }

    /**
     * Whether the login user performed the operation.
     */
    public boolean isYouOperator(Context context) {
        // A missing operator or operator id gives false, so a null login id never matches.
        return mOperator != null && mOperator.mUserId != null
                && mOperator.mUserId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }
}
