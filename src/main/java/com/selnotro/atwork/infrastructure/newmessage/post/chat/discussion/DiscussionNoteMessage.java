/*
 * Carries a discussion note. Parsing reads four string fields from the body, and getChatBody
 * writes them back under the same keys. The discussion id is the message's recipient, to, and the
 * preview and search text are built from the title and content.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A discussion note (a shared sign-up list or notes page) posted in the discussion. Body:
 * {"note_id", "title", "content", "creator_name"}.
 */
public class DiscussionNoteMessage extends ChatPostMessage {

    public static final String NOTE_ID = "note_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String CREATOR_NAME = "creator_name";

    public String noteId = "";

    public String title = "";

    public String content = "";

    public String creatorName = "";

    public DiscussionNoteMessage() {
        mBodyType = BodyType.DiscussionNote;
    }

    public static DiscussionNoteMessage getDiscussionNoteMessageFromJson(Map<String, Object> jsonMap) {
        DiscussionNoteMessage message = new DiscussionNoteMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.noteId = getString(body, NOTE_ID);
        message.title = getString(body, TITLE);
        message.content = getString(body, CONTENT);
        message.creatorName = getString(body, CREATOR_NAME);
        return message;
    }

    /**
     * The recipient field to serves as the discussion id.
     */
    @Override
    public String getDiscussionId() {
        return to;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(NOTE_ID, noteId);
        body.put(TITLE, title);
        body.put(CONTENT, content);
        body.put(CREATOR_NAME, creatorName);
        return body;
    }

    @Override
    public String getSessionShowTitle() {
        // A fixed label is followed by the title, or by the content when the title is null or
        // empty; for example, title "" with content "Lunch" gives the label followed by "Lunch".
        return "[接龙]" + (title == null || title.isEmpty() ? content : title);
    }

    @Override
    public String getSearchAbleString() {
        // Title and content are joined by one space; for example, "Trip" and "Sign up" give "Trip
        // Sign up".
        return title + " " + content;
    }
}
