/*
 * Models a reply that embeds the full message it quotes, so one message nests inside another.
 * Parsing hands the "quote" map to PostTypeMessageParser and keeps the result only if it is a chat
 * message. getChatBody writes it back through the quoted message's own toConvention, so reading
 * and writing mirror each other. The reply text also serves as content, session title and search
 * text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.reference;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser;
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.IAtContactMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply that quotes an earlier message. Body: {"reply": the reply text, "quote": the quoted
 * message's JSON (with its own "body")}.
 */
public class ReferenceMessage extends ChatPostMessage implements IAtContactMessage {

    public static final String REPLY = "reply";
    public static final String QUOTE = "quote";

    public String reply = "";

    public ChatPostMessage referencingChatMessage;

    public ReferenceMessage() {
        // Set in the constructor so that every instance, whether made by newReferenceMessage or
        // parsed, carries the quoted body type.
        mBodyType = BodyType.Quoted;
    }

    public static ReferenceMessage newReferenceMessage(ChatPostMessage quoted, String reply) {
        ReferenceMessage message = new ReferenceMessage();
        message.referencingChatMessage = quoted;
        message.reply = reply;
        return message;
    }

    public static ReferenceMessage getReferenceMessageFromJson(Map<String, Object> jsonMap) {
        ReferenceMessage message = new ReferenceMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.reply = getString(body, REPLY);
        Map<String, Object> quote = getMap(body, QUOTE);
        if (quote != null) {
            // A missing quote, or one that parses to something other than a ChatPostMessage,
            // leaves referencingChatMessage null; getChatBody then omits "quote".
            PostTypeMessage quoted = PostTypeMessageParser.parse(quote);
            if (quoted instanceof ChatPostMessage) {
                message.referencingChatMessage = (ChatPostMessage) quoted;
            }
        }
        return message;
    }

    @Override
    public PostTypeMessage getReferencingMessage() {
        return referencingChatMessage;
    }

    @Override
    public String getContent() {
        return reply;
    }

    @Override
    public List<AtUser> atUserList() {
        return mAtUserList;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(REPLY, reply);
        if (referencingChatMessage != null) {
            body.put(QUOTE, referencingChatMessage.toConvention());
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.QUOTED;
    }

    @Override
    public String getSessionShowTitle() {
        // A null reply shows as an empty title rather than the text "null".
        return reply == null ? "" : reply;
    }

    @Override
    public String getSearchAbleString() {
        return reply == null ? "" : reply;
    }
}
