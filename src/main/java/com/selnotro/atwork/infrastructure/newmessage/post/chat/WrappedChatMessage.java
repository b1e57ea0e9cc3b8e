/*
 * Shared base for messages that carry another chat message in their body under "message".
 * Subclasses fix their body type and origin in the constructor. fromJson restores a received
 * wrapper and parses the inner map through PostTypeMessageParser, while the Builder fills an
 * outgoing wrapper. Both paths save these fixed values before copying other data in and restore
 * them afterwards. getChatBody nests the inner message's own toConvention map.
 */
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
 * A message that wraps another one, which the receiver sees once allowed to. Body: {"message":
 * the wrapped message's JSON}. The protected and the classified message are both of this kind.
 */
public abstract class WrappedChatMessage extends ChatPostMessage {

    /**
     * This key names the nested message in both the received body and the written body.
     */
    public static final String MESSAGE = "message";

    /**
     * Null when none was set, or when the inner map did not parse to a ChatPostMessage.
     */
    protected ChatPostMessage wrappedMessage;

    protected WrappedChatMessage(BodyType bodyType, OriginType origin) {
        mBodyType = bodyType;
        originType = origin;
    }

    /** Fills [message] from the received JSON, the wrapped message parsed from its body. */
    protected static <T extends WrappedChatMessage> T fromJson(T message, Map<String, Object> jsonMap) {
        // The origin is saved and restored around initChatTypeMessageValue, so the subclass
        // constructor's value wins over anything the header sets.
        OriginType origin = message.originType;
        message.initChatTypeMessageValue(jsonMap);
        message.originType = origin;
        // getMap runs twice: first to get the outer body, then to get its "message" entry.
        Map<String, Object> inner = getMap(getMap(jsonMap, BODY), MESSAGE);
        Object wrapped = inner == null ? null : PostTypeMessageParser.parse(inner);
        // A parse result that is null or not a ChatPostMessage leaves wrappedMessage null, and the
        // wrapper is still returned.
        if (wrapped instanceof ChatPostMessage) {
            message.wrappedMessage = (ChatPostMessage) wrapped;
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        // With no wrapped message, the body is an empty map rather than being absent.
        if (wrappedMessage != null) {
            body.put(MESSAGE, wrappedMessage.toConvention());
        }
        return body;
    }

    /**
     * The self-typed parameter B lets each setter return the subclass builder, such as
     * TfaChatMessage.Builder, so setters can be chained before that subclass's build; the
     * unchecked casts depend on each subclass passing itself as B.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {

        protected ChatPostMessage wrappedMessage;
        private String to;
        private String toDomainId;
        private String fromDomainId;
        private ParticipantType toType;

        public B setTo(String to) {
            this.to = to;
            return (B) this;
        }

        public B setToDomainId(String toDomainId) {
            this.toDomainId = toDomainId;
            return (B) this;
        }

        public B setFromDomainId(String fromDomainId) {
            this.fromDomainId = fromDomainId;
            return (B) this;
        }

        public B setToType(ParticipantType toType) {
            this.toType = toType;
            return (B) this;
        }

        /**
         * The wrapper takes the wrapped message's sender, and the given id and time, so both
         * refer to the same message; it keeps its own body type and origin.
         */
        protected <T extends WrappedChatMessage> T fill(T message, String deliveryId, long deliveryTime) {
            BodyType bodyType = message.mBodyType;
            OriginType origin = message.originType;
            // The copy runs first because it may overwrite header fields on the wrapper; the
            // values set afterwards take precedence over what it copied.
            if (wrappedMessage != null) {
                wrappedMessage.copyChatPostInfoTo(message);
            }
            message.wrappedMessage = wrappedMessage;
            message.deliveryId = deliveryId;
            message.deliveryTime = deliveryTime;
            // Only setters that were called replace the copied values; a null field keeps what the
            // wrapped message supplied.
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
            // The body type and origin saved at the start are put back last.
            message.mBodyType = bodyType;
            message.originType = origin;
            message.chatSendType = ChatSendType.SENDER;
            message.chatStatus = ChatStatus.Sending;
            return message;
        }
    }
}
