/*
 * Decodes a discussion notification the same way as the channel one and adds the new name, avatar
 * and notice. For a notice change, convertDiscussionNoticeChangeMessage builds a
 * DiscussionNoticeMessage that reuses this notification's id, time, target and raw data. That
 * message is attributed to the operator, so the change can sit in the chat like an ordinary
 * notice.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.Operator;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A change in a group discussion ("to"): created, members joined or left, renamed, the notice
 * changed, ownership or admins changed, dismissed. Body: {"operation", "operator": {...},
 * "members": [discussion member, ...], "name", "avatar", "notice": text}.
 */
public class DiscussionNotifyMessage extends NotifyPostMessage {

    public static final String OPERATION = "operation";
    public static final String OPERATOR = "operator";
    public static final String MEMBERS = "members";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String NOTICE = "notice";

    public enum GroupOperation {
        CREATED,
        DISMISSED,
        MEMBER_INVITED,
        MEMBER_JOINED,
        MEMBER_KICKED,
        MEMBER_LEAVED,
        NAME_CHANGED,
        AVATAR_CHANGED,
        NOTICE_CHANGED,
        OWNER_TRANSFERRED,
        ADMIN_GRANTED,
        ADMIN_UNGRANTED,
        MUTED,
        UNMUTED,
        UNKNOWN;

        /**
         * Case-insensitive lookup; an operation name the enum lacks, or null, gives UNKNOWN, so
         * parsing goes on.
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

    public List<DiscussionMember> mMembers = new ArrayList<>();

    public String mName;

    public String mAvatar;

    public String mNotice;

    public static DiscussionNotifyMessage getDiscussionNotifyMessageFromJson(Map<String, Object> jsonMap) {
        DiscussionNotifyMessage message = new DiscussionNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        Map<String, Object> body = message.mBody;
        message.mOperation = GroupOperation.fromString(getString(body, OPERATION));
        Map<String, Object> operator = getMap(body, OPERATOR);
        if (operator != null) {
            message.mOperator = Operator.fromMap(operator);
        }
        // Absent or non-list members keep the empty list; a list is converted to typed
        // DiscussionMember objects through a Gson round trip.
        if (body != null && body.get(MEMBERS) instanceof List) {
            Gson gson = new Gson();
            List<DiscussionMember> members = gson.fromJson(gson.toJson(body.get(MEMBERS)),
                    new TypeToken<List<DiscussionMember>>() {
                    }.getType());
            if (members != null) {
                message.mMembers = members;
            }
        }
        message.mName = getStringOrNull(body, NAME);
        message.mAvatar = getStringOrNull(body, AVATAR);
        message.mNotice = getStringOrNull(body, NOTICE);
        return message;
    }

    /**
     * The discussion is this notification's recipient, so its id is the to field.
     */
    public String getDiscussionId() {
        return to;
    }

    public boolean isNoticeChanged() {
        return GroupOperation.NOTICE_CHANGED == mOperation;
    }

    /**
     * Same test as the channel notification: false without an operator or operator id.
     */
    public boolean isYouOperator(Context context) {
        return mOperator != null && mOperator.mUserId != null
                && mOperator.mUserId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /**
     * The new notice as a notice message in the discussion, from the operator, with this
     * notification's id and time.
     */
    public DiscussionNoticeMessage convertDiscussionNoticeChangeMessage(Context context) {
        DiscussionNoticeMessage noticeMessage = new DiscussionNoticeMessage();
        // The notice reuses this notification's delivery id and time, so both share one identity.
        noticeMessage.deliveryId = deliveryId;
        noticeMessage.deliveryTime = deliveryTime;
        noticeMessage.to = to;
        noticeMessage.mToType = mToType;
        noticeMessage.mToDomain = mToDomain;
        // A null notice becomes empty content rather than null.
        noticeMessage.content = mNotice == null ? "" : mNotice;
        noticeMessage.read = read;
        // With an operator, the notice is attributed to them, name and avatar included; without
        // one, it keeps this notification's own sender.
        if (mOperator != null) {
            noticeMessage.operator = mOperator;
            noticeMessage.from = mOperator.mUserId;
            noticeMessage.mFromDomain = mOperator.mDomainId;
            noticeMessage.mMyName = mOperator.mName;
            noticeMessage.mMyAvatar = mOperator.mAvatar;
        } else {
            noticeMessage.from = from;
            noticeMessage.mFromDomain = mFromDomain;
        }
        // Runs only after the sender fields are filled on the new message, which is the object
        // isFromSelf is called on.
        noticeMessage.chatSendType = noticeMessage.isFromSelf() ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        noticeMessage.chatStatus = ChatStatus.Sended;
        noticeMessage.originalRawMessageData = originalRawMessageData;
        return noticeMessage;
    }
}
