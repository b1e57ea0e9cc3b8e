/*
 * Reaction message: parsing copies the reacted message id, the add or remove action and the
 * sticker out of the body. getChatBody writes the same three keys back, so a parsed reaction
 * serializes to the same body shape. The sticker doubles as the session title.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Someone added ("add") or removed ("remove") a sticker reaction on a message. Body:
 * {"reaction_message_id", "action", "content": the sticker}. It updates the reacted message and
 * is not shown itself.
 */
public class ChatReactionMessage extends ChatPostMessage {

    public static final String REACTION_MESSAGE_ID = "reaction_message_id";
    public static final String ACTION = "action";
    public static final String CONTENT = "content";

    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";

    public String reactionMessageId = "";

    /**
     * Only locally built reactions keep this default; parsing replaces it with whatever the body's
     * action value gives.
     */
    public String action = ACTION_ADD;

    private String content = "";

    public ChatReactionMessage() {
        mBodyType = BodyType.Reaction;
    }

    public static ChatReactionMessage getChatReactionMessageFromJson(Map<String, Object> jsonMap) {
        ChatReactionMessage message = new ChatReactionMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.reactionMessageId = getString(body, REACTION_MESSAGE_ID);
        // The action is taken as written, with no check that it is ACTION_ADD or ACTION_REMOVE.
        message.action = getString(body, ACTION);
        message.content = getString(body, CONTENT);
        return message;
    }

    /**
     * The sticker reacted with.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // All three keys are written every time, even when a value is empty, in the order the body
        // is read.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(REACTION_MESSAGE_ID, reactionMessageId);
        body.put(ACTION, action);
        body.put(CONTENT, content);
        return body;
    }

    @Override
    public String getSessionShowTitle() {
        return content;
    }
}
