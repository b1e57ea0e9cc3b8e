/*
 * Wraps another chat message behind two-factor verification, using WrappedChatMessage. The
 * constructor fixes the body type and origin, getTfaChatMessageFromJson parses the inner message
 * from a received map, and the Builder assembles an outgoing wrapper around a given message.
 * getTfaMessage returns the inner message, which is null when none was set or parsed.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/**
 * A message behind two-factor verification: the receiver sees it only after confirming the login
 * password. Body: {"message": the wrapped message's JSON}.
 */
public class TfaChatMessage extends WrappedChatMessage {

    public TfaChatMessage() {
        super(BodyType.Tfa, OriginType.TFA);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static TfaChatMessage getTfaChatMessageFromJson(Map<String, Object> jsonMap) {
        // A fresh instance is passed in so that fromJson keeps the TFA origin set by the
        // constructor.
        return fromJson(new TfaChatMessage(), jsonMap);
    }

    public ChatPostMessage getTfaMessage() {
        return wrappedMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TFA;
    }

    @Override
    public String getSessionShowTitle() {
        // The preview is a fixed label, so the session list never shows the inner content.
        return "[需验证的消息]";
    }

    public static class Builder extends WrappedChatMessage.Builder<Builder> {

        public Builder setTfaMessage(ChatPostMessage tfaMessage) {
            this.wrappedMessage = tfaMessage;
            return this;
        }

        /**
         * fill copies the inner message's sender, then applies the given id and time.
         */
        public TfaChatMessage build(String deliveryId, long deliveryTime) {
            return fill(new TfaChatMessage(), deliveryId, deliveryTime);
        }
    }
}
