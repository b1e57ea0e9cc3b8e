package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A classified message: only members of the owning organization with at least its classified
 * level may read it. Body: {"message": the wrapped message's JSON}; the level and owner travel
 * in the envelope.
 */
public class ClassifiedChatMessage extends ChatPostMessage {

    public static final String MESSAGE = "message";

    private ChatPostMessage classifiedMessage;

    public ClassifiedChatMessage() {
        mBodyType = BodyType.Classified;
        originType = OriginType.CLASSIFIED;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ClassifiedChatMessage getClassifiedChatMessageFromJson(Map<String, Object> jsonMap) {
        ClassifiedChatMessage message = new ClassifiedChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.originType = OriginType.CLASSIFIED;
        Map<String, Object> inner = getMap(getMap(jsonMap, BODY), MESSAGE);
        Object wrapped = inner == null ? null : PostTypeMessageParser.parse(inner);
        if (wrapped instanceof ChatPostMessage) {
            message.classifiedMessage = (ChatPostMessage) wrapped;
        }
        return message;
    }

    public ChatPostMessage getClassifiedMessage() {
        return classifiedMessage;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        if (classifiedMessage != null) {
            body.put(MESSAGE, classifiedMessage.toConvention());
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.CLASSIFIED;
    }

    @Override
    public String getSessionShowTitle() {
        return "[密级消息]";
    }

    public static class Builder {

        private ChatPostMessage classifiedMessage;
        private String to;
        private String toDomainId;
        private String fromDomainId;
        private ParticipantType toType;
        private int level;
        private String orgCode;
        private String orgName;

        public Builder setClassifiedMessage(ChatPostMessage classifiedMessage) {
            this.classifiedMessage = classifiedMessage;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            this.toDomainId = toDomainId;
            return this;
        }

        public Builder setFromDomainId(String fromDomainId) {
            this.fromDomainId = fromDomainId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            this.toType = toType;
            return this;
        }

        /**
         * The level and the organization (code and name) the message is classified under.
         */
        public Builder setClassifiedInfo(int level, String orgCode, String orgName) {
            this.level = level;
            this.orgCode = orgCode;
            this.orgName = orgName;
            return this;
        }

        public ClassifiedChatMessage build(String deliveryId, long deliveryTime) {
            ClassifiedChatMessage message = new ClassifiedChatMessage();
            if (classifiedMessage != null) {
                classifiedMessage.copyChatPostInfoTo(message);
            }
            message.classifiedMessage = classifiedMessage;
            message.deliveryId = deliveryId;
            message.deliveryTime = deliveryTime;
            if (to != null) {
                message.to = to;
            }
            if (toDomainId != null) {
                message.mToDomain = toDomainId;
            }
            if (fromDomainId != null) {
                message.mFromDomain = fromDomainId;
            }
            if (toType != null) {
                message.mToType = toType;
            }
            message.mBodyType = BodyType.Classified;
            message.originType = OriginType.CLASSIFIED;
            message.classifiedLevel = level;
            message.classifiedLevelOwner = orgCode;
            message.classifiedLevelOwnerName = orgName;
            message.chatSendType = ChatSendType.SENDER;
            message.chatStatus = ChatStatus.Sending;
            return message;
        }
    }
}
