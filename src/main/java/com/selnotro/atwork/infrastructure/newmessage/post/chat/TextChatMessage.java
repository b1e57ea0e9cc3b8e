package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain text message. Body: {"content": text}; an automatic reply adds "auto_reply": true, and
 * a body type the app does not know is shown as a text with "unknown" set.
 */
public class TextChatMessage extends ChatPostMessage implements IAtContactMessage {

    public static final String CONTENT = "content";
    public static final String AUTO_REPLY = "auto_reply";

    public String text = "";

    public boolean autoReply;

    /**
     * Set when the message came with a body type this app cannot show.
     */
    public boolean isUnknown;

    public TextChatMessage() {
        mBodyType = BodyType.Text;
    }

    public static TextChatMessage newTextMessage(String text) {
        TextChatMessage message = new TextChatMessage();
        message.text = text;
        return message;
    }

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> jsonMap) {
        TextChatMessage message = new TextChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.text = getString(body, CONTENT);
        message.autoReply = getBoolean(body, AUTO_REPLY);
        return message;
    }

    public boolean isUserAutoReply() {
        return autoReply;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(CONTENT, text);
        if (autoReply) {
            body.put(AUTO_REPLY, true);
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public String getSessionShowTitle() {
        return text == null ? "" : text;
    }

    @Override
    public String getSearchAbleString() {
        return text == null ? "" : text;
    }
}
