package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/**
 * A classified message: only members of the owning organization with at least its classified
 * level may read it. Body: {"message": the wrapped message's JSON}; the level and owner travel
 * in the envelope.
 */
public class ClassifiedChatMessage extends WrappedChatMessage {

    public ClassifiedChatMessage() {
        super(BodyType.Classified, OriginType.CLASSIFIED);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ClassifiedChatMessage getClassifiedChatMessageFromJson(Map<String, Object> jsonMap) {
        return fromJson(new ClassifiedChatMessage(), jsonMap);
    }

    public ChatPostMessage getClassifiedMessage() {
        return wrappedMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.CLASSIFIED;
    }

    @Override
    public String getSessionShowTitle() {
        return "[密级消息]";
    }

    public static class Builder extends WrappedChatMessage.Builder<Builder> {

        private int level;
        private String orgCode;
        private String orgName;

        public Builder setClassifiedMessage(ChatPostMessage classifiedMessage) {
            this.wrappedMessage = classifiedMessage;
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
            ClassifiedChatMessage message = fill(new ClassifiedChatMessage(), deliveryId, deliveryTime);
            message.classifiedLevel = level;
            message.classifiedLevelOwner = orgCode;
            message.classifiedLevelOwnerName = orgName;
            return message;
        }
    }
}
