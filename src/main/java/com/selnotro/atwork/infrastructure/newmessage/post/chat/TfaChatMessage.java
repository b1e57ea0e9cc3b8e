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
 * A message behind two-factor verification: the receiver sees it only after confirming the login
 * password. Body: {"message": the wrapped message's JSON}.
 */
public class TfaChatMessage extends ChatPostMessage {

    public static final String MESSAGE = "message";

    private ChatPostMessage tfaMessage;

    public TfaChatMessage() {
        mBodyType = BodyType.Tfa;
        originType = OriginType.TFA;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static TfaChatMessage getTfaChatMessageFromJson(Map<String, Object> jsonMap) {
        TfaChatMessage message = new TfaChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.originType = OriginType.TFA;
        Map<String, Object> inner = getMap(getMap(jsonMap, BODY), MESSAGE);
        Object wrapped = inner == null ? null : PostTypeMessageParser.parse(inner);
        if (wrapped instanceof ChatPostMessage) {
            message.tfaMessage = (ChatPostMessage) wrapped;
        }
        return message;
    }

    public ChatPostMessage getTfaMessage() {
        return tfaMessage;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        if (tfaMessage != null) {
            body.put(MESSAGE, tfaMessage.toConvention());
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TFA;
    }

    @Override
    public String getSessionShowTitle() {
        return "[需验证的消息]";
    }

    public static class Builder {

        private ChatPostMessage tfaMessage;
        private String to;
        private String toDomainId;
        private String fromDomainId;
        private ParticipantType toType;

        public Builder setTfaMessage(ChatPostMessage tfaMessage) {
            this.tfaMessage = tfaMessage;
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
         * The wrapper takes the wrapped message's sender, and the given id and time, so both
         * refer to the same message.
         */
        public TfaChatMessage build(String deliveryId, long deliveryTime) {
            TfaChatMessage message = new TfaChatMessage();
            if (tfaMessage != null) {
                tfaMessage.copyChatPostInfoTo(message);
            }
            message.tfaMessage = tfaMessage;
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
            message.mBodyType = BodyType.Tfa;
            message.originType = OriginType.TFA;
            message.chatSendType = ChatSendType.SENDER;
            message.chatStatus = ChatStatus.Sending;
            return message;
        }
    }
}
